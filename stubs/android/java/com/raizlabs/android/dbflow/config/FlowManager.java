// Stand-in for DBFlow's FlowManager (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * Entry point to the databases: init(Context) once (the Application's onCreate, or the content
 * provider, which Android creates first), then look databases, tables and adapters up.
 */
public final class FlowManager {

    private static Context sContext;
    private static DatabaseHolder sDatabaseHolder;

    private FlowManager() {
    }

    /**
     * Registers the databases for this application. Calling it again with the same application
     * does nothing; with another one (a new process under test) it closes the old files first.
     */
    public static synchronized void init(Context context) {
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (appContext == sContext) {
            return;
        }
        if (sDatabaseHolder != null) {
            for (BaseDatabaseDefinition database : sDatabaseHolder.mDatabaseByName.values()) {
                database.close();
            }
        }
        sContext = appContext;
        sDatabaseHolder = new GeneratedDatabaseHolder();
    }

    public static synchronized Context getContext() {
        if (sContext == null) {
            throw new IllegalStateException("FlowManager.init(context) has not been called");
        }
        return sContext;
    }

    private static synchronized DatabaseHolder getHolder() {
        getContext();
        return sDatabaseHolder;
    }

    public static BaseDatabaseDefinition getDatabase(String databaseName) {
        BaseDatabaseDefinition database = getHolder().mDatabaseByName.get(databaseName);
        if (database == null) {
            throw new IllegalArgumentException("Unknown database " + databaseName);
        }
        return database;
    }

    public static BaseDatabaseDefinition getDatabaseForTable(Class<?> table) {
        BaseDatabaseDefinition database = getHolder().mDatabaseForTable.get(table);
        if (database == null) {
            throw new IllegalArgumentException("No database holds " + table);
        }
        return database;
    }

    public static Class<?> getTableClassForName(String databaseName, String tableName) {
        Class<?> table = getDatabase(databaseName).getModelClassForName(tableName);
        if (table == null) {
            throw new IllegalArgumentException("No table " + tableName + " in " + databaseName);
        }
        return table;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }
}
