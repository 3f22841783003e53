/*
 * The boolean answer lets a listener that needs only one load drop itself.
 */
package com.bp.apps.listener;

import com.bp.launcher.model.App;

import java.util.List;

/**
 * Hears a finished app load; returning true removes the listener.
 */
public interface AppFilterListener {
    boolean onAppsLoaded(List<App> apps);
}
