/*
 * Clips the normal ImageView drawing to a rounded rectangle, rebuilt on every draw from the view's
 * current size.
 */
package com.bp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view with rounded corners, the radius a quarter of its shorter side.
 */
public class RoundImageView1 extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();

    public RoundImageView1(Context context) {
        super(context);
    }

    public RoundImageView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a 200×120 view the radius is 30 px. Dividing by 4f keeps the fractional part.
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore limit the clip to this view's drawing, so later drawing on the same
        // canvas is not clipped.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
