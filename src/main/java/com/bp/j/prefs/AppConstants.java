/*
 * Fixed package names and action strings shared by the app list, the emoji share popup and the
 * banners.
 */
package com.bp.j.prefs;

/**
 * Package names the app list picks out, and the banner actions.
 */
public class AppConstants {
    /** Parts of a messaging app's package name; part [1] is tested before part [0]. */
    public static final String[] PRIORITY_PACKAGE_PARTS = {"mms", "messaging"};
    /** Apps the emoji share popup offers. */
    public static final String[] SPECIAL_PACKAGES = {"com.facebook.katana", "com.whatsapp",
            "com.facebook.orca", "com.instagram.android"};
    /** Browsers, the first one found is the main app. */
    public static final String[] MAIN_PACKAGES = {"com.android.chrome", "com.android.browser"};

    public static final String ACTION_OPEN_THEME = "open_theme";
    public static final String ACTION_OPEN_THEME_LIST = "open_theme_list";
    public static final String ACTION_OPEN_GAME = "open_game";
}
