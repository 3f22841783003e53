/*
 * Builds an f_2 from the activity, title, message and callback and shows it at once; nothing is
 * returned to the caller.
 */
package com.bp.launcher.viewutils;

import android.app.Activity;

import b.a.a.f_2;

/**
 * Dialogs of the home screen.
 */
public class DialogUtils {

    /** Asks to confirm; the callback runs when OK is pressed. */
    public static void showConfirmDialog(Activity activity, String title, String message, f_2.m onConfirm) {
        new f_2(activity, title, message, onConfirm).show();
    }
}
