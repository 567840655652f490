/*
 * Requests location permissions when they are not granted, and reports whether the app uses
 * location.
 */
package weldetro.netpoint.weldetro.utility;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionsHelper {
    public static void RequestLocationPermission(Activity activity) {
        // Only coarse location is checked, but fine and coarse are requested together; request
        // code 0 is what onRequestPermissionsResult receives.
        if (ActivityCompat.checkSelfPermission(activity, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            permission.ACCESS_FINE_LOCATION,
                            permission.ACCESS_COARSE_LOCATION},
                    0);
        }
    }

    public static boolean LocationPermissionUsed() {
        // Returns the constant true, so callers always treat location permission as in use.
        return true;
    }

}
