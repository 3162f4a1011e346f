/*
 * Stand-in for Firebase Remote Config, which is not served and needs Google's servers: it keeps the
 * values that setDefaultsAsync sets; fetch and activate complete at once; an unknown key is false.
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final FirebaseRemoteConfig sInstance = new FirebaseRemoteConfig();

    private final Map<String, Object> mValues = new HashMap<>();

    public static FirebaseRemoteConfig getInstance() {
        return sInstance;
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        mValues.putAll(defaults);
        return Tasks.forResult(null);
    }

    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> activate() {
        return Tasks.forResult(true);
    }

    public boolean getBoolean(String key) {
        Object value = mValues.get(key);
        // Only "true", in any case, counts here; Firebase also reads "1" or "yes" as true.
        return value != null && Boolean.parseBoolean(value.toString());
    }
}
