/*
 * Holds one placed desktop or dock entry. The factories build either an app entry with a launcher
 * intent for the app's component or a widget entry carrying its app widget id, and callers fill in
 * the cell (_x, _y), span and location. The type decides whether the intent or the widget id is in
 * use.
 */
package com.bp.launcher.model;

import android.content.ComponentName;
import android.content.Intent;

import com.bp.j.prefs.ItemLocation;

/**
 * A desktop or dock entry: an app's launch intent or a widget, with its cell and span.
 */
public class Item {
    public enum Type {
        APP, WIDGET
    }

    /** Row id in the item store; 0 until the item is stored. */
    public long _id;
    public Type _type;
    public Intent _intent;
    public String _label;
    public int _x;
    public int _y;
    public int _spanX = 1;
    public int _spanY = 1;
    public ItemLocation _location;
    /**
     * Stays -1 for app items; only newWidgetItem sets it.
     */
    private int widgetValue = -1;

    public Intent getIntent() {
        return _intent;
    }

    public Type getType() {
        return _type;
    }

    /** The app widget id of a widget item. */
    public int getWidgetValue() {
        return widgetValue;
    }

    public static Item newWidgetItem(int appWidgetId) {
        Item item = new Item();
        item._type = Type.WIDGET;
        item._label = "";
        item.widgetValue = appWidgetId;
        return item;
    }

    /** An app item launching the app's activity. */
    public static Item newAppItem(App app) {
        Item item = new Item();
        item._type = Type.APP;
        item._label = app._label;
        // MAIN plus LAUNCHER with an explicit component starts that exact activity; AppItemView
        // reads the component back to rebuild an App.
        item._intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app._packageName, app._className));
        return item;
    }
}
