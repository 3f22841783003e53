/*
 * Answers yes-or-no questions for the screens: whether the process is in the foreground via
 * ActivityManager, whether ads are off because the app was bought, tablet size, and monkey runs.
 * Several methods return the same answer under another name.
 */
package com.bp.util;

import android.app.ActivityManager;

import com.bp.BpApplication;
import com.bp.util.billing.BillingUtils;

/**
 * Device and process state checks.
 */
public class DeviceUtils {

    /** True when no screen of this process is in the foreground. */
    public static boolean isAppInBackground() {
        // getMyMemoryState fills the object for this process; any importance other than
        // foreground, such as visible, counts as background.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /** Ads are not shown to a user who bought the app. */
    public static boolean isAdBlocked() {
        return BillingUtils.isPurchased();
    }

    /** After an apply, no interstitial is shown to a user who bought the app. */
    public static boolean shouldSkipReset() {
        return isAdBlocked();
    }

    /** A screen at least 600 dp wide on its shorter side. */
    public static boolean isTablet() {
        // smallestScreenWidthDp does not change with rotation, so a tablet still counts as one in
        // portrait.
        return BpApplication.getAppContext().getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Screens are not opened for an automated monkey run. */
    public static boolean isRestricted() {
        return ActivityManager.isUserAMonkey();
    }

    /** Prompts are not shown while the app is not on screen. */
    public static boolean shouldSkipPopup() {
        return isAppInBackground();
    }
}
