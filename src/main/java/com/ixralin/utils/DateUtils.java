package com.ixralin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the server (UTC) shown in the device's time zone.
 */
public class DateUtils {

    //region fleet
    private static final String SERVER_DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String LOCAL_DATE_PATTERN = "dd.MM.yyyy HH:mm";

    /**
     * A server time such as "2024-05-01T10:15:00" (UTC) as "01.05.2024 13:15" in the device's time
     * zone; text that is not such a time is given back as it is.
     */
    public static String getDateStringInLocalTimeZone(String serverDate) {
        // A new format per call: SimpleDateFormat is not thread-safe. Locale.US keeps the parsing
        // independent of the device language.
        SimpleDateFormat source = new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US);
        source.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = source.parse(serverDate);
            // Formatted in the device's default time zone and locale, which LangUtils.changeLocale
            // can change.
            return new SimpleDateFormat(LOCAL_DATE_PATTERN, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return serverDate;
        }
    }
    //endregion

    //region map
    /**
     * Whether a socket report time ("yyyy-MM-dd'T'HH:mm:ss", UTC) lies within the last minute (or
     * up to a minute ahead, for clock drift); false when it is missing or unreadable.
     */
    public static boolean isWithin1MinuteFromNow(String time) {
        if (time == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_PATTERN, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(time);
            // Example: a report 30 s old gives 30,000 ≤ 60,000, so true. One 61 s old, or 61 s
            // ahead, gives 61,000, so false.
            return Math.abs(System.currentTimeMillis() - date.getTime()) <= 60_000L;
        } catch (ParseException e) {
            return false;
        }
    }
    //endregion

    //region notifications
    /**
     * A notification's time (milliseconds since the epoch) as "dd.MM.yyyy HH:mm" in the device's
     * time zone; "-" when it has none (0).
     */
    public static String formatDateForNotifications(long time) {
        // Zero and negative times both count as no time.
        if (time <= 0) {
            return "-";
        }
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(time));
    }
    //endregion
}
