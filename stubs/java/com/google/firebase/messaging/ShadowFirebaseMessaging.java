package com.google.firebase.messaging;

import com.google.android.datatransport.TransportFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.events.Subscriber;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;
import com.google.firebase.installations.FirebaseInstallationsApi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Stands in (test side) for the FCM registration token that Google Play services hands a device:
 * FirebaseMessaging.getInstance().getToken() answers {@link #TOKEN}, with no Firebase project, Play
 * services or network. It lives in this package because the constructor it skips names
 * package-private types. See weldetro.standin.PlayServicesStandIn.
 */
@Implements(FirebaseMessaging.class)
public class ShadowFirebaseMessaging {
    public static final String TOKEN = "standin-fcm-device-token";

    @Implementation
    protected void __constructor__(FirebaseApp app, FirebaseInstanceIdInternal iid, FirebaseInstallationsApi fis,
                                   TransportFactory transportFactory, Subscriber subscriber, Metadata metadata,
                                   GmsRpc gmsRpc, Executor taskExecutor, Executor fileIoExecutor) {
    }

    @Implementation
    protected static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(null, null, null, null, null, null, null, null, null);
    }

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult(TOKEN);
    }
}
