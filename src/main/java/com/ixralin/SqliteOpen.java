package com.ixralin;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.ixralin.data.AppDatabase;

/**
 * Clears the local CastrolDB tables, e.g. when the user switches company. It goes through the
 * content provider so that open lists (the fleet tracking loader) are told of the change.
 */
public class SqliteOpen {

    private static final Uri[] TABLES = {
            AppDatabase.VehicleModel.CONTENT_URI,
            AppDatabase.AddressBookModel.CONTENT_URI,
            AppDatabase.NotificationModel.CONTENT_URI,
            AppDatabase.MessageModel.CONTENT_URI,
            AppDatabase.MessagesContactModel.CONTENT_URI
    };

    private final Context mContext;

    public SqliteOpen(Context context) {
        // Keeps the application context so this object never holds an activity alive.
        mContext = context.getApplicationContext();
    }

    public void deleteSqliteTableData() {
        ContentResolver resolver = mContext.getContentResolver();
        for (Uri table : TABLES) {
            // A null selection removes every row; each delete goes through the content provider,
            // so it notifies that table's observers.
            resolver.delete(table, null, null);
        }
    }
}
