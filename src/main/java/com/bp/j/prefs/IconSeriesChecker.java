/*
 * Checks that a series' three files exist as regular files in its folder. needsAd is simply the
 * negation, so any missing file means an ad is required.
 */
package com.bp.j.prefs;

import java.io.File;

/**
 * Whether an icon series' files (frame, overlay and SVG mask) are on the device. A series not yet
 * there is got after an ad.
 */
public class IconSeriesChecker {
    private static IconSeriesChecker instance;

    public static synchronized IconSeriesChecker getInstance() {
        if (instance == null) {
            instance = new IconSeriesChecker();
        }
        return instance;
    }

    public boolean isSeriesAvailable(String series) {
        String dir = PathUtils.getIconSeriesDir(series);
        // All three files must exist, so a partial download or a folder with one of these names
        // fails the check.
        return new File(dir, PathUtils.ICON_FRAME).isFile() && new File(dir, PathUtils.ICON_OVERLAY).isFile()
                && new File(dir, PathUtils.ICON_MASK).isFile();
    }

    public boolean needsAd(String series) {
        return !isSeriesAvailable(series);
    }
}
