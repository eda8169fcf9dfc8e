// Stand-in for Firebase Instance ID's FirebaseInstanceId (firebase-iid, not on the build): issues
// one random token per install, kept in the app's SharedPreferences, and on first issue starts the
// app's token service with the token event.
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        Context context = ActivityThread.currentApplication();
        SharedPreferences prefs = context.getSharedPreferences("com.google.firebase.iid.standin", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
            try {
                context.startService(new Intent(FirebaseInstanceIdService.ACTION_TOKEN_EVENT).setPackage(context.getPackageName()));
            } catch (RuntimeException e) {
                // No such service, or the app may not start services now: the token still stands.
            }
        }
        return token;
    }
}
