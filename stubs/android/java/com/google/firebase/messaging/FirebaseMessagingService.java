/*
 * Stand-in for Firebase Cloud Messaging's service, which needs Google's services app to deliver
 * messages: a plain Service whose callbacks a subclass overrides; a message is handed to it by
 * calling onMessageReceived with a RemoteMessage, as the device does when one arrives.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Called when the device gets a new token. */
    public void onNewToken(String token) {
    }

    /** Called when a message arrives for this device. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }
}
