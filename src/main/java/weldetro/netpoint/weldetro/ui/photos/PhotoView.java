/*
 * The view contract for the photo screen, whose data is the list of photo categories.
 */
package weldetro.netpoint.weldetro.ui.photos;

import weldetro.netpoint.weldetro.api.Data.Patient.PhotoCategory;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalView;

import java.util.List;

public interface PhotoView extends LcePersonalView<List<PhotoCategory>> {
}
