// Stand-in for DBFlow's BaseContentProvider (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.runtime;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * A ContentProvider over one DBFlow database. Android creates providers before the Application's
 * onCreate, so this one initialises FlowManager itself.
 */
public abstract class BaseContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        FlowManager.init(getContext());
        return true;
    }

    /**
     * Hands every row to bulkInsert(Uri, ContentValues) in one transaction: an unknown URI or a
     * failing row leaves the table as it was. Returns the number of rows inserted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase database = FlowManager.getDatabase(getDatabaseName()).getWritableDatabase();
        int count = 0;
        database.beginTransaction();
        try {
            for (ContentValues row : values) {
                count += bulkInsert(uri, row);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Notifies only when a row went in; DBFlow's notifies after every bulk insert.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    protected abstract int bulkInsert(Uri uri, ContentValues values);

    protected abstract String getDatabaseName();
}
