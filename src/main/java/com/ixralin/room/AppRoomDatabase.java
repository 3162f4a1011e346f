/*
 * Defines the Room database holding the ViolationType entity and hands out one shared instance.
 * The instance is built on first use from the application context, so no Activity is held.
 */
package com.ixralin.room;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ixralin.AppBuildSettings;
import com.ixralin.pojos.ViolationType;

/**
 * The app's Room database (AppBuildSettings.ROOM_DB_NAME), beside the DBFlow CastrolDB.
 */
@Database(entities = {ViolationType.class}, version = AppBuildSettings.ROOM_DB_VERSION, exportSchema = false)
public abstract class AppRoomDatabase extends RoomDatabase {

    private static AppRoomDatabase sInstance;

    public abstract ViolationTypeDao violationTypeDao();

    // Synchronized so that two first callers cannot each build a database.
    public static synchronized AppRoomDatabase getInstance(Context context) {
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context.getApplicationContext(), AppRoomDatabase.class,
                    AppBuildSettings.ROOM_DB_NAME).build();
        }
        return sInstance;
    }
}
