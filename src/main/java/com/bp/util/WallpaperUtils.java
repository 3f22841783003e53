/*
 * Maps wallpaper types to this app's wallpaper service classes and opens the system live-wallpaper
 * picker for them. Before opening the picker it saves the folder as the preview resource dir and
 * marks a preview as set in SettingsStore; the services' engines read both when the preview
 * starts. The two request codes let the calling activity tell in onActivityResult which screen
 * started the picker. isServiceRunning compares the current wallpaper's package and service class
 * to tell whether one of these services is already set.
 */
package com.bp.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bp.h.a.a.SettingsDatabaseHelper;
import com.bp.h.a.a.SettingsStore;
import com.bp.service.LiveWallpaperService;
import com.bp.service.VideoWallpaperService;

/**
 * The app's own live wallpapers: which service shows a wallpaper type (1 an engine scene, 3 a
 * video), whether it is the current wallpaper, and the system picker that sets it (request 10 from
 * the carousel, 0 from the detail screen).
 */
public class WallpaperUtils {
    public static final int REQUEST_SET_LIVE_WALLPAPER = 10;
    public static final int REQUEST_APPLY_WALLPAPER = 0;

    public static String getServiceName(Context context, byte wallpaperType) {
        // Only type 3 maps to the video service; every other type, 1 included, maps to the scene
        // service.
        return wallpaperType == 3 ? VideoWallpaperService.class.getName() : LiveWallpaperService.class.getName();
    }

    /** The service style of a wallpaper type, as applyWallpaper takes it. */
    public static String getStyle(Context context, byte wallpaperType) {
        // Style and service name are the same string, so a style works wherever a service name is
        // expected.
        return getServiceName(context, wallpaperType);
    }

    /** As setLiveWallpaper, with the result under request 0. */
    public static void applyWallpaper(Activity activity, String resDir, String style) {
        openPicker(activity, resDir, style, REQUEST_APPLY_WALLPAPER);
    }

    /** True when the current wallpaper is this app's service serviceName. */
    public static boolean isServiceRunning(Context context, String serviceName) {
        // getWallpaperInfo is null for a static image wallpaper, which makes the answer false.
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // Full class names are compared, so VideoWallpaperService must be checked by its own name
        // even though it extends LiveWallpaperService.
        return info != null && context.getPackageName().equals(info.getPackageName())
                && info.getServiceName().equals(serviceName);
    }

    /**
     * Stores resDir as the preview resource dir and opens the system live-wallpaper picker on the
     * service; the activity gets the result under request 10.
     */
    public static void setLiveWallpaper(Activity activity, String resDir, String serviceName) {
        openPicker(activity, resDir, serviceName, REQUEST_SET_LIVE_WALLPAPER);
    }

    private static void openPicker(Activity activity, String resDir, String serviceName, int requestCode) {
        SettingsStore settings = SettingsDatabaseHelper.getInstance(activity);
        // Saved before the picker starts because the preview engine reads the folder as soon as
        // its surface exists; the real dir is not touched here.
        settings.saveResDir(true, resDir);
        settings.setPreviewSet(true);
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // Names this package's service so the picker previews it directly.
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity.getPackageName(), serviceName));
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // When nothing handles the direct preview, the general chooser opens without the
            // service preselected, and its result comes back under the same request code.
            activity.startActivityForResult(new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER),
                    requestCode);
        }
    }
}
