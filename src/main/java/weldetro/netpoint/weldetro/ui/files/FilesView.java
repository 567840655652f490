/*
 * Binds LcePersonalView to a DownloadableFile list so the files presenter and view share one type.
 */
package weldetro.netpoint.weldetro.ui.files;

import weldetro.netpoint.weldetro.api.Data.Patient.DownloadableFile;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalView;

import java.util.List;

public interface FilesView extends LcePersonalView<List<DownloadableFile>> {
}
