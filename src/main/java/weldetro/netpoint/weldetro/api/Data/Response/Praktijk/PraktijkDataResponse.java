/*
 * Wraps the practice, with its modules, that the practice call answers with.
 */
package weldetro.netpoint.weldetro.api.Data.Response.Praktijk;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkData;

public class PraktijkDataResponse {
    private PraktijkData data;

    public PraktijkData getData() {
        return data;
    }
}
