/*
 * Draws a 90-degree arc whose stroke is a tenth of the smaller side and whose bounds are inset by
 * that width. While spinning, each onDraw advances the angle by 10 degrees and schedules a redraw
 * 16 ms later, so drawing itself drives the animation. A full turn takes 36 frames, at least 576
 * ms. stopSpinning only clears the flag, so the arc stays at its last angle.
 */
package com.dralafen.antivirus.security.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinner: an arc that turns while spinning and stands still otherwise.
 */
public class ProgressWheel extends View {
    private static final int ARC_LENGTH = 90;
    private static final int STEP = 10;
    private static final long FRAME_MS = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private boolean spinning = false;
    private int angle = 0;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#1E88E5"));
    }

    public void startSpinning() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        // drawArc counts 0 degrees from three o'clock, so subtracting 90 makes angle 0 start at
        // the top.
        canvas.drawArc(bounds, angle - 90, ARC_LENGTH, false, paint);
        if (spinning) {
            // The modulo keeps the angle between 0 and 350: from 350 the next step is 0, not 360.
            angle = (angle + STEP) % 360;
            postInvalidateDelayed(FRAME_MS);
        }
    }
}
