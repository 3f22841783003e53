/*
 * Feeds this panel's touches to a GestureDetector, both while children receive them (through
 * intercept) and when the panel handles them itself. The OnRightFling listener is called for a
 * mostly horizontal fling that ends to the right of where it started.
 */
package com.bp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The side panel of the carousel; a fling to the right over it tells the listener, which closes
 * the panel.
 */
public class MoreContainer extends RelativeLayout {
    private OnRightFling listener;
    private final GestureDetector detector;

    public interface OnRightFling {
        void onSlideRight();
    }

    public MoreContainer(Context context) {
        this(context, null);
    }

    public MoreContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true makes onTouchEvent claim the down event, so the panel receives
                // the rest of the gesture and the fling can be detected.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // e1 can be null when the detector missed the down event. Sideways speed must
                // exceed vertical speed: 800 px/s sideways with 300 px/s down counts, but the
                // reverse does not.
                if (listener != null && e1 != null && e2.getX() > e1.getX()
                        && Math.abs(velocityX) > Math.abs(velocityY)) {
                    listener.onSlideRight();
                    return true;
                }
                return false;
            }
        });
    }

    public void setListener(OnRightFling listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        // The detector only watches here. Returning the default result leaves the gesture with the
        // children, so their clicks keep working.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
