// Stand-in for the GeneratedDatabaseHolder that DBFlow's annotation processor writes, because DBFlow is
// not served by Maven Central: it registers the project's one database definition.
package com.raizlabs.android.dbflow.config;

public final class GeneratedDatabaseHolder extends DatabaseHolder {

    public GeneratedDatabaseHolder() {
        new CastrolDB$Database(this);
    }
}
