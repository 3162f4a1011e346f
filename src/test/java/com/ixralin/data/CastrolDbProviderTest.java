/*
 * Drives the app's content provider through a ContentResolver against the AppDatabase tables. Rows
 * are built from JSON through the app's own model classes, so column names match the DBFlow
 * adapters. One test runs insert, bulk insert, query, update and delete, then the table wipe in
 * SqliteOpen. Another checks unknown URIs and that a failing bulk insert is undone. The last
 * writes a version-2 database file by hand and checks that the upgrade to AppDatabase.VERSION
 * keeps vehicle rows and empties notifications.
 */
package com.ixralin.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.google.gson.Gson;
import com.ixralin.SqliteOpen;
import com.ixralin.pojos.Notification;
import com.ixralin.pojos.Vehicle;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CastrolDbProviderTest {

    private Context mContext;
    private ContentResolver mResolver;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        mResolver = mContext.getContentResolver();
    }

    @Test
    public void providerQueriesInsertsUpdatesAndDeletesTheTables() {
        Uri vehicles = AppDatabase.VehicleModel.CONTENT_URI;
        // A fresh insert returns a URI whose appended id is the new row's positive id.
        Uri first = mResolver.insert(vehicles, vehicleRow("{muId:1,plate:'34 ZZ 99',state:2}"));
        assertTrue(ContentUris.parseId(first) > 0);
        // same muId: the row is replaced, not doubled
        assertEquals(2, mResolver.bulkInsert(vehicles, new ContentValues[]{
                vehicleRow("{muId:2,plate:'06 AB 01',state:1,vehicleLabel:'Van',emergencyModeOn:true,lastSignalTime:12}"),
                vehicleRow("{muId:1,plate:'34 ZZ 99',state:3}")}));
        try (Cursor c = mResolver.query(vehicles, null, null, null, null)) {
            assertEquals(2, c.getCount());
        }
        try (Cursor c = mResolver.query(vehicles, null, "state=?", new String[]{"1"}, null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // loadFromCursor reads the cursor's current row back into a VehicleModel, so each
            // column's round trip is checked.
            VehicleModel model = FlowManager.getModelAdapter(VehicleModel.class).loadFromCursor(c);
            // lastSignalTime 12 comes back as 12.0, and driverName, absent from the JSON, comes
            // back as null.
            assertEquals("06 AB 01 Van true 12.0 null", model.plate + " " + model.vehicleLabel + " "
                    + model.emergencyModeOn + " " + model.lastSignalTime + " " + model.driverName);
            assertTrue(model._id > 0);
        }
        ContentValues state = new ContentValues();
        state.put("state", 0);
        // Only muId 1 matches, now holding state 3 from the bulk insert; the return value is the
        // number of changed rows.
        assertEquals(1, mResolver.update(vehicles, state, "muId=?", new String[]{"1"}));
        assertEquals(1, mResolver.delete(vehicles, "state=?", new String[]{"0"}));
        // A second delete matches nothing and returns 0, so the earlier 1 was a real removal.
        assertEquals(0, mResolver.delete(vehicles, "state=?", new String[]{"0"}));

        // Gson's default lenient parsing accepts the unquoted keys and single-quoted strings;
        // limit goes in as the text "90".
        Notification notification = new Gson().fromJson("{notificationId:5,plate:'06 AB 01',limit:'90',latitude:41.5,longitude:29.25}", Notification.class);
        ContentValues row = new ContentValues();
        FlowManager.getModelAdapter(NotificationModel.class).bindToInsertValues(row, notification.generateModel());
        mResolver.insert(AppDatabase.NotificationModel.CONTENT_URI, row);
        try (Cursor c = mResolver.query(AppDatabase.NotificationModel.CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            NotificationModel model = FlowManager.getModelAdapter(NotificationModel.class).loadFromCursor(c);
            assertEquals("5 90 41.5 29.25", model.notificationId + " " + model.limit + " " + model.latitude + " " + model.longitude);
        }
        Uri[] keyOnly = {AppDatabase.MessageModel.CONTENT_URI, AppDatabase.MessagesContactModel.CONTENT_URI, AppDatabase.AddressBookModel.CONTENT_URI};
        for (Uri uri : keyOnly) {
            ContentValues id = new ContentValues();
            id.put("id", 7);
            // The URI returned by insert carries the supplied id 7.
            assertEquals(7, ContentUris.parseId(mResolver.insert(uri, id)));
            assertEquals(1, count(uri));
        }

        // Must leave all five tables checked below empty.
        new SqliteOpen(mContext).deleteSqliteTableData();
        for (Uri uri : new Uri[]{vehicles, AppDatabase.NotificationModel.CONTENT_URI, keyOnly[0], keyOnly[1], keyOnly[2]}) {
            assertEquals(0, count(uri));
        }
    }

    @Test
    public void unknownUrisAndFailingBulkInserts() {
        Uri unknown = Uri.parse("content://" + AppDatabase.CONTENT_PROVIDER_AUTHORITY + "/Nope");
        assertNull(mResolver.query(unknown, null, null, null, null));
        // A row id appended to a table URI is also unknown to query, which returns null rather
        // than that row.
        assertNull(mResolver.query(ContentUris.withAppendedId(AppDatabase.VehicleModel.CONTENT_URI, 1), null, null, null, null));
        ContentValues values = vehicleRow("{muId:1,plate:'34 ZZ 99'}");
        assertThrows(IllegalArgumentException.class, () -> mResolver.insert(unknown, values));
        assertThrows(IllegalArgumentException.class, () -> mResolver.update(unknown, values, null, null));
        assertThrows(IllegalArgumentException.class, () -> mResolver.delete(unknown, null, null));
        assertThrows(IllegalArgumentException.class, () -> mResolver.bulkInsert(unknown, new ContentValues[]{values}));
        // one bad row undoes the whole bulk insert
        ContentValues bad = new ContentValues();
        bad.put("noSuchColumn", 1);
        // values is a valid row and bad names a column the table lacks, so SQLite throws on the
        // second row.
        assertThrows(SQLiteException.class, () -> mResolver.bulkInsert(AppDatabase.VehicleModel.CONTENT_URI, new ContentValues[]{values, bad}));
        // Zero rows shows that the valid first row was rolled back together with the failed one.
        assertEquals(0, count(AppDatabase.VehicleModel.CONTENT_URI));
    }

    @Test
    public void openingAVersion2FileRunsTheVersion3And4Migrations() {
        File file = mContext.getDatabasePath(AppDatabase.NAME + ".db");
        file.getParentFile().mkdirs();
        try (SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null)) {
            // The older schema is derived from the current creation query by cutting out the
            // columns the upgrade must add, so it follows any other column changes.
            old.execSQL(new VehicleModel$Adapter().getCreationQuery().replace(", `vehicleLabel` TEXT, `staticDriverName` TEXT", ""));
            old.execSQL(new NotificationModel$Adapter().getCreationQuery().replace(", `latitude` REAL, `longitude` REAL", ""));
            old.execSQL("INSERT INTO VehicleModel(muId, plate) VALUES (?, ?)", new Object[]{9, "35 OLD 9"});
            old.execSQL("INSERT INTO NotificationModel(notificationId, plate) VALUES (?, ?)", new Object[]{4, "35 OLD 9"});
            // Marking the file as version 2 is what makes the provider's database upgrade when it
            // is opened.
            old.setVersion(2);
        }

        // This first resolver call opens the file and upgrades it; the insert succeeds only if
        // vehicleLabel and staticDriverName exist again.
        mResolver.insert(AppDatabase.VehicleModel.CONTENT_URI, vehicleRow("{muId:1,plate:'34 NEW 1',vehicleLabel:'Truck',staticDriverName:'Ali'}"));
        try (Cursor c = mResolver.query(AppDatabase.VehicleModel.CONTENT_URI, new String[]{"plate", "vehicleLabel", "staticDriverName"}, null, null, null)) {
            // Two rows: the old muId 9 row survived the upgrade next to the new one.
            assertEquals(2, c.getCount());
            c.moveToLast();
            assertEquals("34 NEW 1 Truck Ali", c.getString(0) + " " + c.getString(1) + " " + c.getString(2));
        }
        // version 4's migration rebuilds the notification table, a copy of the server's
        try (Cursor c = mResolver.query(AppDatabase.NotificationModel.CONTENT_URI, new String[]{"plate", "latitude"}, null, null, null)) {
            assertEquals(0, c.getCount());
        }
        // Querying the address book table without error shows that it exists after the upgrade.
        assertEquals(0, count(AppDatabase.AddressBookModel.CONTENT_URI));
        assertEquals(AppDatabase.VERSION, FlowManager.getDatabase(AppDatabase.NAME).getWritableDatabase().getVersion());
    }

    /**
     * Turns lenient JSON into a Vehicle, then a VehicleModel, and lets the model adapter fill the
     * ContentValues, so the keys are exactly the table's column names.
     */
    private ContentValues vehicleRow(String json) {
        ContentValues values = new ContentValues();
        FlowManager.getModelAdapter(VehicleModel.class).bindToInsertValues(values, new Gson().fromJson(json, Vehicle.class).generateVehicleModel());
        return values;
    }

    private int count(Uri uri) {
        // Meant only for known URIs, since query gives null for unknown ones.
        try (Cursor c = mResolver.query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }
}
