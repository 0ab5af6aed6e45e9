/*
 * Draws a 0 to 100 slider whose thumb radius and track insets come from the view's height, and
 * maps each touch x position back onto that range. Every touch event, not only moves, goes through
 * setProgress, which clamps the value, redraws and calls onProgressChanged. onStartTouch fires
 * once on the press and carries the value from before the touch.
 */
package com.ZALVATO.PhotoVideoEditor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar from 0 to 100 with a round thumb. Touching or dragging moves the thumb and
 * reports the new value; setProgress reports it as well.
 */
public class StartPointSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VolumeChangeListener listener;
    /**
     * Kept within 0..100 by setProgress.
     */
    private float progress;

    public interface VolumeChangeListener {
        void onStartTouch(StartPointSeekBar seekBar, float value);

        void onProgressChanged(StartPointSeekBar seekBar, float progress);
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.LTGRAY);
        trackPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.WHITE);
    }

    public void setOnSeekBarChangeListener(VolumeChangeListener listener) {
        this.listener = listener;
    }

    public void setThumbColor(int color) {
        thumbPaint.setColor(color);
        invalidate();
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, this.progress);
        }
    }


    /**
     * The thumb radius is a third of the height, and the track is inset by it at both ends so the
     * thumb never leaves the view.
     */
    private float radius() {
        return getHeight() / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float r = radius();
        // Example: width 300 and height 60 give r 20, so a touch at x 160 gives 140/260*100 ≈
        // 53.8. The Math.max guard avoids dividing by zero when the width is 2r or less.
        float value = (event.getX() - r) / Math.max(1f, getWidth() - 2 * r) * 100f;
        if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            // Reports the value as it was before this press moves it.
            listener.onStartTouch(this, progress);
        }
        setProgress(value);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = radius(), y = getHeight() / 2f;
        canvas.drawLine(r, y, getWidth() - r, y, trackPaint);
        // The thumb centre runs from r at 0 to width minus r at 100.
        canvas.drawCircle(r + (getWidth() - 2 * r) * progress / 100f, y, r, thumbPaint);
    }
}
