/*
 * Shows or hides a folder popup, and lifts it with a Y translation so its bottom stays above a
 * given window line.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The folder popup over the desktop. While showing it moves up above the keyboard.
 */
public class FolderPopupView extends FrameLayout {

    public FolderPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Starts hidden, in its own place. */
    public void prepare() {
        hide();
        resetPosition();
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void hide() {
        setVisibility(GONE);
    }

    /** Moves up so its bottom is at visibleBottom (window coordinates) when it reaches lower. */
    public void shiftUp(int visibleBottom) {
        int[] loc = new int[2];
        getLocationInWindow(loc);
        // Removes the current shift to get the unshifted bottom: top 1200 with shift -300 and
        // height 400 gives 1900. A visibleBottom of 1600 then sets -300, and min with 0 means the
        // popup never moves down.
        int bottom = loc[1] - (int) getTranslationY() + getHeight();
        setTranslationY(Math.min(0, visibleBottom - bottom));
    }

    public void resetPosition() {
        setTranslationY(0);
    }
}
