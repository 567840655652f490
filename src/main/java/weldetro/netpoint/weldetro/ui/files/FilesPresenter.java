/*
 * Loads the DownloadableFile list for FilesView through the shared subscribe flow.
 */
package weldetro.netpoint.weldetro.ui.files;

import weldetro.netpoint.weldetro.api.Data.Patient.DownloadableFile;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalPresenter;

import java.util.List;

public class FilesPresenter extends LcePersonalPresenter<FilesView, List<DownloadableFile>> {

    private final IModel<List<DownloadableFile>> model;

    public FilesPresenter(PatientSessionHandler patientSessionHandler, IModel<List<DownloadableFile>> model) {
        super(patientSessionHandler);
        this.model = model;
    }

    public void loadData(boolean pullToRefresh) {
        // Negates the flag for getData: true for a normal load, false for a pull-to-refresh.
        subscribe(model.getData(!pullToRefresh), pullToRefresh);
    }

    @Override
    protected boolean isEmpty(List<DownloadableFile> data) {
        // An empty list counts as empty as well as null. A patient with no files sees the empty
        // state rather than a blank list.
        return data == null || data.isEmpty();
    }
}
