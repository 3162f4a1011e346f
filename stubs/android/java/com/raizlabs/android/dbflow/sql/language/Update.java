// Stand-in for DBFlow's Update (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.annotation.ConflictAction;

/**
 * UPDATE OR conflictAction table SET ...
 */
public class Update<T> {

    private final Class<T> mTable;
    private ConflictAction mConflictAction = ConflictAction.NONE;

    public Update(Class<T> table) {
        mTable = table;
    }

    public Update<T> conflictAction(ConflictAction conflictAction) {
        mConflictAction = conflictAction;
        return this;
    }

    public Set<T> set() {
        return new Set<>(mTable, mConflictAction);
    }
}
