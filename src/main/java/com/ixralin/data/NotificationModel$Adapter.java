/*
 * Copies each NotificationModel field to the column of the matching name, and back from any column
 * the cursor has. The names in the creation query, bindToInsertValues and loadFromCursor must
 * agree, including limit against limitValue. Migration4NotificationModel drops the table and
 * recreates it from this creation query.
 */
package com.ixralin.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The NotificationModel table, keyed by the server's notificationId. The model's limit is kept in
 * the column limitValue, since LIMIT is an SQL keyword that ContentValues would not quote.
 */
public final class NotificationModel$Adapter extends ModelAdapter<NotificationModel> {

    @Override
    public final String getTableName() {
        return "NotificationModel";
    }

    @Override
    public final String getCreationQuery() {
        // notificationId INTEGER PRIMARY KEY makes the server id the rowid, so REPLACE keys on it.
        // latitude and longitude are REAL and may hold NULL.
        return "CREATE TABLE IF NOT EXISTS `NotificationModel`(`notificationId` INTEGER PRIMARY KEY, `type` TEXT, `address` TEXT, `time` INTEGER, `formattedTime` TEXT, `plate` TEXT, `driverName` TEXT, `details` TEXT, `data` TEXT, `limitValue` TEXT, `latitude` REAL, `longitude` REAL)";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, NotificationModel model) {
        values.put("notificationId", model.notificationId);
        values.put("type", model.type);
        values.put("address", model.address);
        values.put("time", model.time);
        values.put("formattedTime", model.formattedTime);
        values.put("plate", model.plate);
        values.put("driverName", model.driverName);
        values.put("details", model.details);
        values.put("data", model.data);
        // The model field limit is written under the column limitValue and read back from it at
        // the matching line in loadFromCursor.
        values.put("limitValue", model.limit);
        values.put("latitude", model.latitude);
        values.put("longitude", model.longitude);
    }

    @Override
    public final NotificationModel loadFromCursor(Cursor cursor) {
        NotificationModel model = new NotificationModel();
        int i;
        // The Integer and Double fields check isNull first, so a stored NULL comes back as null
        // rather than 0. A notification without coordinates therefore keeps null latitude and
        // longitude, and getAsKeyValuePairs leaves out its location row.
        if ((i = cursor.getColumnIndex("notificationId")) != -1) model.notificationId = cursor.isNull(i) ? null : cursor.getInt(i);
        if ((i = cursor.getColumnIndex("type")) != -1) model.type = cursor.getString(i);
        if ((i = cursor.getColumnIndex("address")) != -1) model.address = cursor.getString(i);
        if ((i = cursor.getColumnIndex("time")) != -1) model.time = cursor.getLong(i);
        if ((i = cursor.getColumnIndex("formattedTime")) != -1) model.formattedTime = cursor.getString(i);
        if ((i = cursor.getColumnIndex("plate")) != -1) model.plate = cursor.getString(i);
        if ((i = cursor.getColumnIndex("driverName")) != -1) model.driverName = cursor.getString(i);
        if ((i = cursor.getColumnIndex("details")) != -1) model.details = cursor.getString(i);
        if ((i = cursor.getColumnIndex("data")) != -1) model.data = cursor.getString(i);
        if ((i = cursor.getColumnIndex("limitValue")) != -1) model.limit = cursor.getString(i);
        if ((i = cursor.getColumnIndex("latitude")) != -1) model.latitude = cursor.isNull(i) ? null : cursor.getDouble(i);
        if ((i = cursor.getColumnIndex("longitude")) != -1) model.longitude = cursor.isNull(i) ? null : cursor.getDouble(i);
        return model;
    }

    /**
     * Rows come from the server again and again: a row with a key already stored replaces it.
     */
    @Override
    public final ConflictAction getInsertOnConflictAction() {
        return ConflictAction.REPLACE;
    }
}
