/*
 * Loads photo categories for the photo screen through the injected model and tells the LCE base
 * presenter when there is nothing to show. loadData hands the model's stream to the inherited
 * subscribe, and isEmpty counts only categories that hold at least one photo.
 */
package weldetro.netpoint.weldetro.ui.photos;

import weldetro.netpoint.weldetro.api.Data.Patient.PhotoCategory;
import weldetro.netpoint.weldetro.mvpmodel.IModel;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalPresenter;

import java.util.List;

public class PhotoPresenter extends LcePersonalPresenter<PhotoView, List<PhotoCategory>> {

    private final IModel<List<PhotoCategory>> photoModel;

    public PhotoPresenter(PatientSessionHandler patientSessionHandler, IModel<List<PhotoCategory>> photoModel) {
        super(patientSessionHandler);
        this.photoModel = photoModel;
    }

    public void loadData(boolean pullToRefresh) {
        // The model's flag is the inverse of pullToRefresh: a normal load passes true and a
        // pull-to-refresh passes false, while the refresh flag itself goes on to subscribe.
        subscribe(photoModel.getData(!pullToRefresh), pullToRefresh);
    }

    @Override
    protected boolean isEmpty(List<PhotoCategory> data) {
        if (data == null) return true;

        // Example: categories whose photo lists are empty, null and one photo give count 1, so the
        // data is not empty; a null list, or only empty or null photo lists, counts as empty.
        int count = 0;
        for (PhotoCategory category : data) {
            if (category.getPhotos() != null && !category.getPhotos().isEmpty()) {
                count++;
            }
        }

        return count == 0;
    }
}
