/*
 * A named group of photos, kept as an ArrayList of Parcelable photos that fits
 * Bundle.putParcelableArrayList.
 */
package weldetro.netpoint.weldetro.api.Data.Patient;

import java.util.ArrayList;

public class PhotoCategory {
    private String name;
    private ArrayList<Photo> photos;

    public String getName() {
        return name;
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }
}
