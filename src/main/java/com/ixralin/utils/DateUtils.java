package com.ixralin.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting for the screens, in the device's time zone.
 */
public class DateUtils {

    //region notifications
    /**
     * A notification's time (milliseconds since the epoch) as "dd.MM.yyyy HH:mm"; "-" when it has
     * none (0).
     */
    public static String formatDateForNotifications(long time) {
        if (time <= 0) {
            return "-";
        }
        return new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(time));
    }
    //endregion
}
