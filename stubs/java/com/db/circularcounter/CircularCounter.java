// Stand-in for the CircularCounter view library: draws three nested rings whose
// sweep shows three percentage values (0..100).
package com.db.circularcounter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircularCounter extends View {

    private final Paint[] paints = new Paint[3];
    private final int[] values = new int[3];
    private final RectF oval = new RectF();

    public CircularCounter(Context context) {
        this(context, null);
    }

    public CircularCounter(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(10f);
            paint.setColor(colors[i]);
            paints[i] = paint;
        }
    }

    /** Stroke width of ring one (outer). */
    public CircularCounter a(float width) {
        paints[0].setStrokeWidth(width);
        invalidate();
        return this;
    }

    /** Stroke width of ring two. */
    public CircularCounter b(float width) {
        paints[1].setStrokeWidth(width);
        invalidate();
        return this;
    }

    /** Stroke width of ring three (inner). */
    public CircularCounter c(float width) {
        paints[2].setStrokeWidth(width);
        invalidate();
        return this;
    }

    /** Colour of ring one (outer). */
    public CircularCounter a(int color) {
        paints[0].setColor(color);
        invalidate();
        return this;
    }

    /** Colour of ring two. */
    public CircularCounter b(int color) {
        paints[1].setColor(color);
        invalidate();
        return this;
    }

    /** Colour of ring three (inner). */
    public CircularCounter c(int color) {
        paints[2].setColor(color);
        invalidate();
        return this;
    }

    /** Sets the three percentage values and redraws. */
    public void a(int v1, int v2, int v3) {
        values[0] = v1;
        values[1] = v2;
        values[2] = v3;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float size = Math.min(right - left, bottom - top);
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;

        // Each ring sits just inside the previous one.
        float radius = size / 2f;
        for (int i = 0; i < 3; i++) {
            float width = paints[i].getStrokeWidth();
            float r = radius - width / 2f;
            if (r <= 0) {
                break;
            }
            oval.set(cx - r, cy - r, cx + r, cy + r);
            int percent = Math.max(0, Math.min(100, values[i]));
            canvas.drawArc(oval, -90f, 360f * percent / 100f, false, paints[i]);
            radius -= width;
        }
    }
}
