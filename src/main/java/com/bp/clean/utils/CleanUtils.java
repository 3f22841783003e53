/*
 * Turns byte counts into display text and ends cleaner screens. reportCleaned moves to the main
 * thread, hands the freed size back to whoever started the screen, and then either closes the
 * screen or writes the size, formatted by formatSize, into the status view.
 */
package com.bp.clean.utils;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import java.util.Locale;

import live.wallpaper.neon.animal.R;

/**
 * Size texts of the cleaners.
 */
public class CleanUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * A byte count as [number, unit] in steps of 1024: bytes as a whole number, larger units with
     * one decimal. Example: 1536 gives ["1.5", "KB"].
     */
    public static String[] formatSize(long size) {
        // Sizes under 1024 skip the loop and show as whole bytes. A negative size is clamped to
        // "0".
        if (size < 1024) {
            return new String[]{String.valueOf(Math.max(size, 0)), UNITS[0]};
        }
        double value = size;
        int unit = 0;
        // Division stops at TB, so anything past 1024 TB stays a large TB number. For example,
        // 2^52 bytes gives "4096.0 TB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot whatever the device language is.
        return new String[]{String.format(Locale.US, "%.1f", value), UNITS[unit]};
    }

    /**
     * Ends a cleaner screen on the main thread: the bytes freed go back as "cleansize" with
     * RESULT_OK; started from the left page ("fromleft") the screen closes, else it shows the size.
     */
    public static void reportCleaned(final Activity activity, final TextView status, final long size) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result is set before the branch, so both the finishing path and the staying
                // path deliver it.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("cleansize", size));
                if (activity.getIntent().getBooleanExtra("fromleft", false)) {
                    activity.finish();
                } else {
                    String[] text = formatSize(size);
                    status.setText(activity.getString(R.string.clean_freed, text[0] + " " + text[1]));
                }
            }
        });
    }
}
