// Stand-in for Firebase Messaging FirebaseMessagingService: a plain Service with the two hooks the
// app overrides; nothing delivers pushes here, so they are called only by whoever drives it.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
