/*
 * Stand-in for Firebase Crashlytics, which is not served and needs Google's servers: it keeps the
 * user id and the recorded exceptions in memory and logs them.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private String mUserId;
    private final List<Throwable> mRecorded = new ArrayList<>();

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    /**
     * A null throwable is kept here; Crashlytics logs and ignores it.
     */
    public void recordException(Throwable throwable) {
        Log.w(TAG, "recorded for user " + mUserId, throwable);
        mRecorded.add(throwable);
    }
}
