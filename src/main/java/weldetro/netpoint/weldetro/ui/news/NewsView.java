/*
 * View contract for the news screen, with the list of news items as its content type.
 */
package weldetro.netpoint.weldetro.ui.news;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkNewsData;
import weldetro.netpoint.weldetro.ui.base.personal.lce.LcePersonalView;

import java.util.List;

public interface NewsView extends LcePersonalView<List<PraktijkNewsData>> {
}
