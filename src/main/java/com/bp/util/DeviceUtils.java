package com.bp.util;

import android.app.ActivityManager;

import com.bp.util.billing.BillingUtils;

/**
 * Device and process state checks.
 */
public class DeviceUtils {

    /** True when no screen of this process is in the foreground. */
    public static boolean isAppInBackground() {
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
}
