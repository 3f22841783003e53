/*
 * Keeps the saved app list in line with the system in three steps that must run in this order.
 * prepare empties the store's pendingChanges list, syncLauncherApps adds the saved apps the system
 * no longer reports, and finish applies those changes and clears the list again. The other methods
 * set the window's bar colours and store the current app list and the theme colours.
 */
package com.bp.j.prefs;

import android.app.Activity;
import android.content.Context;

import com.bp.core.store.AppDataStore;
import com.bp.launcher.model.App;

import java.util.List;

/**
 * Keeps the saved app list in step with the launcher apps the system reports.
 */
public class AppDataSaver {
    public static final String KEY_PRIMARY_COLOR = "theme_primary_color";
    public static final String KEY_PRIMARY_DARK_COLOR = "theme_primary_dark_color";

    public static void prepare(AppDataStore store) {
        store.pendingChanges.clear();
    }

    /** Saved apps that the system no longer lists become pending removals. */
    public static void syncLauncherApps(AppDataStore store, List<App> launcherApps) {
        // An empty system list changes nothing; without this return, every saved app would become
        // a pending removal.
        if (launcherApps.isEmpty()) {
            return;
        }
        for (App app : store.loadSavedApps()) {
            if (!launcherApps.contains(app)) {
                store.pendingChanges.add(app);
            }
        }
    }

    public static void finish(AppDataStore store) {
        store.applyChanges(store.pendingChanges);
        // Clearing after applying means a later finish without a new sync does not apply the same
        // changes twice.
        store.pendingChanges.clear();
    }

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setNavigationBarColor(Activity activity, int color) {
        activity.getWindow().setNavigationBarColor(color);
    }

    /** Saves the app list held now, so the next saved-list load shows it; an empty list is not written. */
    public static void saveApps(Context context) {
        List<App> apps = AppListManager.getInstance(context).getAllApps();
        if (!apps.isEmpty()) {
            AppDataStore.getInstance().saveApps(apps);
        }
    }

    /** The screens' primary colour, kept in the "app" preferences. */
    public static void savePrimaryColor(Context context, int color) {
        // apply updates the in-memory value at once and writes to disk in the background.
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt(KEY_PRIMARY_COLOR, color).apply();
    }

    public static void savePrimaryDarkColor(Context context, int color) {
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt(KEY_PRIMARY_DARK_COLOR, color).apply();
    }
}
