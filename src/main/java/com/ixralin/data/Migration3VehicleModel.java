package com.ixralin.data;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 3: vehicles gained their label and static driver name.
 */
public class Migration3VehicleModel extends AlterTableMigration<VehicleModel> {

    public Migration3VehicleModel() {
        super(VehicleModel.class);
        // Existing rows get NULL in both columns, which read back as null strings.
        addColumn(SQLiteType.TEXT, "vehicleLabel");
        addColumn(SQLiteType.TEXT, "staticDriverName");
    }
}
