/*
 * Starts a settings screen from the given activity.
 */
package com.bp.launcher.activity.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the device's home-app settings, or its settings when that screen is missing.
 */
public class OpenSettingsAction {
    private final Activity activity;

    public OpenSettingsAction(Activity activity) {
        this.activity = activity;
    }

    public void execute() {
        try {
            activity.startActivity(new Intent(Settings.ACTION_HOME_SETTINGS));
        } catch (ActivityNotFoundException e) {
            // Reached when no activity handles ACTION_HOME_SETTINGS. If general settings is
            // missing too, the exception propagates to the caller.
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
