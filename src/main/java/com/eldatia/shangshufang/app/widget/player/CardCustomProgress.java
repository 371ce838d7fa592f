/*
 * Draws a ring of 41 tick marks around the view's center and colors the leading ticks by a
 * progress value from 0 to 100, with the rest in a grey max color. onDraw strokes one tick at the
 * left edge of a 75 dp circle, rotates the canvas 6.5° about the center and repeats, so the ticks
 * span 260°. setProgress stores the value and invalidates the view to redraw it.
 */
package com.eldatia.shangshufang.app.widget.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.eldatia.shangshufang.app.utils.DisplayUtil;

public class CardCustomProgress extends View {

    final int mCount = 40;
    float ang = 6.5f;
    final float radius = dpToPixel(75);
    final float tickLength = dpToPixel(12);
    float progress = 0;
    int maxColor = Color.parseColor("#a3a3a3");
    int progressColor = Color.GREEN;
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CardCustomProgress(Context context) {
        super(context);
    }

    public CardCustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CardCustomProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private float dpToPixel(int dp) {
        return DisplayUtil.dip2px(getContext(), dp);
    }

    public void init() {
        paint.setTextSize(dpToPixel(40));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setMaxColor(int n) {
        maxColor = n;
    }

    public void setProgressColor(int n) {
        progressColor = n;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float px = getWidth() / 2;
        float py = getHeight() / 2;
        paint.setColor(maxColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStrokeWidth(dpToPixel(2));
        for (int i = 0; i <= mCount; i++) {
            paint.setColor(progressColor);
            // The number of colored ticks is ceil(progress × 40 / 100): progress 50 gives 20, so
            // ticks 0–19 use progressColor and ticks 20–40 use maxColor; progress 0 gives 0, so
            // none are colored.
            if (i >= (int) Math.ceil(progress * mCount / 100))
                paint.setColor(maxColor);
            // Each tick runs inward from the radius for tickLength pixels, left of center, before the
            // canvas turns.
            canvas.drawLine(px - radius, py, px - radius + tickLength, py, paint);
            canvas.rotate(ang, px, py);

        }
        // Rotates the whole view by -40° on every draw, which sets where the 260° arc opens.
        setRotation(-40f);
    }
}
