/*
 * Returns BpApplication's context on every call and caches nothing itself.
 */
package com.bp.data.net.base;

import android.content.Context;

import com.bp.BpApplication;

/**
 * The application context for the network layer.
 */
public class AppContextHolder {
    public static Context getContext() {
        return BpApplication.getAppContext();
    }
}
