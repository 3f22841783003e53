package com.bp.j.prefs;

import com.bp.BpApplication;

/**
 * Folders under the app's root where downloaded resources live.
 */
public class PathUtils {
    public static final String ICON_FRAME = "frame.png";
    public static final String ICON_OVERLAY = "overlay.png";
    public static final String ICON_MASK = "mask.svg";

    /** The folder of an icon series: its frame, overlay and SVG mask. */
    public static String getIconSeriesDir(String series) {
        return BpApplication.rootPath + "/icons/" + series + "/";
    }
}
