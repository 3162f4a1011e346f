package com.ixralin.data;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * The MessageModel table: its key only.
 */
public final class MessageModel$Adapter extends ModelAdapter<MessageModel> {

    @Override
    public final String getTableName() {
        return "MessageModel";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS keeps an existing table and its rows as they are.
        return "CREATE TABLE IF NOT EXISTS `MessageModel`(`id` INTEGER PRIMARY KEY)";
    }

    @Override
    public final void bindToInsertValues(ContentValues values, MessageModel model) {
        // Always written. An id left at 0 replaces the row stored under key 0.
        values.put("id", model.id);
    }

    @Override
    public final MessageModel loadFromCursor(Cursor cursor) {
        MessageModel model = new MessageModel();
        int i;
        // A cursor without the id column leaves id at 0.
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
