package com.ixralin.data;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 3: notifications gained their coordinates (the detail screen's map button).
 */
public class Migration3NotificationModel extends AlterTableMigration<NotificationModel> {

    public Migration3NotificationModel() {
        super(NotificationModel.class);
        // REAL, as in the creation query. Existing rows get NULL, which loadFromCursor turns into
        // a null Double.
        addColumn(SQLiteType.REAL, "latitude");
        addColumn(SQLiteType.REAL, "longitude");
    }
}
