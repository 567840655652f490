/*
 * Unwraps the practice news list under the JSON key data; the API sends it newest first.
 */
package weldetro.netpoint.weldetro.api.Data.Response.Praktijk;

import com.google.gson.annotations.SerializedName;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkNewsData;

import java.util.List;

public class PraktijkNewsResponse {
    @SerializedName("data")
    private List<PraktijkNewsData> data;

    public List<PraktijkNewsData> getData() {
        return data;
    }
}
