/*
 * Maps VehicleModel to its SQLite table. bindToInsertValues writes every field except _id.
 * loadFromCursor builds a model from whatever columns the cursor holds, which is how
 * FleetTrackingListViewAdapter turns each list row into a model. Inserts use REPLACE, so a vehicle
 * sent again overwrites its earlier row. Column names here must match the creation query and the
 * names that the migrations add.
 */
package com.ixralin.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The VehicleModel table: one row per vehicle (unique muId), with the _id key a CursorAdapter needs.
 */
public final class VehicleModel$Adapter extends ModelAdapter<VehicleModel> {

    @Override
    public final String getTableName() {
        return "VehicleModel";
    }

    @Override
    public final String getCreationQuery() {
        // _id is the AUTOINCREMENT key that CursorAdapter needs, and muId is UNIQUE. A REPLACE
        // insert conflicts on muId, because _id is never bound. SQLite then deletes the old row
        // and inserts a new one with a fresh _id. A vehicle stored with _id 5 and muId 100 is
        // therefore stored again with an _id above every _id used before.
        return "CREATE TABLE IF NOT EXISTS `VehicleModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `muId` INTEGER UNIQUE, `canbus` INTEGER, `vendoreCode` TEXT, `fleetId` INTEGER, `fleetName` TEXT, `groupId` INTEGER, `groupName` TEXT, `state` INTEGER, `stateColor` TEXT, `stateInfo` TEXT, `plate` TEXT, `address` TEXT, `addressString` TEXT, `driverName` TEXT, `lastSignalTime` TEXT, `lastGpsTime` TEXT, `lastSpeed` REAL, `dailyTotalDistance` TEXT, `violationCount` INTEGER, `gpsDisconnected` INTEGER, `gsmDisconnected` INTEGER, `hasTextMessage` INTEGER, `emergencyModeOn` INTEGER, `latitude` REAL, `longitude` REAL, `eventId` INTEGER, `vehicleLabel` TEXT, `staticDriverName` TEXT)";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, VehicleModel model) {
        // _id is left out, so SQLite assigns it and any _id set on the model is ignored on insert.
        values.put("muId", model.muId);
        // ContentValues holds the boolean, and SQLite stores it as 1 or 0. loadFromCursor turns
        // any non-zero value back into true.
        values.put("canbus", model.canbus);
        values.put("vendoreCode", model.vendoreCode);
        values.put("fleetId", model.fleetId);
        values.put("fleetName", model.fleetName);
        values.put("groupId", model.groupId);
        values.put("groupName", model.groupName);
        values.put("state", model.state);
        values.put("stateColor", model.stateColor);
        values.put("stateInfo", model.stateInfo);
        values.put("plate", model.plate);
        values.put("address", model.address);
        values.put("addressString", model.addressString);
        values.put("driverName", model.driverName);
        values.put("lastSignalTime", model.lastSignalTime);
        values.put("lastGpsTime", model.lastGpsTime);
        values.put("lastSpeed", model.lastSpeed);
        values.put("dailyTotalDistance", model.dailyTotalDistance);
        values.put("violationCount", model.violationCount);
        values.put("gpsDisconnected", model.gpsDisconnected);
        values.put("gsmDisconnected", model.gsmDisconnected);
        values.put("hasTextMessage", model.hasTextMessage);
        values.put("emergencyModeOn", model.emergencyModeOn);
        // The fields are float, so coordinates keep only float precision: near 41 degrees the step
        // between values is about 0.000004. They go into REAL columns and come back through
        // getFloat.
        values.put("latitude", model.latitude);
        values.put("longitude", model.longitude);
        values.put("eventId", model.eventId);
        values.put("vehicleLabel", model.vehicleLabel);
        values.put("staticDriverName", model.staticDriverName);
    }

    @Override
    public final VehicleModel loadFromCursor(Cursor cursor) {
        VehicleModel model = new VehicleModel();
        int i;
        // A column absent from the cursor's projection gives -1 and leaves that field at its Java
        // default, such as 0, false or null.
        if ((i = cursor.getColumnIndex("_id")) != -1) model._id = cursor.getLong(i);
        if ((i = cursor.getColumnIndex("muId")) != -1) model.muId = cursor.getInt(i);
        if ((i = cursor.getColumnIndex("canbus")) != -1) model.canbus = cursor.getInt(i) != 0;
        if ((i = cursor.getColumnIndex("vendoreCode")) != -1) model.vendoreCode = cursor.getString(i);
        if ((i = cursor.getColumnIndex("fleetId")) != -1) model.fleetId = cursor.getInt(i);
        if ((i = cursor.getColumnIndex("fleetName")) != -1) model.fleetName = cursor.getString(i);
        if ((i = cursor.getColumnIndex("groupId")) != -1) model.groupId = cursor.getInt(i);
        if ((i = cursor.getColumnIndex("groupName")) != -1) model.groupName = cursor.getString(i);
        if ((i = cursor.getColumnIndex("state")) != -1) model.state = cursor.getInt(i);
        if ((i = cursor.getColumnIndex("stateColor")) != -1) model.stateColor = cursor.getString(i);
        if ((i = cursor.getColumnIndex("stateInfo")) != -1) model.stateInfo = cursor.getString(i);
        if ((i = cursor.getColumnIndex("plate")) != -1) model.plate = cursor.getString(i);
        if ((i = cursor.getColumnIndex("address")) != -1) model.address = cursor.getString(i);
        if ((i = cursor.getColumnIndex("addressString")) != -1) model.addressString = cursor.getString(i);
        if ((i = cursor.getColumnIndex("driverName")) != -1) model.driverName = cursor.getString(i);
        if ((i = cursor.getColumnIndex("lastSignalTime")) != -1) model.lastSignalTime = cursor.getString(i);
        if ((i = cursor.getColumnIndex("lastGpsTime")) != -1) model.lastGpsTime = cursor.getString(i);
        if ((i = cursor.getColumnIndex("lastSpeed")) != -1) model.lastSpeed = cursor.getFloat(i);
        if ((i = cursor.getColumnIndex("dailyTotalDistance")) != -1) model.dailyTotalDistance = cursor.getString(i);
        if ((i = cursor.getColumnIndex("violationCount")) != -1) model.violationCount = cursor.getInt(i);
        if ((i = cursor.getColumnIndex("gpsDisconnected")) != -1) model.gpsDisconnected = cursor.getInt(i) != 0;
        if ((i = cursor.getColumnIndex("gsmDisconnected")) != -1) model.gsmDisconnected = cursor.getInt(i) != 0;
        if ((i = cursor.getColumnIndex("hasTextMessage")) != -1) model.hasTextMessage = cursor.getInt(i) != 0;
        if ((i = cursor.getColumnIndex("emergencyModeOn")) != -1) model.emergencyModeOn = cursor.getInt(i) != 0;
        // Read with getFloat to match the float field, so the value written is the value read
        // back.
        if ((i = cursor.getColumnIndex("latitude")) != -1) model.latitude = cursor.getFloat(i);
        if ((i = cursor.getColumnIndex("longitude")) != -1) model.longitude = cursor.getFloat(i);
        if ((i = cursor.getColumnIndex("eventId")) != -1) model.eventId = cursor.getLong(i);
        if ((i = cursor.getColumnIndex("vehicleLabel")) != -1) model.vehicleLabel = cursor.getString(i);
        if ((i = cursor.getColumnIndex("staticDriverName")) != -1) model.staticDriverName = cursor.getString(i);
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
