/*
 * Handles incoming push messages: a data payload calls scheduleJob, and a notification payload
 * shows its title and body in a long toast on the main thread.
 */
package com.galdador.moex.examinee.core;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        final RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Title and body are read once into final locals so the posted runnable can capture them;
        // a missing title or body shows as "null".
        final String title = notification != null ? notification.getTitle() : null;
        final String msg = notification != null ? notification.getBody() : null;

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // Posting to the main looper keeps the toast on a thread with a looper, since this
            // callback may run off the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), title + "\n" + msg, Toast.LENGTH_LONG).show();
                }
            });
        }

        super.onMessageReceived(remoteMessage);
    }

    void scheduleJob() {
    }

    void handleNow() {
    }
}
