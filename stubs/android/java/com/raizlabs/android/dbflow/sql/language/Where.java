// Stand-in for DBFlow's Where (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.sql.language;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.FlowManager;

/**
 * A whole statement, run on the database that holds the table: query() for a SELECT, count() for
 * the number of rows a DELETE or UPDATE changed.
 */
public class Where<T> {

    enum Kind { SELECT, DELETE, UPDATE }

    private final Kind mKind;
    private final Class<T> mTable;
    private final String[] mProjection;
    private final ContentValues mValues;
    private final ConflictAction mConflictAction;
    private final String mSelection;
    private final String[] mArgs;

    Where(Kind kind, Class<T> table, String[] projection, ContentValues values,
          ConflictAction conflictAction, String selection, String[] args) {
        mKind = kind;
        mTable = table;
        mProjection = projection;
        mValues = values;
        mConflictAction = conflictAction;
        mSelection = selection;
        mArgs = args;
    }

    public Cursor query() {
        if (mKind != Kind.SELECT) {
            throw new IllegalStateException("query() needs a SELECT, not a " + mKind);
        }
        return database().query(tableName(), mProjection, mSelection, mArgs, null, null, null);
    }

    public long count() {
        switch (mKind) {
            case DELETE:
                return database().delete(tableName(), mSelection, mArgs);
            case UPDATE:
                return database().updateWithOnConflict(tableName(), mValues, mSelection, mArgs,
                        ConflictAction.getSQLiteDatabaseAlgorithmInt(mConflictAction));
            default:
                throw new IllegalStateException("count() needs a DELETE or an UPDATE");
        }
    }

    private SQLiteDatabase database() {
        return FlowManager.getDatabaseForTable(mTable).getWritableDatabase();
    }

    private String tableName() {
        return FlowManager.getModelAdapter(mTable).getTableName();
    }
}
