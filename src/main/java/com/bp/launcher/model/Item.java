package com.bp.launcher.model;

import android.content.Intent;

import com.bp.j.prefs.ItemLocation;

/**
 * A desktop or dock entry: an app's launch intent or a widget, with its cell and span.
 */
public class Item {
    public enum Type {
        APP, WIDGET
    }

    public Type _type;
    public Intent _intent;
    public String _label;
    public int _x;
    public int _y;
    public int _spanX = 1;
    public int _spanY = 1;
    public ItemLocation _location;

    public Intent getIntent() {
        return _intent;
    }

    public Type getType() {
        return _type;
    }
}
