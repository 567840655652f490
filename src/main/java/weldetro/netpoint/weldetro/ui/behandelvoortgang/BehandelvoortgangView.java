/*
 * Binds LcePersonalView to a list of BehandelvoortgangInfo so that the presenter and its view
 * share one type. It adds nothing.
 */
package weldetro.netpoint.weldetro.ui.behandelvoortgang;

import weldetro.netpoint.weldetro.api.Data.Patient.BehandelvoortgangInfo;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalView;

import java.util.List;

public interface BehandelvoortgangView extends LcePersonalView<List<BehandelvoortgangInfo>> {
}
