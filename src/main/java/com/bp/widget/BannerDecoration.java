/*
 * Gives every carousel item the same horizontal padding, converted once from dp to pixels in the
 * constructor.
 */
package com.bp.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bp.util.DensityUtils;

/**
 * Leaves the same gap (in dp) left and right of every carousel page.
 */
public class BannerDecoration extends RecyclerView.ItemDecoration {
    private final int spacePx;

    public BannerDecoration(int spaceDp) {
        this.spacePx = DensityUtils.dp2px(spaceDp);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Both sides get the full gap, so two neighbouring pages sit 2 × spacePx apart, and the
        // first and last pages also keep spacePx at the list edges.
        outRect.left = spacePx;
        outRect.right = spacePx;
    }
}
