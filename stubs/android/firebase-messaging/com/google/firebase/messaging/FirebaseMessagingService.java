// Stand-in: Firebase Cloud Messaging's service base (a push server that commands devices; not rebuilt here).
// A plain Service: the push server (or a test in its place) hands it new tokens and data messages.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    /** A new registration token for this device. */
    public void onNewToken(String token) {
    }

    /** A message sent to this device. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
