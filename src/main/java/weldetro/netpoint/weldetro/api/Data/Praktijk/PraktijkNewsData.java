/*
 * Carries one practice news item with its id, title, message, date and image URL. The
 * SerializedName annotations map JSON keys onto the fields. The Parcel constructor and
 * writeToParcel handle the same fields in the same order, so an item can be handed between screens
 * inside a Bundle.
 */
package weldetro.netpoint.weldetro.api.Data.Praktijk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * One news item of the practice. Parcelable, so it can be handed to NewsDetailFragment.
 */
public class PraktijkNewsData implements Parcelable {
    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("date")
    private Date date;
    @SerializedName("imageUrl")
    private String imageUrl;

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one order without
     * the other shifts every later field.
     */
    protected PraktijkNewsData(Parcel in) {
        id = in.readInt();
        title = in.readString();
        message = in.readString();
        // A null date arrives as -1 and is turned back into null here.
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(message);
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    public static final Creator<PraktijkNewsData> CREATOR = new Creator<PraktijkNewsData>() {
        @Override
        public PraktijkNewsData createFromParcel(Parcel in) {
            return new PraktijkNewsData(in);
        }

        @Override
        public PraktijkNewsData[] newArray(int size) {
            return new PraktijkNewsData[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public Date getDate() {
        return date;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
