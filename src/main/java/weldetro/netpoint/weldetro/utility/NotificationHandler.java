/*
 * Stores one FCM registration token in the injected SharedPreferences under a fixed key. An empty
 * string means none, so the has-check is false until a non-empty token is set.
 */
package weldetro.netpoint.weldetro.utility;

import android.content.SharedPreferences;

/**
 * Keeps the FCM registration token of this device.
 */
public class NotificationHandler {
    private static final String FCM_TOKEN_KEY = "fcm_registration_token";

    private final SharedPreferences sharedPreferences;

    public NotificationHandler(SharedPreferences sharedPreferences) {
        this.sharedPreferences = sharedPreferences;
    }

    public String getFcmRegistrationToken() {
        return sharedPreferences.getString(FCM_TOKEN_KEY, "");
    }

    public void setFcmRegistrationToken(String token) {
        // apply() updates the in-memory preferences at once and writes to disk later.
        sharedPreferences.edit()
                .putString(FCM_TOKEN_KEY, token)
                .apply();
    }

    public boolean hasFcmRegistrationToken() {
        return !getFcmRegistrationToken().isEmpty();
    }
}
