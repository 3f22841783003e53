/*
 * Reads the push extras from an intent, giving defaults when the intent or an extra is missing.
 * handlePush logs a "push_open" event through Analytics, passing the data text and the type as its
 * last two arguments.
 */
package com.bp.util.push;

import android.app.Activity;
import android.content.Intent;

import com.bp.util.Analytics;

/**
 * Reads the push message extras of a launching intent: "push_type" (0 when there is none) and
 * "push_data" (a JSON text). The screens act on the types they know; handlePush records the
 * others.
 */
public class PushUtils {
    public static final String EXTRA_TYPE = "push_type";
    public static final String EXTRA_DATA = "push_data";

    public static int getPushType(Intent intent) {
        // A null intent and a missing extra both give 0, so callers cannot tell the two apart.
        return intent == null ? 0 : intent.getIntExtra(EXTRA_TYPE, 0);
    }

    public static String getPushData(Intent intent) {
        // Returns null for a null intent or a missing extra, and the text comes back as stored,
        // with no JSON parsing.
        return intent == null ? null : intent.getStringExtra(EXTRA_DATA);
    }

    public static void handlePush(Activity activity, Intent intent) {
        // With a null intent the event is still logged, with null data and type 0.
        Analytics.logEvent("Push", "push_open", getPushData(intent), getPushType(intent));
    }
}
