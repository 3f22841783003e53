/*
 * Draws a page marker for a given ViewPager, redrawing on each page change and whenever the mode
 * or the extra page count changes. Counts come from the pager's adapter at draw time, so nothing
 * is drawn until a pager with an adapter is set.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shows which page of a pager is current: one dot a page (mode 0) or a bar split into pages
 * (mode 1). Extra pages are drawn before the pager's own, so the current dot is shifted by them.
 */
public class PagerIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int mode;
    private int extraPageNum;

    public PagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setExtraPageNum(int extraPageNum) {
        this.extraPageNum = extraPageNum;
        invalidate();
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Each call adds another listener to the pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        int count = pager.getAdapter().getCount() + extraPageNum;
        // Example: 3 pager pages, 1 extra page and page 0 current give 4 dots with the second lit.
        int current = pager.getCurrentItem() + extraPageNum;
        float h = getHeight();
        if (mode == 1) {
            // Each page takes an equal slice of the width: width 400 and 4 pages light the span
            // from 100 to 200 for slot 1.
            float part = (float) getWidth() / count;
            paint.setColor(0x66FFFFFF);
            canvas.drawRect(0, h / 3, getWidth(), h * 2 / 3, paint);
            paint.setColor(Color.WHITE);
            canvas.drawRect(part * current, h / 3, part * (current + 1), h * 2 / 3, paint);
            return;
        }
        // Dots are sized from the height and centred as a group: height 40 gives radius 10 and 40
        // px spacing. Any mode other than 1 draws dots.
        float radius = h / 4;
        float step = radius * 4;
        float start = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.WHITE : 0x66FFFFFF);
            canvas.drawCircle(start + step * i, h / 2, radius, paint);
        }
    }
}
