/*
 * Base class of IconModel, WallpaperModel and APPCommModel, which add fields; getPreviewPath can
 * be overridden, so callers get APPCommModel's larPrePath through the same getter.
 */
package com.bp.model;

/**
 * One entry of the left page's notify content (an emoji pack, icon series, wallpaper or app), as
 * the notify request's JSON gives it: title, package, resource id and preview image.
 */
public class NotifyResModel {
    public String title;
    public String pkgName;
    public String resId;
    public String previewPath;

    public String getTitle() {
        return title;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getResId() {
        return resId;
    }

    public String getPreviewPath() {
        return previewPath;
    }
}
