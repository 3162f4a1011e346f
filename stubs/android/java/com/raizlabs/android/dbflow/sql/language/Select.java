// Stand-in for DBFlow's Select (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.sql.language;

/**
 * SELECT projection FROM table: no projection (or null) selects every column.
 */
public class Select {

    private final String[] mProjection;

    public Select(String... projection) {
        mProjection = projection;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(Where.Kind.SELECT, table, mProjection);
    }
}
