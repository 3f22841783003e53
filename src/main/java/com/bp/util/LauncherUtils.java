/*
 * Stateless static helpers shared by the screens. They cover package and launcher lookups through
 * PackageManager, file writes that create parent folders, and store links that carry an encoded
 * referrer. They also load wallpapers on ThreadPools, set them through WallpaperManager, handle
 * notification taps, and check whether an activity is still alive. I/O and wallpaper failures are
 * logged through Logger and then swallowed or turned into false, so callers get a boolean or
 * nothing rather than an exception. Several methods only delegate to DeviceUtils or TimeConstants.
 */
package com.bp.util;

import android.app.Activity;
import android.app.WallpaperManager;
import android.app.role.RoleManager;
import android.os.Build;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.app.NotificationManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.bp.BpApplication;
import com.bp.core.callback.LoadCallback;
import com.bp.launcher.activity.helper.OpenSettingsAction;
import com.bp.model.WallpaperModel;
import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import live.wallpaper.neon.animal.R;

/**
 * Shared helpers of the screens: files, store pages, time intervals, wallpapers.
 */
public class LauncherUtils {

    public static boolean isInstalled(String packageName) {
        try {
            // Flags 0 request no extra package data; only whether the lookup throws
            // NameNotFoundException matters.
            BpApplication.getAppContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Writes text to the file at path, creating its folder. */
    public static void saveToFile(String text, String path) {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // Written as UTF-8 whatever the device default is.
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.printException(e);
        }
    }

    /** Copies the stream to the file at path, creating its folder, and closes the stream. */
    public static void writeStream(InputStream in, String path) {
        new File(path).getParentFile().mkdirs();
        // Listing in inside try-with-resources closes the caller's stream too, on success or
        // error.
        try (InputStream input = in; OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            for (int n = input.read(buffer); n > 0; n = input.read(buffer)) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Logger.printException(e);
        }
    }

    /** True when more than interval ms have passed since the time last. */
    public static boolean isIntervalPassed(long last, long interval) {
        // Strict comparison: with interval 3600000 and last exactly one hour ago, the result is
        // still false.
        return System.currentTimeMillis() - last > interval;
    }

    /** The install referrer naming this app and the place (campaign) a link came from. */
    public static String getReferrer(Activity activity, String campaign) {
        // The whole string is encoded so its & and = stay inside the one referrer parameter;
        // campaign notify gives utm_source=<package>&utm_campaign=notify before encoding.
        return Uri.encode("utm_source=" + activity.getPackageName() + "&utm_campaign=" + campaign);
    }

    /** Opens the store page of pkgName, with this app's referrer for campaign. */
    public static void openGooglePlay(Activity activity, String pkgName, String campaign) {
        String query = "details?id=" + pkgName + "&referrer=" + getReferrer(activity, campaign);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://" + query)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/" + query)));
        }
    }

    /** True while a screen of this app is in the foreground. */
    public static boolean isAppForeground(Context context) {
        // Delegates to DeviceUtils, so a visible but not foreground process counts as not
        // foreground.
        return !DeviceUtils.isAppInBackground();
    }

    /** A short toast of a string resource. */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Loads the image at path (a URL, file or asset URI) on a pool thread. */
    public static void loadBitmap(final Activity activity, final String path, final LoadCallback callback) {
        ThreadPools.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // submit().get() blocks until Glide decodes the image, which is why this runs
                    // on a pool thread; the application context keeps the load off the activity's
                    // lifecycle.
                    Bitmap bitmap = Glide.with(activity.getApplicationContext()).asBitmap().load(path).submit().get();
                    // The callback runs on the pool thread, so callers must post any view work to
                    // the main thread themselves.
                    callback.onSuccess(bitmap);
                } catch (Exception e) {
                    // Covers a failed load as well as an interrupted or failed wait.
                    Logger.printException(e);
                    callback.onFailure();
                }
            }
        });
    }

    /** Sets bitmap as the system wallpaper; false when the system refuses. */
    public static boolean setWallpaper(Activity activity, Bitmap bitmap) {
        try {
            WallpaperManager.getInstance(activity).setBitmap(bitmap);
            return true;
        } catch (Exception e) {
            // Any exception, such as the IOException that setBitmap declares, is logged and
            // becomes false.
            Logger.printException(e);
            return false;
        }
    }

    /** Package of the home screen the system starts now; empty when none is the default. */
    public static String getCurrentLauncher(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        // A null result or null activity info gives an empty string, never null.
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
        // Notification ids equal the click type, and AlarmService posts the clean reminder under
        // id 5, so cancelling by type removes the tapped notification.
        manager.cancel(notifyClickType);
    }

    /**
     * The screen a notification tap opens: the app's wallpaper screen with the wallpaper or icon
     * it names; null for the clean reminder (type 5), which the home shows itself.
     */
    public static Intent getNotifyIntent(Context context, String wallpaperPkg, int notifyClickType, int iconId) {
        // Type 5 is AlarmService.CLEAN_REMINDER, whose tap already opens the home screen.
        if (notifyClickType == 5) {
            return null;
        }
        // Null when this package has no launch activity; then null is returned and no extras are
        // set.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.putExtra("wallppaperPkgName", wallpaperPkg).putExtra("iconId", iconId);
        }
        return intent;
    }

    /** Asks the system to make this app the default home screen (its home settings before Android 10). */
    public static void requestDefaultLauncher(Activity activity) {
        if (Build.VERSION.SDK_INT >= 29) {
            // RoleManager exists from API 29, and this intent shows the system dialog asking to
            // make this app the home app.
            activity.startActivity(activity.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_HOME));
        } else {
            new OpenSettingsAction(activity).execute();
        }
    }

    public static boolean isSearchAvailable(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /** Opens an installed app, else its store page. */
    public static void openPackage(Activity activity, String pkgName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            // With no launch intent, for instance when the package is not installed, the store
            // page opens with campaign notify.
            openGooglePlay(activity, pkgName, "notify");
        }
    }

    /** How long the left page waits before loading on mobile data again. */
    public static long getCheckInterval() {
        return TimeConstants.DEFAULT_INTERVAL;
    }

    public static String getString(int resId) {
        return BpApplication.getAppContext().getString(resId);
    }

    /** A live object: an activity that is not finishing, or any other non-null value. */
    public static boolean isValid(Object object) {
        // Example: a finishing activity is not valid, while any non-null object that is not an
        // activity is.
        return object instanceof Activity ? isActivityValid((Activity) object) : object != null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    public static boolean isActivityValid(Activity activity) {
        // isDestroyed catches an activity that is already torn down, which isFinishing alone can
        // miss.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** True once the user has chosen a primary colour for the launcher's screens. */
    public static boolean shouldApplyThemeColors(Context context) {
        // Only checks that the key exists in the preferences file app, not its value, so any
        // stored colour counts.
        return context.getSharedPreferences("app", Context.MODE_PRIVATE)
                .contains(context.getString(R.string.pref_key__primary_color));
    }

    /**
     * How a wallpaper is locked: 0 free (unLock) or unlocked by a rewarded video (isFirstUnLock),
     * else 1 for a static wallpaper and 2 for a live one.
     */
    public static int getLockLevel(WallpaperModel model) {
        // Either flag overrides the wallpaper type.
        if (model.unLock || model.isFirstUnLock) {
            return 0;
        }
        // Only type 0 counts as static; every other type, including 1 and 3 from WallpaperUtils,
        // gives 2.
        return model.wallpaperType == 0 ? 1 : 2;
    }
}
