/*
 * Sends all app logging to android.util.Log under one tag, with short and long method names for
 * the same levels. Info, warn and error always print. Debug prints only while the mutable isDebug
 * flag is true, and it starts true.
 */
package com.bp.util;

import android.util.Log;

/**
 * The app's log: every message goes to logcat under one tag; debug output only while isDebug.
 */
public class Logger {
    private static final String TAG = "NeonAnimal";
    public static boolean isDebug = true;

    public static void info(String msg) {
        // String.valueOf makes a null message print as null instead of failing inside Log.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        info(msg);
    }

    public static void debug(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        debug(msg);
    }

    public static void log(String msg) {
        debug(msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        warn(msg);
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(Exception e) {
        // The exception is passed so its stack trace is logged; getMessage can be null, hence
        // valueOf.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void e(Exception e) {
        error(e);
    }

    public static void logException(Exception e) {
        error(e);
    }

    public static void printException(Exception e) {
        error(e);
    }
}
