/*
 * Static wrappers for two platform calls that the messaging service needs: a permission check and
 * NotificationChannel creation.
 */
package weldetro.netpoint.weldetro.notification;

import android.app.NotificationChannel;
import android.os.Build;

import androidx.annotation.RequiresApi;

public final class NotificationApiHelper {
    private NotificationApiHelper() {}

    public static int checkPermission(MyFirebaseMessagingService service, String permission) {
        return service.checkSelfPermission(permission);
    }

    /**
     * Callers must check for API 26 first, as the messaging service does.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
