/*
 * setProgress clamps and stores the value, then invalidates the view so it is redrawn. onDraw
 * paints a full grey circle and then the progress arc over it, both with the same stroke width.
 */
package com.bp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring showing a percentage: a grey track with the progress arc drawn clockwise from the top.
 */
public class DonutProgress extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The ring is six dp thick, so at density 2 the stroke is 12 px. Both paints use it, so
        // the arc lies exactly on top of the track.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.rgb(0x2E, 0xC4, 0x71));
    }

    /** Progress in percent, kept within 0..100. */
    public void setProgress(int progress) {
        // For example, 150 is stored as 100 and -5 as 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on its path, so half its width is inset on every side. Without the
        // inset the outer half of the ring would be cut off at the view edge.
        float inset = trackPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(bounds, 0, 360, false, trackPaint);
        // An angle of -90 degrees starts the arc at 12 o'clock. Each percent is 3.6 degrees, so 25
        // sweeps 90 degrees to 3 o'clock and 100 closes the circle.
        canvas.drawArc(bounds, -90, progress * 3.6f, false, progressPaint);
    }
}
