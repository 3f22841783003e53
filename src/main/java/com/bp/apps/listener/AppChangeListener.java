package com.bp.apps.listener;

/**
 * Registered for changes of the app list.
 */
public interface AppChangeListener {
}
