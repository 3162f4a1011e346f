// Stand-in for DBFlow's DatabaseHolder (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Knows every database definition by name and by the model classes it holds.
 */
public class DatabaseHolder {

    final Map<Class<?>, BaseDatabaseDefinition> mDatabaseForTable = new HashMap<>();
    final Map<String, BaseDatabaseDefinition> mDatabaseByName = new HashMap<>();

    public void putDatabaseForTable(Class<?> table, BaseDatabaseDefinition databaseDefinition) {
        mDatabaseForTable.put(table, databaseDefinition);
        mDatabaseByName.put(databaseDefinition.getDatabaseName(), databaseDefinition);
    }
}
