/*
 * Builds file paths under the app's root folder and theme folders from names and URLs.
 */
package com.bp.j.prefs;

import com.bp.BpApplication;

/**
 * Folders under the app's root where downloaded resources live.
 */
public class PathUtils {
    public static final String ICON_FRAME = "frame.png";
    public static final String ICON_OVERLAY = "overlay.png";
    public static final String ICON_MASK = "mask.svg";

    /**
     * The folder a wallpaper archive unpacks into, with a trailing separator: the wallpaper's
     * folder under the theme root, then theme_preview.
     */
    public static String getResDir(String resPath) {
        // The trailing separator lets callers append a file name directly.
        return BpApplication.themeRootDir + "/" + BpApplication.themeManager.getThemeFolder(resPath)
                + "/theme_preview/";
    }

    /** Where a static wallpaper image is kept. */
    public static String getLocalPath(String imageUrl) {
        // Only the part after the last '/' is kept, so a URL ending in /a/b.jpg maps to
        // static/b.jpg. A string with no '/' gives lastIndexOf -1 and is used whole.
        return BpApplication.rootPath + "/static/" + imageUrl.substring(imageUrl.lastIndexOf('/') + 1);
    }

    /** The folder of an icon series: its frame, overlay and SVG mask. */
    public static String getIconSeriesDir(String series) {
        return BpApplication.rootPath + "/icons/" + series + "/";
    }
}
