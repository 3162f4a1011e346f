// Stand-in for DBFlow's From (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.sql.language;

/**
 * The table part of a SELECT or DELETE.
 */
public class From<T> {

    private final Where.Kind mKind;
    private final Class<T> mTable;
    private final String[] mProjection;

    From(Where.Kind kind, Class<T> table, String[] projection) {
        mKind = kind;
        mTable = table;
        mProjection = projection;
    }

    /**
     * A raw SQL condition with "?" placeholders bound from args; null means every row.
     */
    public Where<T> where(String selection, String[] args) {
        return new Where<>(mKind, mTable, mProjection, null, null, selection, args);
    }
}
