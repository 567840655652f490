/*
 * Loads a single PatientDebtorData for DebtorInfoView through the shared subscribe flow.
 */
package weldetro.netpoint.weldetro.ui.debtorinfo;

import weldetro.netpoint.weldetro.api.Data.Patient.PatientDebtorData;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalPresenter;

public class DebtorInfoPresenter extends LcePersonalPresenter<DebtorInfoView, PatientDebtorData> {

    private final IModel<PatientDebtorData> model;

    public DebtorInfoPresenter(PatientSessionHandler patientSessionHandler, IModel<PatientDebtorData> model) {
        super(patientSessionHandler);
        this.model = model;
    }

    public void loadData(boolean pullToRefresh) {
        // getData receives the inverse flag: true for a normal load or the onResume reload, false
        // for a pull.
        subscribe(model.getData(!pullToRefresh), pullToRefresh);
    }

    @Override
    protected boolean isEmpty(PatientDebtorData data) {
        // Only null counts as empty. Any returned object is shown, even one whose fields are all
        // blank, and that then yields no rows.
        return data == null;
    }
}
