/*
 * Declares the DBFlow database by name and schema version and builds one content URI per exposed
 * table. Each URI ends with the table's ENDPOINT path, which the provider matches against.
 */
package com.ixralin.data;

import android.net.Uri;

import com.raizlabs.android.dbflow.annotation.Database;

@Database(name = AppDatabase.NAME, version = AppDatabase.VERSION)
public class AppDatabase {

    /**
     * Same string as the provider's AUTHORITY.
     */
    public static final String CONTENT_PROVIDER_AUTHORITY = "com.ixralin.castrolfilozof.contentprovider.authority";
    public static final String BASE_CONTENT_URI = "content://";
    public static final String NAME = "CastrolDB";
    /**
     * Schema version handed to DBFlow through the annotation; raise it when table definitions
     * change.
     */
    public static final int VERSION = 4;

    /**
     * ENDPOINT is at once the table name and the URI path. CONTENT_URI is the table-level URI
     * clients pass to the provider.
     */
    public static class VehicleModel {
        public static final String ENDPOINT = "VehicleModel";

        public static Uri CONTENT_URI = AppDatabase.buildUri(ENDPOINT);
    }

    public static class AddressBookModel {
        public static final String ENDPOINT = "AddressBookModel";

        public static Uri CONTENT_URI = AppDatabase.buildUri(ENDPOINT);
    }

    public static class NotificationModel {
        public static final String ENDPOINT = "NotificationModel";

        public static Uri CONTENT_URI = AppDatabase.buildUri(ENDPOINT);
    }

    public static class MessageModel {
        public static final String ENDPOINT = "MessageModel";

        public static Uri CONTENT_URI = AppDatabase.buildUri(ENDPOINT);
    }

    public static class MessagesContactModel {
        public static final String ENDPOINT = "MessagesContactModel";

        public static Uri CONTENT_URI = AppDatabase.buildUri(ENDPOINT);
    }

    private static Uri buildUri(String... paths) {
        Uri.Builder builder = Uri.parse(BASE_CONTENT_URI + CONTENT_PROVIDER_AUTHORITY).buildUpon();
        for (String path : paths) {
            builder.appendPath(path);
        }
        return builder.build();
    }
}
