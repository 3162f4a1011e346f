// Stand-in for DBFlow's Migration (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * One schema step, run inside the upgrade transaction when an older file is opened.
 */
public interface Migration {

    void migrate(SQLiteDatabase database);
}
