/*
 * Formats a millisecond timestamp as a clock time, following the device's current 12- or 24-hour
 * setting.
 */
package com.bp.j.prefs;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Time texts in the device's format.
 */
public class TimeUtils {

    /** The clock time of the given moment, in the device's 12/24-hour format. */
    public static String formatTime(Context context, long time) {
        return DateFormat.getTimeFormat(context).format(new Date(time));
    }
}
