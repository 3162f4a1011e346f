/*
 * Keeps the app's settings and session data in one private SharedPreferences file named by
 * PREFS_NAME, behind static getters and setters that take a Context. Reads go through the generic
 * getInt, getString and getBoolean helpers or straight to the file. When a key is absent they
 * return fixed fallbacks: -1 for ints, null for strings and false for booleans, unless a method
 * supplies its own. Most writes use apply, while the login, endpoint, module and balance writers
 * use commit. The public key constants let other classes use the same entries through the put and
 * get overloads, and clearUserData wipes the file except for the viewed-intro value.
 */
package com.ixralin.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixralin.R;
import com.ixralin.enums.MapTagType;
import com.ixralin.network.NetworkService;
import com.ixralin.pojos.LoginResponse;
import com.ixralin.presenters.impls.MapSettingsPresenterImpl;

/**
 * Provides access to shared preferences
 */
public class Prefs {

    //region properties
    private static final String PREFS_NAME = "FiloturkPrefs";
    /**
     * Private, so the notifications flag is reached only through isPushNotificationEnabled and
     * setPushNotificationEnabled.
     */
    private static final String PREF_NOTIFICATIONS_ENABLED = "notifications_enabled";

    /**
     * Public keys can be passed to the generic get and put methods; a value must be read with the
     * same type it was written with, since SharedPreferences throws ClassCastException when an
     * existing key holds another type.
     */
    public static final String PREF_USERNAME = "user_name";
    public static final String PREF_TOKEN = "token";
    public static final String PREF_FIREBASE_TOKEN = "firebase_token";
    public static final String PREF_BASE_ENDPOINT = "base_endpoint";
    public static final String PREF_ROLE_DESC = "role_desc";
    /**
     * PREF_LOGIN holds the name given to saveUserLoginAndPassword, kept apart from PREF_USERNAME,
     * which saveUserData fills from the login response.
     */
    public static final String PREF_LOGIN = "login";
    public static final String PREF_PASSWORD = "password";
    public static final String PREF_TRACKING_NETWORK_ID = "tracking_network_id";
    public static final String PREF_COMPANY_NAME = "company_name";
    public static final String PREF_COMPANY_ID = "company_id";
    public static final String PREF_SYSTEM_NAME = "system_name";
    public static final String PREF_SERVER_NAME = "server_name";
    public static final String PREF_GPS_ENABLED = "gps_enabled";
    public static final String PREF_MESSAGES_ENABLED = "messages_enabled";
    public static final String PREF_PANIC_ENABLED = "panic_enabled";
    /**
     * PREF_SELECTED_ID and PREF_SELECTED_TYPE are written together by saveSelectedItem and read
     * back separately.
     */
    public static final String PREF_SELECTED_ID = "selected_id";
    public static final String PREF_SELECTED_TYPE = "selected_type";
    public static final String PREF_ROLE_ID = "role_id";
    public static final String PREF_NEARBY_DISTANCE = "nearby_distance";
    public static final String PREF_DETAIL_SEARCH_RESET_DATA = "detail_search_reset_data";
    public static final String PREF_USER_ID = "user_id";
    public static final String PREF_USER_AVATAR_PHOTO_PATH = "avatar_file_path";
    /**
     * Survives clearUserData: its value is read before the wipe and written back after it.
     */
    public static final String PREF_VIEWED_INTRO = "viewed_intro";
    public static final String PREF_LANGUAGE = "language";
    public static final String PREF_LANGLOCALE = "language locale";
    public static final String PREF_SHOW_MAP_TAG_SPEED_OR_STOP_DURATION = "show_speed_or_stop_duration";
    public static final String PREF_SHOW_MAP_TAG_VEHICLE_LABEL = "show_map_tag_vehicle_label";
    /**
     * Read as an int with -1 when unset, unlike the boolean map tag flags.
     */
    public static final String PREF_SHOW_MAP_TAG_TYPE_LEFT_MENU = "show_map_tag_type_left_menu";
    // Address map layer settings
    public static final String PREF_SETTINGS_MAP_BASE_URL = "address_map_base_url";
    public static final String PREF_SETTINGS_MAP_SERVER_NAME = "address_map_server_name";
    public static final String PREF_SETTINGS_MAP_ADDRESS_LAYER_NAME = "address_map_layer_name";
    public static final String PREF_SETTINGS_MAP_TYPE = "map_type";
    public static final String PREF_SETTINGS_MAP_HAS_TRAFFIC = "map_has_traffic";

    public static final String PREF_SETTINGS_SHOW_MAP_ADDRESS_LAYER = "show_address_map_layer";
    public static final String PREF_SETTINGS_MAPINFOWINDOW_SHOW_SPEED = "show_speed_in_mapinfowindow";
    public static final String PREF_SETTINGS_MAPINFOWINDOW_SHOW_DRIVERNAME = "show_drivername_in_mapinfowindow";
    public static final String PREF_SETTINGS_MAPINFOWINDOW_SHOW_DRIVERGSM = "show_drivergsm_in_mapinfowindow";
    public static final String PREF_SETTINGS_MAPINFOWINDOW_SHOW_INITIALIGNITION = "show_initialignition_in_mapinfowindow";
    public static final String PREF_SETTINGS_MAPINFOWINDOW_SHOW_VEHICLELABEL = "show_vehiclelabel_in_mapinfowindow";
    public static final String PREF_SETTINGS_MAPINFOWINDOW_SHOW_BATTERYLEVEL = "show_batterylevel_in_mapinfowindow";
    public static final String PREF_SETTINGS_MAPINFOWINDOW_SHOW_IGNITION_STATE = "show_ignitionstate_in_mapinfowindow";
    public static final String PREF_SETTINGS_MAPINFOWINDOW_SHOW_LAST_IGNITION = "show_lastignition_in_mapinfowindow";

    /**
     * Stored as an int; getNavOption replaces any value of zero or below with the
     * NavOptions.GOOGLE value.
     */
    public static final String PREF_NAV_OPTIONS = "nav_options";
    /**
     * Read and written as a single flag by getShowMapTag and setShowMapTag; the per-type keys
     * below are picked by MapTagType in showMapTagType and setShowMapTagType.
     */
    public static final String PREF_SHOW_MAP_TAG = "show_map_tag";
    public static final String PREF_SHOW_MAP_TAG_PLATE = "show_map_tag_plate";
    public static final String PREF_SHOW_MAP_TAG_DRIVER = "show_map_tag_driver";
    public static final String PREF_SHOW_MAP_TAG_SPEED = "show_map_tag_speed";
    /**
     * Private like PREF_OUTPUT_MEDLINE_MODULES, so these module strings are reachable only through
     * their own committing setters and getters.
     */
    private static final String PREF_OUTPUT_DRIVER_METER_MODULES = "output_driver_meter_modules";
    public static final String PREF_OUTPUT_CONTROL_RESTRICTED = "output_control_restricted";
    private static final String PREF_OUTPUT_MEDLINE_MODULES = "output_medline_modules";

    /**
     * Balance values are stored as the strings given; nothing here parses them.
     */
    public static final String PREF_BALANCE_INFO = "balance";
    public static final String PREF_EXP_BALANCE_INFO = "expired_balance";
    public static final String PREF_BALANCE_SYSTEM_CLOSE_TIME = "system_close_time";

    public static final String PREF_SELECTED_VIOLATION_TYPES = "selected_violation_types";
    //endregion

    //region Methods
    // Provides settings
    private static SharedPreferences getPrefs(Context context) {
        // Every method in this class opens the same file by PREFS_NAME in MODE_PRIVATE, whether
        // through this helper or by calling getSharedPreferences directly; the platform hands back
        // one shared instance per name, so a write made by one method is visible to reads in
        // another right away.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Defaults to true, so this reports true until setShouldShowPushNoticationPermission stores
     * false; both methods must use the same literal key, which has no constant.
     */
    public static boolean shouldShowPushNotificationPermission(Context context) {
        return getPrefs(context).getBoolean("shouldShowPushNotificationPermission", true);
    }

    public static void setShouldShowPushNoticationPermission(Context context, boolean showPushNotificationsPermission) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean("shouldShowPushNotificationPermission", showPushNotificationsPermission);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following read already sees the new value.
        editor.apply();
    }

    public static boolean isPushNotificationEnabled(Context context) {
        // Falls back to false when the flag has never been stored.
        return getPrefs(context).getBoolean(PREF_NOTIFICATIONS_ENABLED, false);
    }

    public static void setPushNotificationEnabled(Context context, boolean notificationsEnabled) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putBoolean(PREF_NOTIFICATIONS_ENABLED, notificationsEnabled);
        editor.apply();
    }

    /**
     * Returns -1 for a missing key, so getUserId, getCompanyId, getRoleId, getSelectedItemId and
     * getShowMapTagTypeLeftMenu give -1 before anything is saved; a stored -1 cannot be told apart
     * from an absent key.
     */
    public static int getInt(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(key, -1);
    }

    /**
     * Returns null for a missing key, so every string getter built on it can return null and
     * callers must check before using the value.
     */
    public static String getString(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, null);
    }

    /**
     * Same as the three-argument overload with false as the fallback.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * defaultValue is returned only for a key absent from the file; a stored false wins over a
     * true default.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static String getToken(Context context) {
        // Holds whatever saveUserData last stored from the login response, or null before login
        // and after clearUserData.
        return Prefs.getString(context, Prefs.PREF_TOKEN);
    }

    public static String getFirebaseToken(Context context) {
        return Prefs.getString(context, Prefs.PREF_FIREBASE_TOKEN);
    }

    /**
     * Overwrites the previous token; passing null removes the key, after which getFirebaseToken
     * returns null.
     */
    public static void saveFirebaseToken(Context context, String firebaseToken) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(Prefs.PREF_FIREBASE_TOKEN, firebaseToken);
        editor.apply();
    }

    public static String getTrackingNetworkId(Context context) {
        return Prefs.getString(context, Prefs.PREF_TRACKING_NETWORK_ID);
    }

    /**
     * Gives -1 until saveUserData has stored the id from a login response.
     */
    public static int getUserId(Context context) {
        return Prefs.getInt(context, Prefs.PREF_USER_ID);
    }

    /**
     * The three put overloads pick the typed Editor call by the value's static type, so put(ctx,
     * key, 5) stores an int that must later be read with getInt.
     */
    public static void put(Context context, String key, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * A null value removes the key rather than storing null.
     */
    public static void put(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static void put(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    // Saves user data from a login response
    public static void saveUserData(Context context, LoginResponse response) {
        // All nine fields go into one editor and are committed together, so readers never see a
        // mix of old and new session values; commit writes to disk before returning, unlike apply.
        // A null response throws NullPointerException at the first getter, before anything is
        // written. The login name and password are not taken from the response and are saved by
        // saveUserLoginAndPassword instead.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_USERNAME, response.getUsername());
        editor.putString(Prefs.PREF_TOKEN, response.getToken());
        editor.putString(Prefs.PREF_ROLE_DESC, response.getRoleDesc());
        editor.putString(Prefs.PREF_COMPANY_NAME, response.getCompanyName());
        editor.putInt(Prefs.PREF_ROLE_ID, response.getRoleId());
        editor.putInt(Prefs.PREF_COMPANY_ID, response.getCompanyId());
        editor.putInt(Prefs.PREF_USER_ID, response.getUserId());
        editor.putString(Prefs.PREF_SYSTEM_NAME, response.getSystemName());
        editor.putString(Prefs.PREF_SERVER_NAME, response.getServerName());
        editor.commit();
    }

    /**
     * Commits synchronously; the string is stored as given, and getDriverMeterModules returns null
     * until it is set.
     */
    public static void setDriverMeterModules(Context context, String driverMeterModules) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_OUTPUT_DRIVER_METER_MODULES, driverMeterModules);
        editor.commit();
    }

    public static String getDriverMeterModules(Context context) {
        return Prefs.getString(context, Prefs.PREF_OUTPUT_DRIVER_METER_MODULES);
    }

    // Saves and gets the base endpoint used in calls to the web service
    public static void saveBaseEndpoint(Context context, String endpoint) {
        // Commits so the new endpoint is on disk before the call returns.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_BASE_ENDPOINT, endpoint);
        editor.commit();
    }

    public static String getBaseEndpoint(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An absent key, including one removed by saving null, yields
        // NetworkService.WLD_BASE_ENDPOINT instead.
        return prefs.getString(PREF_BASE_ENDPOINT, NetworkService.WLD_BASE_ENDPOINT);
    }

    // Gets user login
    public static String getLogin(Context context) {
        // Returns the name saved by saveUserLoginAndPassword, not the PREF_USERNAME value from the
        // login response.
        return Prefs.getString(context, Prefs.PREF_LOGIN);
    }

    // Saves user login and password
    public static void saveUserLoginAndPassword(Context context, String userName, String password) {
        // Both values go in one commit, so the login and password are written together.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_LOGIN, userName);
        editor.putString(Prefs.PREF_PASSWORD, password);
        editor.commit();
    }

    // Gets user password
    public static String getPassword(Context context) {
        // Gives null until saveUserLoginAndPassword runs, and again after clearUserData.
        return Prefs.getString(context, Prefs.PREF_PASSWORD);
    }

    // Saves selected item
    public static void saveSelectedItem(Context context, String type, int id) {
        // Type and id go in one editor so they change together; getSelectedItemType and
        // getSelectedItemId read them back separately, giving null and -1 before the first save.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_SELECTED_TYPE, type);
        editor.putInt(Prefs.PREF_SELECTED_ID, id);
        editor.apply();
    }

    // Returns selected item type
    public static String getSelectedItemType(Context context) {
        return Prefs.getString(context, Prefs.PREF_SELECTED_TYPE);
    }

    // Returns selected item id
    public static int getSelectedItemId(Context context) {
        return Prefs.getInt(context, Prefs.PREF_SELECTED_ID);
    }

    // Returns company id
    public static int getCompanyId(Context context) {
        // Gives -1 until saveUserData stores a company id.
        return Prefs.getInt(context, Prefs.PREF_COMPANY_ID);
    }

    public static String getCompanyName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // An absent name falls back to the R.string.organization text resolved from the passed
        // Context, so the result follows that Context's resources.
        return prefs.getString(PREF_COMPANY_NAME, context.getString(R.string.organization));
    }

    // Returns role id
    public static int getRoleId(Context context) {
        // Gives -1 until saveUserData stores the role id.
        return Prefs.getInt(context, Prefs.PREF_ROLE_ID);
    }

    // Clears prefs
    public static void clearUserData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The intro value must be read before the clear; once cleared, getViewedIntro would return
        // null and the value would be lost.
        String viewedIntro = getViewedIntro(context);
        // clear drops every key in the file, including map, language and other settings, not only
        // login data.
        editor.clear();
        editor.apply();
        // The write goes through a second editor after the clear has applied, so it is not wiped;
        // a null value leaves the key absent.
        setViewedIntro(context, viewedIntro); // Restores intro viewed flag
    }

    // Saves nearby distance preference
    public static void saveNearbyDistance(Context context, int distance) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Stored as given with no range check; getNearByDistanceKm reads the same key.
        editor.putInt(Prefs.PREF_NEARBY_DISTANCE, distance);
        editor.apply();
    }

    // Returns nearby distance in km
    public static int getNearByDistanceKm(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to 20 when unset, so a user who never chose a distance gets 20 km.
        return prefs.getInt(PREF_NEARBY_DISTANCE, 20);
    }

    // Sets reset detail search data flag
    public static void setResetDetailSearchDataFlag(Context context, boolean flag) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Stored as a boolean that getResetDetailSearchDataFlag reads with a false fallback;
        // nothing here clears it, so it stays until set again or clearUserData runs.
        editor.putBoolean(Prefs.PREF_DETAIL_SEARCH_RESET_DATA, flag);
        editor.apply();
    }

    // Returns reset detail search data flag
    public static boolean getResetDetailSearchDataFlag(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(PREF_DETAIL_SEARCH_RESET_DATA, false);
    }

    //Returns user avatar photo local path
    public static String getUserAvatarPhotoPath(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns an empty string, not null, when no path is stored, unlike the other string
        // getters.
        return prefs.getString(PREF_USER_AVATAR_PHOTO_PATH, "");
    }

    //Sets user avatar photo local path
    public static void setUserAvatarPhotoPath(Context context, String filePath) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Only the path text is stored; no file is read or checked here.
        editor.putString(Prefs.PREF_USER_AVATAR_PHOTO_PATH, filePath);
        editor.apply();
    }

    // Returns viewed intro flag
    public static String getViewedIntro(Context context) {
        // The flag is kept as a string, not a boolean, and is null until setViewedIntro stores a
        // value.
        return Prefs.getString(context, Prefs.PREF_VIEWED_INTRO);
    }

    // Sets viewed intro flag
    public static void setViewedIntro(Context context, String flag) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Also called by clearUserData to restore the value it saved before clearing.
        editor.putString(Prefs.PREF_VIEWED_INTRO, flag);
        editor.apply();
    }

    public static boolean getMapShowTraffic(Context ctx) {
        // Reads false until setMapShowTraffic stores true.
        return Prefs.getBoolean(ctx, PREF_SETTINGS_MAP_HAS_TRAFFIC);
    }

    public static void setMapShowTraffic(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_MAP_HAS_TRAFFIC, yes);
        editor.apply();
    }

    public static String getUserSystemName(Context ctx) {
        // Filled by saveUserData from the login response; null before login.
        return Prefs.getString(ctx, Prefs.PREF_SYSTEM_NAME);
    }

    public static String getUserServerName(Context ctx) {
        // Set only by saveUserData; there is no separate setter here.
        return Prefs.getString(ctx, Prefs.PREF_SERVER_NAME);
    }

    public static String getLangLocale(Context ctx) {
        // Gives null until setLangLocale stores a value; its key is distinct from PREF_LANGUAGE,
        // which getLanguage reads.
        return Prefs.getString(ctx, Prefs.PREF_LANGLOCALE);
    }

    public static void setLangLocale(Context ctx, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_LANGLOCALE, value);
        editor.apply();
    }

    public static boolean getSpeedOrStopDurationMapTag(Context ctx) {
        return Prefs.getBoolean(ctx, PREF_SHOW_MAP_TAG_SPEED_OR_STOP_DURATION);
    }

    public static void setSpeedOrStopDurationMapTag(Context ctx, boolean value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SHOW_MAP_TAG_SPEED_OR_STOP_DURATION, value);
        editor.apply();
    }

    public static String getLanguage(Context ctx) {
        // Returns the PREF_LANGUAGE value, null until setLanguage runs.
        return Prefs.getString(ctx, Prefs.PREF_LANGUAGE);
    }

    public static void setLanguage(Context ctx, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_LANGUAGE, value);
        editor.apply();
    }

    public static String getIxralinMapsBaseUrl(Context ctx) {
        // Gives null until setIxralinMapsBaseUrl stores a URL; no fallback URL is supplied here,
        // unlike getBaseEndpoint.
        return Prefs.getString(ctx, Prefs.PREF_SETTINGS_MAP_BASE_URL);
    }

    public static void setIxralinMapsBaseUrl(Context ctx, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_SETTINGS_MAP_BASE_URL, value);
        editor.apply();
    }

    public static String getIxralinMapsServerName(Context ctx) {
        return Prefs.getString(ctx, Prefs.PREF_SETTINGS_MAP_SERVER_NAME);
    }

    public static void setIxralinMapsServerName(Context ctx, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_SETTINGS_MAP_SERVER_NAME, value);
        editor.apply();
    }

    public static String getAddressLayerMapName(Context ctx) {
        // Gives null until setAddressLayerMapName stores a name.
        return Prefs.getString(ctx, Prefs.PREF_SETTINGS_MAP_ADDRESS_LAYER_NAME);
    }

    public static void setAddressLayerMapName(Context ctx, String value) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_SETTINGS_MAP_ADDRESS_LAYER_NAME, value);
        editor.apply();
    }

    public static boolean getMapShowAddress(Context ctx) {
        // Reads false until setMapShowAddress stores true.
        return Prefs.getBoolean(ctx, PREF_SETTINGS_SHOW_MAP_ADDRESS_LAYER);
    }

    public static void setMapShowAddress(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_SHOW_MAP_ADDRESS_LAYER, yes);
        editor.apply();
    }

    /**
     * The eight info-window getters from here on share one pattern: each reads its own key with
     * false as the fallback, and each matching setter applies one boolean.
     */
    public static boolean getShowSpeedInMapInfoWindow(Context ctx) {
        return  Prefs.getBoolean(ctx, PREF_SETTINGS_MAPINFOWINDOW_SHOW_SPEED);
    }

    public static void setShowSpeedInMapInfoWindow(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_MAPINFOWINDOW_SHOW_SPEED, yes);
        editor.apply();
    }

    public static boolean getShowDriverNameInMapInfoWindow(Context ctx) {
        return  Prefs.getBoolean(ctx, PREF_SETTINGS_MAPINFOWINDOW_SHOW_DRIVERNAME);
    }

    public static void setShowDriverNameInMapInfoWindow(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_MAPINFOWINDOW_SHOW_DRIVERNAME, yes);
        editor.apply();
    }

    public static boolean getShowDriverGsmInMapInfoWindow(Context ctx) {
        return  Prefs.getBoolean(ctx, PREF_SETTINGS_MAPINFOWINDOW_SHOW_DRIVERGSM);
    }

    public static void setShowDriverGsmInMapInfoWindow(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_MAPINFOWINDOW_SHOW_DRIVERGSM, yes);
        editor.apply();
    }

    public static boolean getShowInitialIgnitionInMapInfoWindow(Context ctx) {
        return  Prefs.getBoolean(ctx, PREF_SETTINGS_MAPINFOWINDOW_SHOW_INITIALIGNITION);
    }

    public static void setShowInitialIgnitionInMapInfoWindow(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_MAPINFOWINDOW_SHOW_INITIALIGNITION, yes);
        editor.apply();
    }

    public static boolean getShowVehicleLabelInMapInfoWindow(Context ctx) {
        return  Prefs.getBoolean(ctx, PREF_SETTINGS_MAPINFOWINDOW_SHOW_VEHICLELABEL);
    }

    public static void setShowVehicleLabelInMapInfoWindow(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_MAPINFOWINDOW_SHOW_VEHICLELABEL, yes);
        editor.apply();
    }

    public static boolean getShowBatteryLevelInMapInfoWindow(Context ctx) {
        return Prefs.getBoolean(ctx, PREF_SETTINGS_MAPINFOWINDOW_SHOW_BATTERYLEVEL);
    }

    public static void setShowBatteryLevelInMapInfoWindow(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_MAPINFOWINDOW_SHOW_BATTERYLEVEL, yes);
        editor.apply();
    }

    public static boolean getShowIgnitionStateInMapInfoWindow(Context ctx) {
        return Prefs.getBoolean(ctx, PREF_SETTINGS_MAPINFOWINDOW_SHOW_IGNITION_STATE);
    }

    public static void setShowIgnitionStateInMapInfoWindow(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_MAPINFOWINDOW_SHOW_IGNITION_STATE, yes);
        editor.apply();
    }

    public static boolean getShowLastIgnitionInMapInfoWindow(Context ctx) {
        return Prefs.getBoolean(ctx, PREF_SETTINGS_MAPINFOWINDOW_SHOW_LAST_IGNITION);
    }

    public static void setShowLastIgnitionInMapInfoWindow(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SETTINGS_MAPINFOWINDOW_SHOW_LAST_IGNITION, yes);
        editor.apply();
    }

    public static boolean getShowMapTag(Context ctx) {
        // Reads false until setShowMapTag stores true, and is independent of the per-type flags.
        return Prefs.getBoolean(ctx, PREF_SHOW_MAP_TAG);
    }

    public static void setShowMapTag(Context ctx, boolean yes) {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_SHOW_MAP_TAG, yes);
        editor.apply();
    }

    public static boolean showMapTagType(Context ctx, MapTagType type) {
        // Starts false, so any type without a case, such as UNKNOWN, reports false; a null type
        // throws NullPointerException at the switch. Example: PLATE reads PREF_SHOW_MAP_TAG_PLATE,
        // which is false until setShowMapTagType(ctx, PLATE, true) runs.
        boolean value = false;
        switch (type) {
            case PLATE:
                value = Prefs.getBoolean(ctx, PREF_SHOW_MAP_TAG_PLATE);
                break;
            case VEHICLELABEL:
                value = Prefs.getBoolean(ctx, PREF_SHOW_MAP_TAG_VEHICLE_LABEL);
                break;
            case DRIVER:
                value = Prefs.getBoolean(ctx, PREF_SHOW_MAP_TAG_DRIVER);
                break;
            case SPEED:
                value = Prefs.getBoolean(ctx, PREF_SHOW_MAP_TAG_SPEED);
                break;
        }
        return value;
    }

    public static void setShowMapTagType(Context ctx, MapTagType type, boolean value) {
        // UNKNOWN returns before an editor is opened; a null type passes this check and throws
        // NullPointerException at the switch below.
        if (type == MapTagType.UNKNOWN)
            return;

        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();

        switch (type) {
            case PLATE:
                editor.putBoolean(Prefs.PREF_SHOW_MAP_TAG_PLATE, value);
                break;
            case VEHICLELABEL:
                editor.putBoolean(Prefs.PREF_SHOW_MAP_TAG_VEHICLE_LABEL, value);
                break;
            case DRIVER:
                editor.putBoolean(Prefs.PREF_SHOW_MAP_TAG_DRIVER, value);
                break;
            case SPEED:
                editor.putBoolean(Prefs.PREF_SHOW_MAP_TAG_SPEED, value);
                break;
        }

        // For a type with no case the editor is applied empty and no value changes.
        editor.apply();
    }

    public static int getShowMapTagTypeLeftMenu(Context context) {
        return Prefs.getInt(context, PREF_SHOW_MAP_TAG_TYPE_LEFT_MENU);
    }

    public static void setShowMapTagTypeLeftMenu(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(Prefs.PREF_SHOW_MAP_TAG_TYPE_LEFT_MENU, value);
        editor.apply();
    }

    public static int getNavOption(Context context) {
        int savedOption = getInt(context, Prefs.PREF_NAV_OPTIONS);
        // Any saved value of zero or below, including the -1 that getInt returns for a missing
        // key, is replaced by NavOptions.GOOGLE.getIntValue(). Example: unset gives -1, which
        // becomes that value; a saved 2 is returned as 2.
        return savedOption <= 0 ? MapSettingsPresenterImpl.NavOptions.GOOGLE.getIntValue() : savedOption;
    }

    public static void setNavOption(Context context, int value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Any int is stored; getNavOption, not this setter, maps values of zero or below to the
        // fallback.
        editor.putInt(Prefs.PREF_NAV_OPTIONS, value);
        editor.apply();
    }

    public static boolean getOutputControlRestricted(Context context) {
        // Reads false unless setOutputControlRestricted has stored true.
        return getBoolean(context, Prefs.PREF_OUTPUT_CONTROL_RESTRICTED);
    }

    public static void setOutputControlRestricted(Context context, boolean value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(Prefs.PREF_OUTPUT_CONTROL_RESTRICTED, value);
        editor.apply();
    }

    public static void setMedlinerModules(Context context, String medlineModules) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_OUTPUT_MEDLINE_MODULES, medlineModules);
        // Commits synchronously like setDriverMeterModules; getMedlineModules reads the same
        // private key.
        editor.commit();
    }

    public static String getMedlineModules(Context context) {
        return Prefs.getString(context, Prefs.PREF_OUTPUT_MEDLINE_MODULES);
    }

    public static void setBalanceInfo(Context context, String balanceInfo) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_BALANCE_INFO, balanceInfo);
        // The three balance setters commit, so each string is on disk before the call returns;
        // their getters return null until set.
        editor.commit();
    }

    public static String getBalanceInfo(Context context) {
        return Prefs.getString(context, Prefs.PREF_BALANCE_INFO);
    }

    public static void setExpiredBalanceInfo(Context context, String expiredBalanceInfo) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_EXP_BALANCE_INFO, expiredBalanceInfo);
        editor.commit();
    }

    public static String getExpiredBalanceInfo(Context context) {
        return Prefs.getString(context, Prefs.PREF_EXP_BALANCE_INFO);
    }

    public static void setBalanceSystemCloseTime(Context context, String systemCloseTimeInfo) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(Prefs.PREF_BALANCE_SYSTEM_CLOSE_TIME, systemCloseTimeInfo);
        editor.commit();
    }

    public static String getBalanceSystemCloseTime(Context context) {
        // Returned as the caller's string, with no parsing or time conversion.
        return Prefs.getString(context, Prefs.PREF_BALANCE_SYSTEM_CLOSE_TIME);
    }

    //endregion

}
