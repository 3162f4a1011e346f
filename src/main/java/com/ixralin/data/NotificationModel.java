package com.ixralin.data;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixralin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A notification as the app keeps it (filled by Notification.generateModel); it travels between
 * screens as JSON.
 */
public class NotificationModel {

    private static final String TAG = "NotificationModel";

    /**
     * Boxed, so a missing key stays null through the JSON and the table.
     */
    public Integer notificationId;

    public String type;

    public String address;

    public long time;

    public String formattedTime;

    public String plate;

    public String driverName;

    public String details;

    public String data;

    public String limit;

    /**
     * Null when unknown. The location row is added only when both coordinates are present.
     */
    public Double latitude;

    public Double longitude;

    /**
     * The model written by stringifyAsJSON, or null when the text is not such a model.
     */
    public static NotificationModel getInstance(String json) {
        // JsonSyntaxException is a JsonParseException, so malformed text ends here too. A null
        // json also gives null.
        try {
            return new Gson().fromJson(json, NotificationModel.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "getInstance: " + e.getMessage());
            return null;
        }
    }

    public String stringifyAsJSON() {
        // The field names become the JSON keys, so renaming a field stops text written earlier
        // from being read back into it.
        return new Gson().toJson(this);
    }

    /**
     * One label/value row for each field that has a value, in the order the detail screen shows
     * them.
     */
    public List<Pair<String, String>> getAsKeyValuePairs(Resources resources) {
        List<Pair<String, String>> pairs = new ArrayList<>();
        addPair(pairs, resources, R.string.notification_detail_plate, plate);
        addPair(pairs, resources, R.string.notification_detail_driver, driverName);
        addPair(pairs, resources, R.string.notification_detail_type, type);
        addPair(pairs, resources, R.string.notification_detail_details, details);
        addPair(pairs, resources, R.string.notification_detail_time, formattedTime);
        addPair(pairs, resources, R.string.notification_detail_address, address);
        addPair(pairs, resources, R.string.notification_detail_data, data);
        addPair(pairs, resources, R.string.notification_detail_limit, limit);
        // For example, 41.0 and 29.0 give "41.0, 29.0".
        if (latitude != null && longitude != null) {
            addPair(pairs, resources, R.string.notification_detail_location, latitude + ", " + longitude);
        }
        return pairs;
    }

    private static void addPair(List<Pair<String, String>> pairs, Resources resources, int labelId, String value) {
        // Null or empty values are skipped, so the list may be shorter than nine rows, or empty.
        if (!TextUtils.isEmpty(value)) {
            pairs.add(new Pair<>(resources.getString(labelId), value));
        }
    }
}
