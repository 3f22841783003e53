package com.bp.model;

/**
 * An entry of the notify page's lists (wallpaper, icon series, emoji pack, app): its package,
 * title and resource id.
 */
public class NotifyResModel {
    public String pkgName;
    public String title;
    public String resId;

    public String getPkgName() {
        return pkgName;
    }

    public String getTitle() {
        return title;
    }

    public String getResId() {
        return resId;
    }
}
