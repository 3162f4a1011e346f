package com.ixralin.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers.
 */
public class DateUtils {

    //region map
    private static final String SOCKET_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * Whether a socket report time ("yyyy-MM-dd'T'HH:mm:ss", UTC) lies within the last minute (or
     * up to a minute ahead, for clock drift); false when it is missing or unreadable.
     */
    public static boolean isWithin1MinuteFromNow(String time) {
        if (time == null) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(SOCKET_TIME_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date date = format.parse(time);
            return Math.abs(System.currentTimeMillis() - date.getTime()) <= 60_000L;
        } catch (ParseException e) {
            return false;
        }
    }
    //endregion
}
