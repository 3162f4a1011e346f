// Stand-in for DBFlow's Delete (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.sql.language;

/**
 * DELETE FROM table.
 */
public class Delete {

    public <T> From<T> from(Class<T> table) {
        return new From<>(Where.Kind.DELETE, table, null);
    }
}
