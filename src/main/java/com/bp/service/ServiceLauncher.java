/*
 * Starts AlarmService once, which checks the last boost time and posts the clean reminder if it is
 * due.
 */
package com.bp.service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts the app's background service when the home screen comes up.
 */
public class ServiceLauncher {

    public static void launch(Context context) {
        context.startService(new Intent(context, AlarmService.class));
    }
}
