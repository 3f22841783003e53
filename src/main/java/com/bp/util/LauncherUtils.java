package com.bp.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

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

    /** Package of the home screen the system starts now; empty when none is the default. */
    public static String getCurrentLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? "" : info.activityInfo.packageName;
    }

    /** The launcher the app keeps as home: its own package. */
    public static String getSavedLauncher(Context context) {
        return context.getPackageName();
    }

    /** A reminder notification of this type was tapped: it is removed. */
    public static void handleNotifyClick(int notifyClickType) {
        NotificationManager manager = (NotificationManager) BpApplication.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notifyClickType);
    }

    /**
     * The screen a notification tap opens: the app's wallpaper screen with the wallpaper or icon
     * it names; null for the clean reminder (type 5), which the home shows itself.
     */
    public static Intent getNotifyIntent(Context context, String wallpaperPkg, int notifyClickType, int iconId) {
        if (notifyClickType == 5) {
            return null;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.putExtra("wallppaperPkgName", wallpaperPkg).putExtra("iconId", iconId);
        }
        return intent;
    }

    public static boolean isSearchAvailable(Activity activity) {
        return activity != null && !activity.isFinishing();
    }
}
