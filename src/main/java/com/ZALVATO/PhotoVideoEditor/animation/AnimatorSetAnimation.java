/*
 * AnimationBase subclass with a no-argument constructor and a method declared to return an
 * AnimatorSet.
 */
package com.ZALVATO.PhotoVideoEditor.animation;

import android.animation.AnimatorSet;

public class AnimatorSetAnimation extends AnimationBase {
    public AnimatorSetAnimation() {
    }

    public AnimatorSet createAnimatorSet() {
        throw null;
    }
}
