package com.bp;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's Application: holds the app-wide context and the shared stores.
 */
public class BpApplication extends Application {
    private static BpApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BpApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }
}
