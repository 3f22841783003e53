/*
 * Adds spacePx of empty space under every item, converted once from dp using the given context.
 */
package com.bp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.util.DensityUtils;

/**
 * Leaves a gap (in dp) below every item of a vertical list.
 */
public class VerticListItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacePx;

    public VerticListItemDecoration(Context context, int spaceDp) {
        this.spacePx = DensityUtils.dpToPx(context, spaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The last item gets the gap too, so the list ends with one gap after its final row. For 8
        // dp at density 2 that is 16 px.
        outRect.bottom = spacePx;
    }
}
