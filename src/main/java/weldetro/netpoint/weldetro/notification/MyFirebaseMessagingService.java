/*
 * Turns each incoming FCM message that carries a notification payload into a local notification
 * whose tap opens DrawerActivity. onMessageReceived passes only the body text to sendNotification.
 * sendNotification builds the notification, makes sure its channel exists on Android 8.0 and
 * later, and posts it unless Android 13 or later reports the POST_NOTIFICATIONS permission as not
 * granted.
 */
package weldetro.netpoint.weldetro.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import weldetro.netpoint.weldetro.R;
import weldetro.netpoint.weldetro.activities.drawerActivity.DrawerActivity;

/**
 * Firebase Cloud Messaging Service Class
 *
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when a message is received from FCM.
     *
     * @param remoteMessage Message received.
     *                      May contain a {@link RemoteMessage.Notification}, which is a FCM notification message.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a notification payload.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Data-only messages have no notification payload and produce nothing. The payload's title
        // is also ignored, because the app name is used as the title instead.
        if (notification != null) {
            String body = notification.getBody();
            sendNotification(body);
        }
    }

    /**
     * Create and show a simple notification.
     *
     * @param messageBody Body of the Notification.
     */
    private void sendNotification(String messageBody) {
        Intent intent = new Intent(this, DrawerActivity.class);
        // CLEAR_TOP brings an existing DrawerActivity forward and closes the activities above it,
        // instead of stacking a second copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Android 12 and later require a mutability flag or this call throws, so FLAG_IMMUTABLE is
        // added there. ONE_SHOT lets the PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must equal the one created below, because on Android 8.0 and later a
        // notification posted to a channel that does not exist is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "default_channel_id")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(messageBody)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not reset the settings a user changed,
            // so doing it on every message is harmless.
            NotificationChannel channel = NotificationApiHelper.createChannel("default_channel_id", "Default Channel",
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Kanaal voor standaard notificaties");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || NotificationApiHelper.checkPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            if (notificationManager != null) {
                // The fixed id 0 makes each new notification replace the previous one instead of
                // adding another.
                notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
            }
        }
    }
}
