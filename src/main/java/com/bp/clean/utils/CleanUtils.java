package com.bp.clean.utils;

import java.util.Locale;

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
        if (size < 1024) {
            return new String[]{String.valueOf(Math.max(size, 0)), UNITS[0]};
        }
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{String.format(Locale.US, "%.1f", value), UNITS[unit]};
    }
}
