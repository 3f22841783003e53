/*
 * Formats category, action, label and value into one line and writes it through Logger.info, so
 * every event prints regardless of the debug flag.
 */
package com.bp.util;

/**
 * The app's event log. The analytics service is not part of this build, so each event goes to
 * the app's log.
 */
public class Analytics {

    public static void logEvent(String category, String action, String label, long value) {
        Logger.info("event " + category + "/" + action + " label=" + label + " value=" + value);
    }
}
