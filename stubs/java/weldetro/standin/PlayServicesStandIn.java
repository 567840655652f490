package weldetro.standin;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import weldetro.netpoint.weldetro.notification.MyFirebaseMessagingService;

/**
 * Stands in (test side) for what a device with Google Play services and Firebase Cloud Messaging
 * gives the app, which a Robolectric run lacks:
 * <ul>
 * <li>Play services installed and up to date: {@link ShadowGoogleApiAvailability} answers SUCCESS;</li>
 * <li>the FCM device token: {@link com.google.firebase.messaging.ShadowFirebaseMessaging};</li>
 * <li>a push message arriving: {@link #deliver} hands a notification message to
 * MyFirebaseMessagingService.onMessageReceived, as FCM does with the app in the foreground.</li>
 * </ul>
 * In a test: {@code @Config(shadows = {PlayServicesStandIn.ShadowGoogleApiAvailability.class, ShadowFirebaseMessaging.class})}.
 */
public final class PlayServicesStandIn {
    private PlayServicesStandIn() {}

    @Implements(GoogleApiAvailability.class)
    public static class ShadowGoogleApiAvailability {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** A notification message as FCM builds it (keys gcm.n.*), delivered to a created service. */
    public static MyFirebaseMessagingService deliver(String title, String body) {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", title);
        message.putString("gcm.n.body", body);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message));
        return service;
    }
}
