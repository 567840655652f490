/*
 * Unwraps the general practice information found under the JSON key data of the generalinfo
 * answer.
 */
package weldetro.netpoint.weldetro.api.Data.Response.Praktijk;

import com.google.gson.annotations.SerializedName;

import weldetro.netpoint.weldetro.api.Data.Praktijk.PraktijkAlgemeenData;

public class PraktijkAlgemeenResponse {
    @SerializedName("data")
    private PraktijkAlgemeenData data;

    public PraktijkAlgemeenData getData() {
        return data;
    }
}
