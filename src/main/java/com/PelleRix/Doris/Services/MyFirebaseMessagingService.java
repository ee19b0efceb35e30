package com.PelleRix.Doris.Services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import biblia.de_la_mujer.app.R;

import com.PelleRix.Doris.actividades.VersiculoDelDiaModerno;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FCM messages and turns each payload into a local notification that opens
 * VersiculoDelDiaModerno.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotification(String messageBody) {
        Intent intent = new Intent(this, VersiculoDelDiaModerno.class);
        // If VersiculoDelDiaModerno is already in the task, the activities above it are closed instead of
        // a new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent with the same
        // code before this one is created. Android 12 and later require the mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "fcm");
        notificationBuilder.setContentTitle("FCM Message");
        notificationBuilder.setSmallIcon(R.drawable.descarga);
        notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher));
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        Intent notificationIntent = new Intent();
        notificationIntent.setClassName("biblia.varias", "biblia.varias.versiones");
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since Android 8 a notification is shown only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("fcm",
                    getString(R.string.title_versiculos_del_dia), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The fixed id 0 means each new notification replaces the one currently shown.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.i("MyFirebaseMsgService", "MESSAGE RECEIVED!!");
        Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (!remoteMessage.getData().isEmpty()) {
            Log.d("MyFirebaseMsgService", "Message data payLoad: " + remoteMessage.getData());
            // The whole data map appears as its string form, with keys and values together.
            showNotification(remoteMessage.getData().toString());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("MyFirebaseMsgService", "Message Notification Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onSendError(String msgId, Exception exception) {
        super.onSendError(msgId, exception);
    }
}
