/*
 * Unwraps the vision and approach texts and the video URL found under the JSON key data.
 */
package weldetro.netpoint.weldetro.api.Data.Response.Praktijk;

import com.google.gson.annotations.SerializedName;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkVisieData;

public class PraktijkVisieResponse {
    @SerializedName("data")
    private PraktijkVisieData data;

    public PraktijkVisieData getData() {
        return data;
    }
}
