/*
 * Loads the PraktijkVisieData object through the model into the LCE flow of LcePersonalPresenter;
 * only a null result counts as empty.
 */
package weldetro.netpoint.weldetro.ui.vision;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkVisieData;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalPresenter;

public class VisionPresenter extends LcePersonalPresenter<VisionView, PraktijkVisieData> {

    private final IModel<PraktijkVisieData> model;

    public VisionPresenter(PatientSessionHandler patientSessionHandler, IModel<PraktijkVisieData> model) {
        super(patientSessionHandler);
        this.model = model;
    }

    public void loadData(boolean pullToRefresh) {
        // The model gets the inverted flag, false for a pull-to-refresh and true otherwise, while
        // subscribe gets the original.
        subscribe(model.getData(!pullToRefresh), pullToRefresh);
    }

    @Override
    protected boolean isEmpty(PraktijkVisieData data) {
        return data == null;
    }
}
