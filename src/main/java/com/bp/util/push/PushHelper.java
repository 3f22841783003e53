/*
 * Registers the notification channel that notifications on Android 8 and later must name. On older
 * releases there are no channels, so init does nothing there.
 */
package com.bp.util.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import live.wallpaper.neon.animal.R;

/**
 * Sets up the app's notifications: the channel its reminders are posted on.
 */
public class PushHelper {
    /**
     * A notification must name this same id to be posted on the channel created in init.
     */
    public static final String CHANNEL_ID = "launcher_push";

    public static void init(Context context, Intent intent) {
        // NotificationChannel and createNotificationChannel exist only from API 26, so older
        // releases skip the block.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
