/*
 * Loads the BehandelvoortgangInfo list for BehandelvoortgangView through the shared subscribe
 * flow.
 */
package weldetro.netpoint.weldetro.ui.behandelvoortgang;

import weldetro.netpoint.weldetro.api.Data.Patient.BehandelvoortgangInfo;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalPresenter;

import java.util.List;

public class BehandelvoortgangPresenter extends LcePersonalPresenter<BehandelvoortgangView, List<BehandelvoortgangInfo>> {

    private final IModel<List<BehandelvoortgangInfo>> model;

    public BehandelvoortgangPresenter(PatientSessionHandler patientSessionHandler, IModel<List<BehandelvoortgangInfo>> model) {
        super(patientSessionHandler);
        this.model = model;
    }

    public void loadData(boolean pullToRefresh) {
        // getData gets the negated flag: a normal load passes true and a pull-to-refresh passes
        // false.
        subscribe(model.getData(!pullToRefresh), pullToRefresh);
    }

    @Override
    protected boolean isEmpty(List<BehandelvoortgangInfo> data) {
        // Both a null list and an empty list count as empty. With zero items the empty state shows
        // instead of a blank list.
        return data == null || data.isEmpty();
    }
}
