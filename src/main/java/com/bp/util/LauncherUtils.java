package com.bp.util;

import android.content.pm.PackageManager;

import com.bp.BpApplication;

/**
 * Launcher-wide helpers.
 */
public class LauncherUtils {

    public static boolean isInstalled(String packageName) {
        try {
            BpApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
