/*
 * Lets a finger tap and drag the view by changing its translation relative to where the press
 * began. A drag starts only once the finger moves past the system touch slop. From then on, each
 * move compares the finger's raw position with the bounds set by the setters, and the limits
 * listener is called only when the inside/outside state flips. The touch listener receives the
 * press, the drag start and the release, and isInDeleteArea gives the release handler the latest
 * state.
 */
package com.ZALVATO.PhotoVideoEditor.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A sticker (its picture is the background) that the finger drags over the video. The finger's
 * screen position is checked against the bounds: past them the sticker is over the delete area,
 * and the screen removes it when it is released there.
 */
public class StickerView extends View {

    public interface OnLimitsListener {
        void onWithinLimits(float x, float y);

        void onOutsideLimits(float x, float y);
    }

    public interface OnStickerTouchListener {
        void onStickerTap(StickerView view, MotionEvent event);

        void onStickerRelease(StickerView view, MotionEvent event);

        void onStickerDragStart(StickerView view, MotionEvent event);
    }

    /**
     * Distance in pixels that a finger may travel before a press counts as a drag.
     */
    private final int touchSlop;
    /**
     * With no bounds set, the full int range means the finger is never outside.
     */
    private int minX = Integer.MIN_VALUE, maxX = Integer.MAX_VALUE;
    private int minY = Integer.MIN_VALUE, maxY = Integer.MAX_VALUE;
    private OnLimitsListener limitsListener;
    private OnStickerTouchListener touchListener;
    /**
     * The raw press position and the translation at that moment; each move is applied as an offset
     * from them.
     */
    private float downX, downY, startTranslationX, startTranslationY;
    private boolean dragging;
    /**
     * Outside state from the latest drag move; only drag moves update it.
     */
    private boolean inDeleteArea;

    public StickerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHorizontalBounds(int min, int max) {
        minX = min;
        maxX = max;
    }

    public void setVerticalBounds(int min, int max) {
        minY = min;
        maxY = max;
    }

    public void setOnLimitsListener(OnLimitsListener listener) {
        limitsListener = listener;
    }

    public void setOnTouchListener(OnStickerTouchListener listener) {
        touchListener = listener;
    }

    public boolean isInDeleteArea() {
        return inDeleteArea;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw screen coordinates are used because getX and getY are relative to this view, and the
        // view itself moves as it is dragged.
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                startTranslationX = getTranslationX();
                startTranslationY = getTranslationY();
                dragging = false;
                if (touchListener != null) {
                    // Fires on every press, before it is known whether a drag follows.
                    touchListener.onStickerTap(this, event);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 8, a move of (6, 6) is 8.49 away, so the drag starts.
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    if (touchListener != null) {
                        touchListener.onStickerDragStart(this, event);
                    }
                }
                if (dragging) {
                    // New translation is the start translation plus the finger's travel since the
                    // press.
                    setTranslationX(startTranslationX + x - downX);
                    setTranslationY(startTranslationY + y - downY);
                    // The bounds test the finger's position, not the sticker's edges.
                    boolean outside = x < minX || x > maxX || y < minY || y > maxY;
                    // The listener hears only about changes, not about every move.
                    if (outside != inDeleteArea && limitsListener != null) {
                        if (outside) {
                            limitsListener.onOutsideLimits(x, y);
                        } else {
                            limitsListener.onWithinLimits(x, y);
                        }
                    }
                    inDeleteArea = outside;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reported after a tap and after a drag alike, and also on cancel.
                if (touchListener != null) {
                    touchListener.onStickerRelease(this, event);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
