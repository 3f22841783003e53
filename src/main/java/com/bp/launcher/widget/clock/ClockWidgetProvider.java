/*
 * On each update, pushes a fresh RemoteViews of the clock layout to every widget id; nothing is
 * set on it, since the layout's TextClock keeps time itself.
 */
package com.bp.launcher.widget.clock;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import live.wallpaper.neon.animal.R;

/**
 * The app's clock widget: its layout's TextClock shows the current time.
 */
public class ClockWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int id : appWidgetIds) {
            appWidgetManager.updateAppWidget(id, new RemoteViews(context.getPackageName(), R.layout.widget_clock));
        }
    }
}
