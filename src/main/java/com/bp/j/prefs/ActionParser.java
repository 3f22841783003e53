/*
 * Maps a stored gesture value to an ActionItem when the value is one of the built-in action names.
 */
package com.bp.j.prefs;

import android.text.TextUtils;

/**
 * Turns a stored gesture value into one of the launcher's own actions.
 */
public class ActionParser {
    /**
     * Matching is exact and case-sensitive, so a value must equal one of these strings.
     */
    public static final String[] ACTIONS = {"action_app_drawer", "action_search",
            "action_notifications", "action_settings", "action_lock"};

    /**
     * The action the value names, or null when it names none (it may then be an app's intent).
     */
    public static Object parse(String value) {
        // Null and empty values name no action.
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (String action : ACTIONS) {
            if (action.equals(value)) {
                return new ActionItem(action);
            }
        }
        return null;
    }

    /**
     * Holds the matched name; parse only creates one for a name listed in ACTIONS.
     */
    public static class ActionItem {
        public final String action;

        public ActionItem(String action) {
            this.action = action;
        }
    }
}
