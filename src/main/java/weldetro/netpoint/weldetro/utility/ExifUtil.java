package weldetro.netpoint.weldetro.utility;

import android.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {
    /**
     * The ExifInterface orientation of the photo at path, ORIENTATION_NORMAL when it has none.
     */
    public int getExifOrientation(String path) throws IOException {
        return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
    }
}
