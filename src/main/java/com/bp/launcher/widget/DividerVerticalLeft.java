/*
 * Adds a fixed left offset between the items of a RecyclerView, converted once from dp to pixels.
 */
package com.bp.launcher.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given dp to the left of every item but the first of a horizontal list, so n items
 * have n-1 gaps.
 */
public class DividerVerticalLeft extends RecyclerView.ItemDecoration {
    private final int space;

    public DividerVerticalLeft(float spaceDp) {
        // Fractional dp are rounded after scaling, e.g. 1.5 dp at density 3 gives 4.5, which
        // rounds to 5 px.
        space = Math.round(spaceDp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
