/*
 * Stand-in for the Croller rotary dial widget (not served here): a plain SeekBar (max from
 * android:max) that reports its value to one listener and draws a label over itself.
 */
package com.sdsmdg.harjot.crollerTest;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A SeekBar whose setOnProgressChangedListener replaces any change listener and forwards every
 * progress change, whether the user made it or not. onDraw writes the label centred along the top.
 */
public class Croller extends SeekBar {
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String label = "";

    public Croller(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setOnProgressChangedListener(final onProgressChangedListener listener) {
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawText(label, getWidth() / 2f, labelPaint.getTextSize(), labelPaint);
    }

    public interface onProgressChangedListener {
        void onProgressChanged(int progress);
    }
}
