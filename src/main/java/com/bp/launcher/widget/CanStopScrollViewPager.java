/*
 * Wraps ViewPager with a stop flag checked at both touch entry points. It also refines canScroll,
 * so hidden children and a registered inner pager decide who gets horizontal drags. The outer
 * pager pages only when canScroll reports that no child can take the drag.
 */
package com.bp.launcher.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager whose swiping can be stopped. A sub pager on screen inside one of its pages keeps
 * horizontal drags for as long as it can still scroll that way; hidden views keep none.
 */
public class CanStopScrollViewPager extends ViewPager {
    private boolean stopScroll;
    private ViewPager subViewPager;

    public CanStopScrollViewPager(Context context) {
        super(context);
    }

    public CanStopScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStopSccroll(boolean stop) {
        this.stopScroll = stop;
    }

    public void setSubViewPager(ViewPager subViewPager) {
        this.subViewPager = subViewPager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both interception and touch handling are blocked; blocking only one would still let a
        // swipe start or continue.
        return !stopScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !stopScroll && super.onTouchEvent(ev);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v.getVisibility() != VISIBLE) {
            // An invisible or gone child claims no drag, so it cannot hold the outer pager still.
            return false;
        }
        // This checks only that the sub pager is partly on screen, not where the touch is. A drag
        // to the right (dx = 30) asks canScrollHorizontally(-30), that is, whether it can go back
        // a page; on its first page it cannot, so the outer pager may swipe.
        if (subViewPager != null && subViewPager.getGlobalVisibleRect(new Rect())
                && subViewPager.canScrollHorizontally(-dx)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
