/*
 * Holds app-wide build constants: the backend address, database names and versions, and UI flags
 * derived from the server setting.
 */
package com.ixralin;

public class AppBuildSettings {



    /**
     * Not final, so other code may reassign it at runtime.
     */
    public static String Endpoint = "https://www.app-backend.example";

    //for server
    public static final Boolean SOCKET_MULTIPLE_SERVER = false;



    public static final int DB_VERSION = 4;
    public static final Boolean DB_MIGRATION_NEEDED_FOR_VERSION2 = true;


    public static final String DB_NAME = "CastrolDB";
    public static final String DB_CONTENT_PROVIDER_AUTHORITY = BuildConfig.APPLICATION_ID + ".contentprovider.authority";
    public static final String DB_BASE_CONTENT_URI = "content://";

    public static final String ROOM_DB_NAME = "FiloturkRoomDB";
    public static final int ROOM_DB_VERSION = 1;



    /**
     * Both flags follow SOCKET_MULTIPLE_SERVER, so changing that one value toggles this flag and
     * the next together.
     */
    public static final Boolean SHOW_SUPPORTPHONEIMAGE_ON_LOGIN = AppBuildSettings.SOCKET_MULTIPLE_SERVER;
    public static final Boolean SHOW_TELEKOM_COLORS_ON_PAGERTABSTRIP = AppBuildSettings.SHOW_SUPPORTPHONEIMAGE_ON_LOGIN;

}
