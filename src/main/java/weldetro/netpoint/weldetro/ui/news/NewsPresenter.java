/*
 * Loads the news list through the model and passes it to LcePersonalPresenter.subscribe, treating
 * a null or empty list as empty.
 */
package weldetro.netpoint.weldetro.ui.news;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkNewsData;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalPresenter;

import java.util.List;

public class NewsPresenter extends LcePersonalPresenter<NewsView, List<PraktijkNewsData>> {

    private final IModel<List<PraktijkNewsData>> model;

    public NewsPresenter(PatientSessionHandler patientSessionHandler, IModel<List<PraktijkNewsData>> model) {
        super(patientSessionHandler);
        this.model = model;
    }

    public void loadData(boolean pullToRefresh) {
        // The model gets the opposite flag: a pull-to-refresh passes false and a normal load
        // passes true, while subscribe still gets the original flag.
        subscribe(model.getData(!pullToRefresh), pullToRefresh);
    }

    @Override
    protected boolean isEmpty(List<PraktijkNewsData> data) {
        return data == null || data.isEmpty();
    }
}
