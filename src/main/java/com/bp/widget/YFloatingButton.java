/*
 * The hiddenByScroll flag links hide and show, so show undoes only the visibility changes that
 * hide made.
 */
package com.bp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating button that steps aside while the carousel scrolls: hide() hides it when it is
 * showing, and show() brings back only what hide() hid, so a button the screen keeps gone stays
 * gone.
 */
public class YFloatingButton extends AppCompatImageView {
    private boolean hiddenByScroll;

    public YFloatingButton(Context context) {
        super(context);
    }

    public YFloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide() {
        // A button that is already INVISIBLE or GONE is left alone and not flagged.
        if (getVisibility() == View.VISIBLE) {
            hiddenByScroll = true;
            // INVISIBLE rather than GONE keeps the button's layout space, so neighbouring views do
            // not move while the list scrolls.
            setVisibility(View.INVISIBLE);
        }
    }

    public void show() {
        if (hiddenByScroll) {
            hiddenByScroll = false;
            setVisibility(View.VISIBLE);
        }
    }
}
