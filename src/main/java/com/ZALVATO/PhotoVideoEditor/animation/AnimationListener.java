/*
 * Callback pair that tells a caller when an animation starts and when it ends.
 */
package com.ZALVATO.PhotoVideoEditor.animation;

public interface AnimationListener {
    void onAnimationEnd(AnimationBase animation);

    void onAnimationStart(AnimationBase animation);
}
