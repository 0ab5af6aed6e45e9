package com.ZALVATO.PhotoVideoEditor.fallingView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * Draws copies of one drawable falling from the top edge to the bottom edge. snowThread moves
 * them about 60 times a second while it runs; stopSnow stops it and restartSnow starts a new one.
 */
public class SnowfallView extends View {
    public volatile Thread snowThread;
    /** When true the screen does not start the flakes again. */
    public boolean disabled;
    private final ArrayList<float[]> flakes = new ArrayList<>();
    private final Random random = new Random();
    private Drawable fallingImage;
    private int minFlakes = 4, maxFlakes = 12;
    private float speedFactor = 1f;

    public SnowfallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        restartSnow();
    }

    public void setFallingImage(Drawable drawable) {
        fallingImage = drawable;
        startSnowflakes();
    }

    /** How many flakes fall at once: a random count from min to max. */
    public void setFallingRange(int min, int max) {
        minFlakes = min;
        maxFlakes = max;
    }

    /** Scales the falling speed: 0.5 halves it, 2 doubles it again. */
    public void setSpeedFactor(float factor) {
        speedFactor *= factor;
    }

    /** Removes every flake. */
    public void resetSnowflakes() {
        synchronized (flakes) {
            flakes.clear();
        }
        postInvalidate();
    }

    /** Lets a new set of flakes fall from above the top edge. */
    public void startSnowflakes() {
        int count = minFlakes + random.nextInt(Math.max(1, maxFlakes - minFlakes + 1));
        synchronized (flakes) {
            flakes.clear();
            for (int i = 0; i < count; i++) {
                // x and y as fractions of the view, size as a fraction of its width, speed in
                // view heights per second
                flakes.add(new float[]{random.nextFloat(), -random.nextFloat(), 0.06f + random.nextFloat() * 0.06f,
                        0.1f + random.nextFloat() * 0.15f});
            }
        }
        postInvalidate();
    }

    public void stopSnow() {
        Thread thread = snowThread;
        snowThread = null;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void restartSnow() {
        stopSnow();
        final Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (snowThread == Thread.currentThread()) {
                    synchronized (flakes) {
                        for (float[] flake : flakes) {
                            flake[1] += flake[3] * speedFactor / 60f;
                            if (flake[1] > 1f) {
                                flake[1] = -flake[2];
                                flake[0] = random.nextFloat();
                            }
                        }
                    }
                    postInvalidate();
                    try {
                        Thread.sleep(16);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "snowfall");
        thread.setDaemon(true);
        snowThread = thread;
        thread.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (fallingImage == null) {
            return;
        }
        int w = getWidth(), h = getHeight();
        synchronized (flakes) {
            for (float[] flake : flakes) {
                int size = Math.round(flake[2] * w);
                int left = Math.round(flake[0] * w - size / 2f), top = Math.round(flake[1] * h);
                fallingImage.setBounds(left, top, left + size, top + size);
                fallingImage.draw(canvas);
            }
        }
    }
}
