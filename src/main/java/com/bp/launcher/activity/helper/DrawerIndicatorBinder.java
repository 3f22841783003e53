/*
 * Sets the indicator's mode, then hands the indicator to the drawer controller.
 */
package com.bp.launcher.activity.helper;

import android.app.Activity;

import com.bp.launcher.widget.AppDrawerController;
import com.bp.launcher.widget.PagerIndicator;

/**
 * Binds the home's drawer indicator to the drawer's pages, as a bar.
 */
public class DrawerIndicatorBinder {
    private final PagerIndicator indicator;

    public DrawerIndicatorBinder(Activity home, PagerIndicator indicator) {
        this.indicator = indicator;
    }

    public void bind(AppDrawerController controller) {
        // Set before the controller receives the indicator, so the mode is in place from its first
        // use.
        indicator.setMode(1);
        controller.setPageIndicator(indicator);
    }
}
