/*
 * A lazy singleton plus static accessors for app-wide stores. The saved app list cycles through
 * saveApps (write), loadSavedApps (read) and applyChanges (read, filter, rewrite). All three lock
 * the instance, so a rewrite cannot interleave with a read.
 */
package com.bp.core.store;

import android.content.Context;

import com.bp.BpApplication;
import com.bp.j.prefs.AppListManager;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.ItemStore;
import com.bp.launcher.model.App;
import com.bp.util.Logger;
import com.bp.util.billing.BillingUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's own stores: the saved app list (a plain file, one app a line, so the next start shows
 * it before the system query ends) and the shared preferences.
 */
public class AppDataStore {
    /**
     * Created on first getInstance under the class lock.
     */
    private static AppDataStore sInstance;
    private static ItemStore itemStore;

    /** Saved apps to drop from the saved list at the next load. */
    public final List<App> pendingChanges = new ArrayList<>();

    public static synchronized AppDataStore getInstance() {
        if (sInstance == null) {
            sInstance = new AppDataStore();
        }
        return sInstance;
    }

    public static Context getContext() {
        return BpApplication.getAppContext();
    }

    public static AppPreferences getPreferences() {
        return AppPreferences.getInstance();
    }

    /** Whether the user bought the app (billing users see the theme detail after applying). */
    public boolean isBillingUser() {
        return BillingUtils.isPurchased();
    }

    public static AppListManager getAppManager() {
        return AppListManager.getInstance(getContext());
    }

    public static synchronized ItemStore getItemStore() {
        // One ItemStore per process, created on first use with the application context.
        if (itemStore == null) {
            itemStore = new ItemStore(getContext());
        }
        return itemStore;
    }

    /**
     * Returns a new editor each call. ItemEditor keeps no state between dialogs.
     */
    public static ItemEditor getItemEditor() {
        return new ItemEditor();
    }

    /** The app list's current apps. */
    public List<App> getAllApps() {
        return AppListManager.getInstance(getContext()).getAllApps();
    }

    private File savedAppsFile() {
        // The file lives in the app's internal files folder, so it survives restarts.
        return new File(getContext().getFilesDir(), "saved_apps.txt");
    }

    public synchronized List<App> loadSavedApps() {
        List<App> apps = new ArrayList<>();
        File file = savedAppsFile();
        // No saved file yet, as on a first start, gives an empty list, never null.
        if (!file.exists()) {
            return apps;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The limit of 3 keeps any tab inside the label within the third part. Lines with
                // fewer than two tabs, such as a blank line, are skipped.
                String[] parts = line.split("\t", 3);
                if (parts.length == 3) {
                    App app = new App();
                    app._packageName = parts[0];
                    app._className = parts[1];
                    app._label = parts[2];
                    apps.add(app);
                }
            }
        } catch (IOException e) {
            // A read error partway through returns the apps read up to that point.
            Logger.logException(e);
        }
        return apps;
    }

    public synchronized void saveApps(List<App> apps) {
        try (Writer writer = new FileWriter(savedAppsFile())) {
            for (App app : new ArrayList<>(apps)) {
                // Newlines in a label become spaces, because each line must hold exactly one app.
                // FileWriter truncates the old file, so it ends up holding just this list.
                writer.write(app._packageName + "\t" + app._className + "\t"
                        + app._label.replace('\n', ' ') + "\n");
            }
        } catch (IOException e) {
            // If writing fails partway, the file keeps only the lines written before the failure.
            Logger.logException(e);
        }
    }

    /** Removes the given apps from the saved list. */
    public synchronized void applyChanges(List<App> removed) {
        // An empty list skips both the file read and the rewrite.
        if (removed.isEmpty()) {
            return;
        }
        // Reading, filtering and saving under one lock keeps another saveApps from slipping in
        // between. The inner calls re-enter the same lock.
        List<App> apps = loadSavedApps();
        apps.removeAll(removed);
        saveApps(apps);
    }
}
