/*
 * Shows a short or long toast of a string resource using the application context, so no activity
 * is needed; like any toast, it needs a thread with a Looper, normally the main one.
 */
package com.bp.util;

import android.widget.Toast;

import com.bp.BpApplication;

/**
 * Short and long toasts of a string resource on the application context.
 */
public class ToastUtils {

    public static void show(int resId) {
        Toast.makeText(BpApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(int resId) {
        Toast.makeText(BpApplication.getAppContext(), resId, Toast.LENGTH_LONG).show();
    }
}
