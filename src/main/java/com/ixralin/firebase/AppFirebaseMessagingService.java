/*
 * Connects Firebase Cloud Messaging with the app's notification-center backend and its own UI. New
 * Firebase tokens are cached in Prefs. The static register and unregister methods pair the cached
 * Firebase token with the user's auth token from Prefs, send both through NetworkManager, and
 * report the result to a CompleteListener. Incoming notification payloads are rebroadcast inside
 * the app through LocalBroadcastManager.
 */
package com.ixralin.firebase;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ixralin.CompleteListener;
import com.ixralin.network.NetworkManager;
import com.ixralin.utils.Prefs;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AppFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MessagingService";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d(TAG, "Refreshed token" + token);
        // Only caches the new token; the server learns of it on the next
        // registerNotificationCenter call, which reads this cached value.
        Prefs.saveFirebaseToken(getApplicationContext(), token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }
        // Data-only messages stop at the log above. Only notification payloads reach receivers,
        // which must listen for the PushNotificationReceived action and read the pushContent and
        // pushTitle extras.
        if (remoteMessage.getNotification() != null) {
            Intent intent = new Intent("PushNotificationReceived");
            intent.putExtra("pushContent", remoteMessage.getNotification().getBody());
            intent.putExtra("pushTitle", remoteMessage.getNotification().getTitle());
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    public static void registerNotificationCenter(Context context, final CompleteListener completeListener){
        String firebaseToken = Prefs.getFirebaseToken(context);
        // With no cached token, one is requested from Firebase first. If that request fails, the
        // lambda returns early and completeListener is never called.
        if(firebaseToken == null){
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
                if (!task.isSuccessful()){
                    return;
                }
                String newToken = task.getResult();
                Prefs.saveFirebaseToken(context, newToken);

                saveFirebaseTokenNotificationCenter(context, newToken, completeListener);
            });
        } else {
            saveFirebaseTokenNotificationCenter(context, firebaseToken, completeListener);
        }
    }

    public static void unregisterNotificationCenter(Context context, final CompleteListener completeListener) {
        // Unlike registration, no Firebase token is requested here: whatever Prefs holds is sent.
        // The call's outcome maps to onComplete(true) or onComplete(false).
        String token = Prefs.getToken(context);
        String firebaseToken = Prefs.getFirebaseToken(context);

        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                completeListener.onComplete(true);
            }

            @Override
            public void failure(RetrofitError error) {
                completeListener.onComplete(false);
            }
        };
        NetworkManager.getExcept(NetworkManager.InstanceExcept.NotificationCenter).logoutDeviceFromNotificationCenter(token, firebaseToken, callback);
    }

    /**
     * Shared end of both register paths. The Retrofit callback turns success into onComplete(true)
     * and any RetrofitError into onComplete(false).
     */
    private static void saveFirebaseTokenNotificationCenter(Context context, String firebaseToken, final CompleteListener completeListener){
        String token = Prefs.getToken(context);

        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                completeListener.onComplete(true);
            }

            @Override
            public void failure(RetrofitError error) {
                completeListener.onComplete(false);
            }
        };
        NetworkManager.getExcept(NetworkManager.InstanceExcept.NotificationCenter).registerDeviceToNotificationCenter(token, firebaseToken, callback);
    }
}
