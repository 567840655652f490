/*
 * Adds the practice list to ServerResponse's success flag. Both practices calls use it, whether
 * the list is sorted by name or by distance.
 */
package weldetro.netpoint.weldetro.api.Data.Response.Praktijk;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;
import weldetro.netpoint.weldetro.api.Data.ServerResponse;

import java.util.List;

public class PraktijkenResponse extends ServerResponse {
    private List<PraktijkData> praktijken;

    public List<PraktijkData> getPraktijken() {
        return praktijken;
    }
}
