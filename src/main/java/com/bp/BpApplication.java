package com.bp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import live.wallpaper.neon.animal.R;

/**
 * The manifest's Application: holds the app-wide context and the shared stores.
 */
public class BpApplication extends Application {
    private static BpApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        rootPath = getFilesDir().getAbsolutePath();
    }

    public static BpApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /** The app's own files folder; wallpapers are unpacked under it. */
    public static String rootPath;
    private static FirebaseRemoteConfig remoteConfig;
    private static Activity currentActivity;

    /** Remote config with the defaults the app ships (res/xml/remote_config_defaults.xml). */
    public static FirebaseRemoteConfig getRemoteConfig() {
        if (remoteConfig == null && instance != null) {
            remoteConfig = new FirebaseRemoteConfig(instance, R.xml.remote_config_defaults);
        }
        return remoteConfig;
    }

    /** The launcher's home screen while it is open (it registers itself), else null. */
    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getLauncherActivity() {
        return currentActivity;
    }
}
