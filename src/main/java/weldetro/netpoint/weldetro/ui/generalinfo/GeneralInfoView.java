/*
 * Binds LcePersonalView to PraktijkAlgemeenData so the general info presenter and its view share
 * one type.
 */
package weldetro.netpoint.weldetro.ui.generalinfo;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkAlgemeenData;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalView;

public interface GeneralInfoView extends LcePersonalView<PraktijkAlgemeenData> {
}
