/*
 * Models an installed app's launchable activity, built from a PackageManager ResolveInfo or filled
 * field by field. getIcon loads the raw icon and, if an icon series is chosen in preferences,
 * decodes that series' frame and overlay files and composes them with it through IconRenderer.
 * Identity compares package and class and ignores the label.
 */
package com.bp.launcher.model;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.bp.BpApplication;
import com.bp.j.prefs.AppListLoader;
import com.bp.j.prefs.AppPreferences;
import com.bp.j.prefs.IconRenderer;
import com.bp.j.prefs.PathUtils;
import com.bp.util.Logger;

import java.io.File;

/**
 * A launchable activity of an installed app. Two apps are equal when package and class match.
 */
public class App {
    public String _label;
    public String _packageName;
    public String _className;

    public App() {
    }

    public App(PackageManager pm, ResolveInfo info) {
        // The label is loaded once here and kept as plain text.
        _label = info.loadLabel(pm).toString();
        _packageName = info.activityInfo.packageName;
        _className = info.activityInfo.name;
    }

    /**
     * The app's icon; while an icon series is set, composed with that series' frame, overlay and
     * mask.
     */
    public Drawable getIcon() {
        Drawable icon;
        try {
            icon = AppListLoader.loadIcon(_packageName);
        } catch (Exception e) {
            Logger.logException(e);
            // A failed icon load is logged and yields null; AppItemView then shows the system
            // default icon.
            return null;
        }
        String series = AppPreferences.getInstance().getIconSeries();
        if (TextUtils.isEmpty(series)) {
            return icon;
        }
        String dir = PathUtils.getIconSeriesDir(series);
        Bitmap frame = decode(dir + PathUtils.ICON_FRAME);
        Bitmap overlay = decode(dir + PathUtils.ICON_OVERLAY);
        return IconRenderer.createIconDrawable(frame, overlay, icon);
    }

    private static Bitmap decode(String path) {
        // A missing file gives null instead of an exception, and that null is passed on to
        // createIconDrawable.
        return new File(path).exists() ? BitmapFactory.decodeFile(path) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof App)) {
            return false;
        }
        App other = (App) o;
        // Two nulls compare equal here, matching hashCode, which turns a null field into the text
        // "null".
        return TextUtils.equals(_packageName, other._packageName)
                && TextUtils.equals(_className, other._className);
    }

    @Override
    public int hashCode() {
        // Example: package "a.b" and class "a.b.Main" hash the string "a.b/a.b.Main", so equal
        // apps share a hash.
        return (_packageName + "/" + _className).hashCode();
    }
}
