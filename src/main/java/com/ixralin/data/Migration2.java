package com.ixralin.data;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

/**
 * Version 2: vehicles gained the canbus flag, the vendor code and the emergency mode.
 */
public class Migration2 extends AlterTableMigration<VehicleModel> {

    public Migration2() {
        super(VehicleModel.class);
        // The names must match the creation query in VehicleModel$Adapter exactly, spelling
        // vendoreCode included.
        addColumn(SQLiteType.INTEGER, "canbus");
        addColumn(SQLiteType.TEXT, "vendoreCode");
        addColumn(SQLiteType.INTEGER, "emergencyModeOn");
    }
}
