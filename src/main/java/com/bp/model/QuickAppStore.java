/*
 * Keeps the quick-app slots both in memory and in preferences. The constructor loads every stored
 * key as a slot index with its package name. setQuickApp changes the list entry and writes the
 * same key, so the two stores stay in step.
 */
package com.bp.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.bp.launcher.model.App;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The quick-app slots the user filled, kept in the "quick_apps" preferences as slot index to
 * package name. The app list links each entry to its loaded app.
 */
public class QuickAppStore {
    private final SharedPreferences prefs;
    private final List<QuicAppModle> quickApps = new ArrayList<>();

    public QuickAppStore(Context context) {
        prefs = context.getSharedPreferences("quick_apps", Context.MODE_PRIVATE);
        // Loaded slots get only an index and a package; their app field stays null until
        // setQuickApp fills that slot.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            QuicAppModle model = new QuicAppModle();
            // Every key must be a decimal slot number, which is the form setQuickApp writes.
            model.index = Integer.parseInt(entry.getKey());
            model.pkgName = String.valueOf(entry.getValue());
            quickApps.add(model);
        }
    }

    public List<QuicAppModle> getQuickApps() {
        return quickApps;
    }

    /** Puts the app in the slot, replacing what the slot held, and saves it. */
    public void setQuickApp(int index, App app) {
        QuicAppModle model = null;
        for (QuicAppModle quickApp : quickApps) {
            if (quickApp.index == index) {
                model = quickApp;
            }
        }
        if (model == null) {
            model = new QuicAppModle();
            model.index = index;
            quickApps.add(model);
        }
        model.pkgName = app._packageName;
        model.app = app;
        // apply writes in the background, but the in-memory list is already updated, so
        // getQuickApps shows the change at once.
        prefs.edit().putString(String.valueOf(index), app._packageName).apply();
    }
}
