/*
 * Abstract base that holds the animated view for its animation subclasses.
 */
package com.ZALVATO.PhotoVideoEditor.animation;

import android.view.View;

public abstract class AnimationBase {
    View view;

    public AnimationBase() {}
}
