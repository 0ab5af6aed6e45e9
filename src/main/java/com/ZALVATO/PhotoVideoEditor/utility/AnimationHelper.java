package com.ZALVATO.PhotoVideoEditor.utility;

import android.view.View;

import com.ZALVATO.PhotoVideoEditor.animation.AnimationListener;
import com.ZALVATO.PhotoVideoEditor.animation.ZoomFadeAnimation;

/**
 * Plays the attention effect on a view: ZoomFadeAnimation, which puts the view back as it was.
 */
public class AnimationHelper {
    private static final long DURATION_MS = 1000;
    private static AnimationHelper instance;

    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    public void startAnimation(View view, AnimationListener listener) {
        new ZoomFadeAnimation(view, DURATION_MS).setAnimationListener(listener).start();
    }
}
