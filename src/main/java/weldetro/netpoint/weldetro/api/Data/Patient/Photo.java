/*
 * A Parcelable holder of one relative photo url. writeToParcel and the Parcel constructor write
 * and read that single string, and getFullUrl joins it to the assets base with a slash.
 */
package weldetro.netpoint.weldetro.api.Data.Patient;

import android.os.Parcel;
import android.os.Parcelable;

import weldetro.netpoint.weldetro.utility.ApiUtility;

/**
 * A photo of the patient. The url is relative to the photo assets url.
 */
public class Photo implements Parcelable {
    private String url;

    protected Photo(Parcel in) {
        url = in.readString();
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };

    public String getFullUrl() {
        // For a url of "a.jpg", the result is the assets url followed by "/a.jpg".
        return ApiUtility.GetPhotoAssetsURL() + "/" + url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }
}
