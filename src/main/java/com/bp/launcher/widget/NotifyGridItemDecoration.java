/*
 * Spreads a column gap evenly across a grid's cells and adds a row gap above every row but the
 * first; any other layout manager counts as one column.
 */
package com.bp.launcher.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps of the given dp between the columns and between the rows of a grid, none at its edges.
 */
public class NotifyGridItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public NotifyGridItemDecoration(Activity activity, int horizontalDp, int verticalDp) {
        float density = activity.getResources().getDisplayMetrics().density;
        horizontal = Math.round(horizontalDp * density);
        vertical = Math.round(verticalDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        int spans = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).getSpanCount() : 1;
        // With 3 columns and a 30 px gap, left and right are 0/20, 10/10 and 20/0: every cell
        // gives up 20 px, and each gap between columns totals 30.
        int column = position % spans;
        outRect.left = column * horizontal / spans;
        outRect.right = horizontal - (column + 1) * horizontal / spans;
        outRect.top = position >= spans ? vertical : 0;
    }
}
