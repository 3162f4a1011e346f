/*
 * Application subclass that records itself in a static field and initializes DBFlow in onCreate,
 * so code without a Context can reach the app context and Firebase Remote Config.
 */
package com.ixralin.system;

import android.app.Application;
import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * The application: keeps itself reachable for code that has no context at hand.
 */
public class FiloturkApp extends Application {

    private static FiloturkApp sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        FlowManager.init(this);
    }

    public static FiloturkApp getInstance() {
        return sInstance;
    }

    /**
     * Works only after onCreate has set sInstance.
     */
    public static Context getAppContext() {
        return sInstance.getApplicationContext();
    }

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return FirebaseRemoteConfig.getInstance();
    }
}
