/*
 * Shows a reminder notification when the stored last boost time is more than one interval old.
 * schedule registers a repeating alarm that starts this service every DEFAULT_INTERVAL, one hour,
 * with the first start one interval from now. Each start compares the boost time from
 * AppPreferences, posts the notification if it is due, and then stops itself. The notification id,
 * the tap's request code and the notify_click_type extra all use CLEAN_REMINDER, so a newer
 * reminder replaces an older one and LauncherUtils.handleNotifyClick can cancel it by type.
 */
package com.bp.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.bp.j.prefs.AppPreferences;
import com.bp.util.TimeConstants;
import com.bp.util.push.PushHelper;

import live.wallpaper.neon.animal.R;

/**
 * Posts the clean reminder when the phone was not boosted within the last interval. Its tap opens
 * the home screen with notify_click_type 5, which shows the cleaner.
 */
public class AlarmService extends Service {
    public static final int CLEAN_REMINDER = 5;

    /** Runs the service every interval from now on. */
    public static void schedule(Context context) {
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on every call, so
        // AlarmManager replaces the earlier alarm instead of adding one.
        PendingIntent pending = PendingIntent.getService(context, 0, new Intent(context, AlarmService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC does not wake a sleeping device, and inexact repeating lets the system batch alarms,
        // so starts can come later than each hour.
        alarms.setInexactRepeating(AlarmManager.RTC, System.currentTimeMillis() + TimeConstants.DEFAULT_INTERVAL,
                TimeConstants.DEFAULT_INTERVAL, pending);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Example: a boost 90 minutes ago is over the 60-minute interval, so the reminder is
        // posted; a boost 45 minutes ago posts nothing.
        if (System.currentTimeMillis() - AppPreferences.getInstance().getBoostLastTime() > TimeConstants.DEFAULT_INTERVAL) {
            // Limited to this package so only this app's home screen receives the extra.
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(getPackageName())
                    .putExtra("notify_click_type", CLEAN_REMINDER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // From API 26 a notification needs a channel; older versions use the builder without
            // one.
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26
                    ? new Notification.Builder(this, PushHelper.CHANNEL_ID) : new Notification.Builder(this);
            builder.setSmallIcon(android.R.drawable.stat_notify_more)
                    .setContentTitle(getString(R.string.notify_clean_title))
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(this, CLEAN_REMINDER, home,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(CLEAN_REMINDER, builder.build());
        }
        // stopSelf(startId) leaves the service running if a newer start arrived meanwhile;
        // START_NOT_STICKY avoids a restart, since the alarm brings the next start.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
