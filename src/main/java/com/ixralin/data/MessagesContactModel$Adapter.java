/*
 * Maps MessagesContactModel to its single-column SQLite table: bindToInsertValues writes the id,
 * loadFromCursor reads it back, and an insert replaces any row with the same id.
 */
package com.ixralin.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The MessagesContactModel table: its key only.
 */
public final class MessagesContactModel$Adapter extends ModelAdapter<MessagesContactModel> {

    @Override
    public final String getTableName() {
        return "MessagesContactModel";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets the query run against a database that already has the table without
        // failing.
        return "CREATE TABLE IF NOT EXISTS `MessagesContactModel`(`id` INTEGER PRIMARY KEY)";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, MessagesContactModel model) {
        values.put("id", model.id);
    }

    @Override
    public final MessagesContactModel loadFromCursor(Cursor cursor) {
        MessagesContactModel model = new MessagesContactModel();
        int i;
        // getColumnIndex gives -1 when the cursor lacks the column; id then keeps its default 0.
        if ((i = cursor.getColumnIndex("id")) != -1) model.id = cursor.getLong(i);
        return model;
    }

    /**
     * Rows come from the server again and again: a row with a key already stored replaces it.
     */
    @Override
    public final ConflictAction getInsertOnConflictAction() {
        return ConflictAction.REPLACE;
    }
}
