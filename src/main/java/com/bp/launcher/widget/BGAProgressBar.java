/*
 * A ProgressBar that is always constructed with the platform's horizontal style.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading popup's horizontal download bar.
 */
public class BGAProgressBar extends ProgressBar {
    public BGAProgressBar(Context context, AttributeSet attrs) {
        // progressBarStyleHorizontal is the default style attribute, so the bar is horizontal
        // unless the layout gives its own style.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
