package com.bp.j.prefs;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bp.BpApplication;

/**
 * Reads what the package manager holds for an installed app.
 */
public class AppListLoader {
    public static Drawable loadIcon(String packageName) throws PackageManager.NameNotFoundException {
        return BpApplication.getAppContext().getPackageManager().getApplicationIcon(packageName);
    }
}
