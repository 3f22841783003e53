/*
 * Forwards to BpApplication, so it returns whatever context the application holds at the moment of
 * the call.
 */
package com.bp.network.base.app;

import android.content.Context;

import com.bp.BpApplication;

/**
 * The application context for code that has no activity at hand.
 */
public class AppContext {

    public static Context getContext() {
        return BpApplication.getAppContext();
    }
}
