/*
 * Stand-in for SpinKit's DoubleBounce (com.github.ybq:Android-SpinKit), which no registry here
 * serves: two white circles on one centre whose sizes pulse in turn while it runs.
 */
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Draws two translucent white circles on the bounds' centre whose radii add up to the full radius,
 * trading size over a two-second cosine cycle; start schedules run every 16 ms, which redraws and
 * reschedules until stop clears running.
 */
public class DoubleBounce extends Drawable implements Animatable, Runnable {

    private static final long FRAME_MILLIS = 16;
    private static final long PERIOD_MILLIS = 2000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private long startTime;

    public DoubleBounce() {
        paint.setColor(Color.WHITE);
        paint.setAlpha(160);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float phase = (SystemClock.uptimeMillis() - startTime) % PERIOD_MILLIS / (float) PERIOD_MILLIS;
        float scale = (float) (1 - Math.cos(2 * Math.PI * phase)) / 2;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * scale, paint);
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius * (1 - scale), paint);
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            startTime = SystemClock.uptimeMillis();
            scheduleSelf(this, startTime + FRAME_MILLIS);
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        invalidateSelf();
        if (running) {
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_MILLIS);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
