package com.bp.j.prefs;

import com.bp.BpApplication;

/**
 * Folders under the app's root where downloaded resources live.
 */
public class PathUtils {
    public static final String ICON_FRAME = "frame.png";
    public static final String ICON_OVERLAY = "overlay.png";
    public static final String ICON_MASK = "mask.svg";

    /** The folder a wallpaper archive unpacks into, with a trailing separator. */
    public static String getResDir(String resPath) {
        return BpApplication.rootPath + "/wallpapers/" + baseName(resPath) + "/";
    }

    /** Where a static wallpaper image is kept. */
    public static String getLocalPath(String imageUrl) {
        return BpApplication.rootPath + "/static/" + imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
    }

    /** The last segment of a path without its extension. */
    private static String baseName(String path) {
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** The folder of an icon series: its frame, overlay and SVG mask. */
    public static String getIconSeriesDir(String series) {
        return BpApplication.rootPath + "/icons/" + series + "/";
    }
}
