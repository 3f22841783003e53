/*
 * Each getter fills a fresh MemoryInfo from the activity manager, so every call reflects memory at
 * that moment. Nothing is cached between calls.
 */
package com.bp.core.prefs;

import android.app.ActivityManager;
import android.content.Context;

/**
 * The device's free and total memory in bytes, as the activity manager reports them.
 */
public class MemoryUtils {

    public static long getFreeMemory(Context context) {
        return getMemoryInfo(context).availMem;
    }

    public static long getTotalMemory(Context context) {
        return getMemoryInfo(context).totalMem;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // A new MemoryInfo each call, filled in place by getMemoryInfo and then read for availMem
        // or totalMem.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
