// Stand-in for DBFlow's SQLiteType (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.sql;

/**
 * SQLite column types, as written in ALTER TABLE ... ADD COLUMN.
 */
public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
