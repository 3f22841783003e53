/*
 * An AppWidgetHost subclass; the host id passed on identifies this host's widget ids to the
 * system.
 */
package com.bp.launcher.viewutils;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * Hosts the app widgets placed on the desktop.
 */
public class LauncherWidgetHost extends AppWidgetHost {

    public LauncherWidgetHost(Context context, int hostId) {
        super(context, hostId);
    }
}
