/*
 * Loads the patient's PatientNAWData through the model into the LCE flow of LcePersonalPresenter;
 * only a null result counts as empty.
 */
package weldetro.netpoint.weldetro.ui.personalinfo;

import weldetro.netpoint.weldetro.api.Data.Patient.PatientNAWData;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalPresenter;

public class PersonalInfoPresenter extends LcePersonalPresenter<PersonalInfoView, PatientNAWData> {

    private final IModel<PatientNAWData> model;

    public PersonalInfoPresenter(PatientSessionHandler patientSessionHandler, IModel<PatientNAWData> model) {
        super(patientSessionHandler);
        this.model = model;
    }

    public void loadData(boolean pullToRefresh) {
        // Inverts the flag for the model, so a pull-to-refresh sends false and an ordinary load
        // sends true.
        subscribe(model.getData(!pullToRefresh), pullToRefresh);
    }

    @Override
    protected boolean isEmpty(PatientNAWData data) {
        return data == null;
    }
}
