/*
 * Adds a fixed top offset between the rows of a RecyclerView, converted once from dp to pixels.
 */
package com.bp.launcher.widget;

import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given dp above every item but the first of a vertical list.
 */
public class DividerHorizentol extends RecyclerView.ItemDecoration {
    private final int space;

    public DividerHorizentol(int spaceDp) {
        // System density is used, e.g. 8 dp at density 2.75 gives 22 px.
        space = Math.round(spaceDp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The first item, and a view with no adapter position (-1), get no gap.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = space;
        }
    }
}
