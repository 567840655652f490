package weldetro.netpoint.weldetro.api.Data.Praktijk;

import com.google.gson.annotations.SerializedName;

/**
 * The practice's vision and approach texts and an optional video URL.
 */
public class PraktijkVisieData {
    @SerializedName("vision")
    private String vision;
    @SerializedName("approach")
    private String approach;
    @SerializedName("videoUrl")
    private String videoUrl;

    public String getVision() {
        return vision;
    }

    public String getApproach() {
        return approach;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
