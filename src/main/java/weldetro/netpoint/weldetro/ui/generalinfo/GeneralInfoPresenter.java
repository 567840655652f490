/*
 * Loads one PraktijkAlgemeenData object for GeneralInfoView through the shared subscribe flow.
 */
package weldetro.netpoint.weldetro.ui.generalinfo;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkAlgemeenData;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalPresenter;

public class GeneralInfoPresenter extends LcePersonalPresenter<GeneralInfoView, PraktijkAlgemeenData> {

    private final IModel<PraktijkAlgemeenData> model;

    public GeneralInfoPresenter(PatientSessionHandler patientSessionHandler, IModel<PraktijkAlgemeenData> model) {
        super(patientSessionHandler);
        this.model = model;
    }

    public void loadData(boolean pullToRefresh) {
        // getData gets the negated flag: normal loads pass true and pulls pass false. subscribe
        // keeps the original.
        subscribe(model.getData(!pullToRefresh), pullToRefresh);
    }

    @Override
    protected boolean isEmpty(PraktijkAlgemeenData data) {
        // Only a null result counts as empty. Any returned object goes to showData.
        return data == null;
    }
}
