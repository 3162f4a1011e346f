// Stand-in for DBFlow's AlterTableMigration (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.sql.migration;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.SQLiteType;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Adds columns to a model's table. A column the table already has is left alone, so the step
 * can meet a file whose table was created from a newer model.
 */
public class AlterTableMigration<T> implements Migration {

    private final Class<T> mTable;
    private final Map<String, SQLiteType> mColumns = new LinkedHashMap<>();

    public AlterTableMigration(Class<T> table) {
        mTable = table;
    }

    public AlterTableMigration<T> addColumn(SQLiteType type, String columnName) {
        mColumns.put(columnName, type);
        return this;
    }

    @Override
    public void migrate(SQLiteDatabase database) {
        String tableName = FlowManager.getModelAdapter(mTable).getTableName();
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = database.rawQuery("PRAGMA table_info(`" + tableName + "`)", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
            }
        }
        for (Map.Entry<String, SQLiteType> column : mColumns.entrySet()) {
            if (!existing.contains(column.getKey())) {
                database.execSQL("ALTER TABLE `" + tableName + "` ADD COLUMN `" + column.getKey() + "` " + column.getValue().name());
            }
        }
    }
}
