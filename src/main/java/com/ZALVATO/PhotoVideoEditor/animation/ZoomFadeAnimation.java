/*
 * Zooms a view to four times its size while fading it out, then snaps it back. The constructor
 * snapshots scale and alpha. start animates toward 4× and transparent, and its end handler
 * restores the snapshot, makes the view visible and tells the listener. cancelAnimation stops the
 * run quietly and can start it over.
 */
package com.ZALVATO.PhotoVideoEditor.animation;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public class ZoomFadeAnimation extends AnimationBase {
    float initialAlpha;
    float initialScaleX;
    float initialScaleY;
    TimeInterpolator interpolator;
    long duration;
    AnimationListener listener;

    public ZoomFadeAnimation(View view, long duration) {
        this.view = view;
        // The snapshot is taken once here, not at each start, so the end handler always resets the
        // view to these construction-time values.
        this.initialScaleX = view.getScaleX();
        this.initialScaleY = view.getScaleY();
        this.initialAlpha = view.getAlpha();
        this.interpolator = new AccelerateDecelerateInterpolator();
        this.duration = duration;
        this.listener = null;
    }

    public void start() {
        view.animate()
                .scaleX(4.0f)
                .scaleY(4.0f)
                .alpha(0.0f)
                .setInterpolator(interpolator)
                .setDuration(duration)
                .setListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(View.VISIBLE);
                        view.setScaleX(initialScaleX);
                        view.setScaleY(initialScaleY);
                        view.setAlpha(initialAlpha);
                        if (getListener() != null) {
                            getListener().onAnimationEnd(ZoomFadeAnimation.this);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (getListener() != null) {
                            getListener().onAnimationStart(ZoomFadeAnimation.this);
                        }
                    }
                });
    }

    public AnimationListener getListener() {
        return listener;
    }

    public void cancelAnimation(boolean restart) {
        try {
            if (view != null) {
                // The listener is removed before cancel, so no end handler runs: the view keeps
                // its partly zoomed state and the listener hears nothing. A restart animates
                // onward from that state.
                this.view.animate().setListener(null);
                this.view.animate().cancel();
                this.view.clearAnimation();
                if (restart) {
                    start();
                }
            }
        } catch (Exception ignored) {
        }
    }

    public ZoomFadeAnimation setAnimationListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }
}
