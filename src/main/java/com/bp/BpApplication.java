/*
 * Holds the process-wide singletons. onCreate stores the Application in instance and then calls
 * ensureInitialized, which fills rootPath, themeRootDir and quickAppStore. Every static getter
 * reads through instance, so none of them may run before onCreate. getMaskBitmap reads the chosen
 * icon series from AppPreferences and renders that series' mask file. getRemoteConfig builds its
 * config on first use, and the home screen registers itself in currentActivity so other code can
 * reach it.
 */
package com.bp;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bp.download.ResourceDownloader;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.IconRenderer;
import com.bp.j.prefs.PathUtils;
import com.bp.launcher.activity.HomeActivity;
import com.bp.model.QuickAppStore;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import live.wallpaper.neon.animal.R;

/**
 * The manifest's Application: holds the app-wide context, the app's root folder and the shared
 * stores.
 */
public class BpApplication extends Application {
    private static BpApplication instance;
    /** The app's root folder for downloaded resources. */
    public static String rootPath;
    /** The folder under the root that holds the unpacked wallpapers. */
    public static String themeRootDir;
    public static QuickAppStore quickAppStore;
    /** Once set, later home resumes leave the app list as it is. */
    public static boolean appStarted;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be set before ensureInitialized runs, because ensureInitialized reads
        // getFilesDir through it.
        instance = this;
        ensureInitialized();
    }

    /** Sets up the root folder and stores once; safe to call from any thread. */
    public static synchronized void ensureInitialized() {
        // Each field is filled only while it is null, so repeated calls keep the first values.
        // themeRootDir is derived from rootPath: a files folder F gives F + "/wallpapers".
        if (rootPath == null) {
            rootPath = instance.getFilesDir().getAbsolutePath();
            themeRootDir = rootPath + "/wallpapers";
        }
        if (quickAppStore == null) {
            quickAppStore = new QuickAppStore(instance);
        }
    }

    public static BpApplication getInstance() {
        return instance;
    }

    public static BpApplication getApplication() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static Context getContext() {
        return getAppContext();
    }

    /** The selected icon series' mask rendered at the given size, or null without a series. */
    public static Bitmap getMaskBitmap(int width, int height) {
        String series = AppPreferences.getInstance().getIconSeries();
        // TextUtils.isEmpty covers both null and "", so an unset preference returns null instead
        // of rendering a file path with no series in it.
        if (TextUtils.isEmpty(series)) {
            return null;
        }
        return IconRenderer.loadSvgIcon(PathUtils.getIconSeriesDir(series) + PathUtils.ICON_MASK,
                width, height);
    }

    /** Downloads the wallpaper archives from the backend. */
    public static final ResourceDownloader themeManager = new ResourceDownloader();
    private static FirebaseRemoteConfig remoteConfig;
    private static HomeActivity currentActivity;

    /** Remote config with the defaults the app ships (res/xml/remote_config_defaults.xml). */
    public static FirebaseRemoteConfig getRemoteConfig() {
        // Before onCreate has run, instance is null and this returns null. After the config has
        // been created, every call returns that same object.
        if (remoteConfig == null && instance != null) {
            remoteConfig = new FirebaseRemoteConfig(instance, R.xml.remote_config_defaults);
        }
        return remoteConfig;
    }

    /** The launcher's home screen while it is open (it registers itself), else null. */
    public static void setCurrentActivity(HomeActivity activity) {
        currentActivity = activity;
    }

    /** The home screen while it is open, else null. */
    public static HomeActivity getCurrentActivity() {
        return currentActivity;
    }
}
