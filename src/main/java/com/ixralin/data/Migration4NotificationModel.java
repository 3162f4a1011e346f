package com.ixralin.data;

import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.migration.Migration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Version 4: notifications are only a copy of the server's, so their table is built again from the
 * model instead of being altered column by column.
 */
public class Migration4NotificationModel implements Migration {

    @Override
    public void migrate(SQLiteDatabase database) {
        ModelAdapter<NotificationModel> adapter = FlowManager.getModelAdapter(NotificationModel.class);
        // Drops every stored notification. Dropping first matters, because IF NOT EXISTS in the
        // creation query would otherwise keep the old table.
        database.execSQL("DROP TABLE IF EXISTS `" + adapter.getTableName() + "`");
        // The creation query holds every current column, so the version 3 coordinates are
        // included.
        database.execSQL(adapter.getCreationQuery());
    }
}
