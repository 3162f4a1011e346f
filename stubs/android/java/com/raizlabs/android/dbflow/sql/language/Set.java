// Stand-in for DBFlow's Set (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.sql.language;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;

/**
 * The SET part of an UPDATE: column = value for each of the values given.
 */
public class Set<T> {

    private final Class<T> mTable;
    private final ConflictAction mConflictAction;
    private final ContentValues mValues = new ContentValues();

    Set(Class<T> table, ConflictAction conflictAction) {
        mTable = table;
        mConflictAction = conflictAction;
    }

    public Set<T> conditionValues(ContentValues values) {
        mValues.putAll(values);
        return this;
    }

    public Where<T> where(String selection, String[] args) {
        return new Where<>(Where.Kind.UPDATE, mTable, null, mValues, mConflictAction, selection, args);
    }
}
