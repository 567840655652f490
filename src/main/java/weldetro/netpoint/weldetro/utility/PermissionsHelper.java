package weldetro.netpoint.weldetro.utility;

import android.Manifest.permission;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public class PermissionsHelper {
    public static void RequestLocationPermission(Activity activity) {
        int checkSelfPermission = ActivityCompat.checkSelfPermission(activity, permission.ACCESS_COARSE_LOCATION);
        if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{
                            permission.ACCESS_FINE_LOCATION,
                            permission.ACCESS_COARSE_LOCATION},
                    0);
        }
    }

    public static boolean LocationPermissionUsed() {
        return true;
    }

}
