/*
 * Lays out children on a fixed grid. Each child's LayoutParams hold its cell and span; onMeasure
 * sizes the child to span times cell size, and onLayout places it at cell times cell size from the
 * padding edge. findFreeCell and findCell read the same LayoutParams, so every child must carry
 * CellContainer.LayoutParams, as addViewToGrid gives it.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of columns x rows cells; each child covers the block of cells its LayoutParams name.
 * The cell size is the container's size divided by the grid.
 */
public class CellContainer extends ViewGroup {
    private int columns = 1;
    private int rows = 1;

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public final int x;
        public final int y;
        public final int spanX;
        public final int spanY;

        public LayoutParams(int x, int y, int spanX, int spanY) {
            // The base width and height go unused; onMeasure sizes each child from its span.
            super(MATCH_PARENT, MATCH_PARENT);
            this.x = x;
            this.y = y;
            this.spanX = spanX;
            this.spanY = spanY;
        }
    }

    public CellContainer(Context context, int columns, int rows) {
        super(context);
        // Counts below 1 become 1, so the cell-size divisions never divide by zero.
        this.columns = Math.max(columns, 1);
        this.rows = Math.max(rows, 1);
    }

    public int getColumns() {
        return columns;
    }

    public int getCellWidth() {
        // Integer division drops the remainder: 1080 px across 7 columns gives 154 px cells, with
        // 2 px left over on the right.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / columns;
    }

    public int getCellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / rows;
    }

    public void addViewToGrid(View view, int x, int y, int spanX, int spanY) {
        addView(view, new LayoutParams(x, y, spanX, spanY));
    }

    /** The top-left cell of the first free spanX x spanY block, scanning rows from the top; null when none. */
    public Point findFreeCell(int spanX, int spanY) {
        // Indexed [column][row]; the min bounds below clip children that reach past the grid edge.
        boolean[][] occupied = new boolean[columns][rows];
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            for (int x = lp.x; x < Math.min(lp.x + lp.spanX, columns); x++) {
                for (int y = lp.y; y < Math.min(lp.y + lp.spanY, rows); y++) {
                    occupied[x][y] = true;
                }
            }
        }
        // Scans row by row, left to right, so the topmost and then leftmost fit wins. Example: in
        // a 4 x 4 grid with children at (0,0) and (1,0), a 2 x 1 request returns (2,0). A span
        // wider than columns or taller than rows never enters the loop and yields null.
        for (int y = 0; y + spanY <= rows; y++) {
            for (int x = 0; x + spanX <= columns; x++) {
                if (isFree(occupied, x, y, spanX, spanY)) {
                    return new Point(x, y);
                }
            }
        }
        return null;
    }

    private static boolean isFree(boolean[][] occupied, int x0, int y0, int spanX, int spanY) {
        for (int x = x0; x < x0 + spanX; x++) {
            for (int y = y0; y < y0 + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /** The child covering the cell, or null. */
    public View findCell(Point cell) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Returns the first child, in child order, whose block contains the cell; overlapping
            // children resolve to the earlier one.
            if (cell.x >= lp.x && cell.x < lp.x + lp.spanX && cell.y >= lp.y && cell.y < lp.y + lp.spanY) {
                return child;
            }
        }
        return null;
    }

    /** Dims the view while highlighted; a null view is ignored. */
    public void highlightCell(View view, boolean highlight) {
        if (view != null) {
            // An alpha of 0.4 dims the view; false restores full opacity.
            view.setAlpha(highlight ? 0.4f : 1f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The container takes the full size offered, whatever the spec mode.
        setMeasuredDimension(width, height);
        // Sizes come from the spec here because getWidth is only set after layout.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
        int cellHeight = (height - getPaddingTop() - getPaddingBottom()) / rows;
        for (int i = 0; i < getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
            // A child spanning 2 columns of 270 px gets exactly 540 px, whatever size it asks for.
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth * lp.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight * lp.spanY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Example: with 270 px cells and a left padding of 16, a child at x = 1 starts at 286
            // and ends at 286 + 270 x spanX.
            int left = getPaddingLeft() + lp.x * cellWidth;
            int top = getPaddingTop() + lp.y * cellHeight;
            child.layout(left, top, left + cellWidth * lp.spanX, top + cellHeight * lp.spanY);
        }
    }
}
