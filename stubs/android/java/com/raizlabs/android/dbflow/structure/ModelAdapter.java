// Stand-in for DBFlow's ModelAdapter (com.raizlabs:dbflow), because DBFlow is not served by Maven Central.
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.ConflictAction;

/**
 * Maps one model class to its table: the table's name and CREATE statement, a model's row as
 * ContentValues, and a cursor's current row back to a model.
 */
public abstract class ModelAdapter<T> {

    public abstract String getTableName();

    /** CREATE TABLE IF NOT EXISTS for the table as the model has it now. */
    public abstract String getCreationQuery();

    /** Puts the model's columns into values, without an autoincrement key. */
    public abstract void bindToInsertValues(ContentValues values, T model);

    /** The model of the cursor's current row; columns missing from the cursor keep defaults. */
    public abstract T loadFromCursor(Cursor cursor);

    public ConflictAction getInsertOnConflictAction() {
        return ConflictAction.ABORT;
    }

    public ConflictAction getUpdateOnConflictAction() {
        return ConflictAction.ABORT;
    }
}
