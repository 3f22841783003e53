/*
 * Forwards every package broadcast it is registered for to the app manager, which decides how the
 * app list changes.
 */
package com.bp.launcher.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bp.core.store.AppDataStore;

/**
 * Hears packages being added, removed or changed and has the app list reloaded.
 */
public class AppUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Context and intent are handed over untouched; the intent's action and data describe the
        // package event.
        AppDataStore.getAppManager().onPackageChanged(context, intent);
    }
}
