package com.bp.j.prefs;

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
        store.pendingChanges.clear();
    }

    /** The screens' primary colour, kept in the "app" preferences. */
    public static void savePrimaryColor(Context context, int color) {
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt(KEY_PRIMARY_COLOR, color).apply();
    }

    public static void savePrimaryDarkColor(Context context, int color) {
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putInt(KEY_PRIMARY_DARK_COLOR, color).apply();
    }
}
