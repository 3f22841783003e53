/*
 * Looks up the icons of installed apps and picks the share targets from an app list.
 */
package com.bp.j.prefs;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bp.BpApplication;
import com.bp.launcher.model.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads what the package manager holds for an installed app.
 */
public class AppListLoader {
    /**
     * Throws NameNotFoundException when the package is not installed, so callers must handle it.
     */
    public static Drawable loadIcon(String packageName) throws PackageManager.NameNotFoundException {
        return BpApplication.getAppContext().getPackageManager().getApplicationIcon(packageName);
    }

    /**
     * The share targets among the apps: one app of each AppConstants.SPECIAL_PACKAGES package
     * present, in that order, then the label-only "More" entry that opens the system chooser.
     */
    public static List<App> filterShareApps(List<App> apps) {
        // Targets follow the order of SPECIAL_PACKAGES, not the order of the input. The break
        // keeps only the first app found for each package, and an empty input yields only the More
        // entry.
        List<App> targets = new ArrayList<>();
        for (String pkg : AppConstants.SPECIAL_PACKAGES) {
            for (App app : apps) {
                if (pkg.equals(app._packageName)) {
                    targets.add(app);
                    break;
                }
            }
        }
        // This entry sets only a label, so code that launches targets must handle it apart from
        // the others.
        App more = new App();
        more._label = "More";
        targets.add(more);
        return targets;
    }
}
