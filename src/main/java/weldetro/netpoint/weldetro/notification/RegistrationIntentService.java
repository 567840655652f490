/*
 * Gets the current FCM registration token, reports it to the backend when an active patient has
 * notifications enabled, and saves it through NotificationHandler. onHandleIntent injects the
 * dependencies, seeds fcmToken with the saved token, then asks Firebase for the current one. The
 * completion listener runs asynchronously and may fire after onHandleIntent has returned. Failures
 * are only logged.
 */
package weldetro.netpoint.weldetro.notification;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import weldetro.netpoint.weldetro.WeldeTroApplication;
import weldetro.netpoint.weldetro.api.Data.Request.Patient.ToggleNotificationsRequest;
import weldetro.netpoint.weldetro.api.Data.Response.Patient.PushSMSToggleResponse;
import weldetro.netpoint.weldetro.api.WeldeTroV4Api;
import weldetro.netpoint.weldetro.sessions.PatientSessionHandler;
import weldetro.netpoint.weldetro.utility.ApiUtility;
import weldetro.netpoint.weldetro.utility.BearerTokenType;
import weldetro.netpoint.weldetro.utility.NotificationHandler;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegistIntentService";
    private static final String[] TOPICS = {"global"};
    /**
     * Holds the saved token, then the freshly fetched one, or an exception message if the code in
     * the try block throws.
     */
    public String fcmToken;

    @Inject WeldeTroV4Api weldeTroApi;
    @Inject NotificationHandler notificationHandler;
    @Inject PatientSessionHandler patientSessionHandler;

    public RegistrationIntentService() {
        // IntentService uses this name for its worker thread.
        super(TAG);
    }

    /**
     * The injection call must run before any field use, because the three injected fields stay
     * null until then.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Timber.d("Starting RegistrationIntentService");

        ((WeldeTroApplication) getApplication()).getApplicationComponent().inject(this);

        try {
            fcmToken = notificationHandler.getFcmRegistrationToken();

            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> {
                        // On failure neither the server nor the saved token is updated, so the old
                        // saved token remains.
                        if (!task.isSuccessful()) {
                            Timber.tag(TAG).w(task.getException(), "getInstanceId failed");
                            return;
                        }

                        // Get the FCM registration token
                        String token = task.getResult();

                        fcmToken = token;

                        Timber.i("FCM Registration Token: %s", token);

                        // The server is asked before the token is saved locally. The saved token
                        // is updated even when sendRegistrationToServer returns without sending.
                        sendRegistrationToServer(token);
                        notificationHandler.setFcmRegistrationToken(token);
                    });

        } catch (Exception e) {
            fcmToken = e.getMessage();
            Timber.d(e, "Failed to complete token refresh");
        }
    }

    /**
     * Sends the FCM token to the server when the active patient receives notifications.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Without an active patient who has opted into notifications, the token is not sent at
        // all.
        if (!patientSessionHandler.hasActivePatient() || !patientSessionHandler.userReceivesNotifications())
            return;

        // The token is posted with notifications switched on and authorized by the active user's
        // bearer token. The result is only logged and never retried.
        ApiUtility.getInstance().CallAPIEndpointWithToken(BearerTokenType.ACTIVE_USER, weldeTroApi.postPatientToggleNotifications(new ToggleNotificationsRequest(token, true)), new Callback<PushSMSToggleResponse>() {
            @Override
            public void onResponse(Call<PushSMSToggleResponse> call, Response<PushSMSToggleResponse> response) {
                if (response.isSuccessful()) {
                    Timber.d("Sent registration to server.");
                } else {
                    Timber.w("Failed to send registration to server.");
                }
            }

            @Override
            public void onFailure(Call<PushSMSToggleResponse> call, Throwable t) {
                Timber.w(t, "Failed to send registration to server.");
            }
        });
    }
}
