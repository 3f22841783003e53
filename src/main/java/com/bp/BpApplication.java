package com.bp;

import android.app.Application;
import android.content.Context;

import com.bp.download.ResourceDownloader;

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

    /** Root folder of the app's own files (the saved wallpaper list among them). */
    public static String rootPath;

    /** Downloads the wallpaper archives from the backend. */
    public static final ResourceDownloader themeManager = new ResourceDownloader();
}
