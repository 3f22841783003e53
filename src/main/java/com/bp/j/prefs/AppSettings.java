/*
 * Holds one lazily created instance; getInstance is synchronized, so concurrent first calls still
 * create just one.
 */
package com.bp.j.prefs;

/**
 * The launcher's settings, one shared instance.
 */
public class AppSettings {
    private static AppSettings instance;

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }
        return instance;
    }
}
