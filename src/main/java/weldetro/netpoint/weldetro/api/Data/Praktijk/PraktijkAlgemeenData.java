/*
 * Read-only practice details. Each @SerializedName gives the JSON key its field is read from, so
 * renaming a field keeps the mapping, but changing an annotation changes which key is read.
 */
package weldetro.netpoint.weldetro.api.Data.Praktijk;

import com.google.gson.annotations.SerializedName;

/**
 * The practice's contact details and location.
 */
public class PraktijkAlgemeenData {
    @SerializedName("address")
    private String address;
    @SerializedName("telephone")
    private String telephone;
    @SerializedName("emailAddress")
    private String emailAddress;
    @SerializedName("website")
    private String website;
    @SerializedName("openingHours")
    private String openingHours;
    /**
     * The coordinates are doubles, so when the JSON lacks them they keep the default of 0.0.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;

    public String getAddress() {
        return address;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getWebsite() {
        return website;
    }

    public String getOpeningHours() {
        return openingHours;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
