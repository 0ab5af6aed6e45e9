/*
 * Holds whether an animation is enabled, which AnimationType it uses, and an index.
 */
package com.ZALVATO.PhotoVideoEditor.model;

public class AnimSettings {

    public boolean enabled;
    public ThemeItem.AnimationType animation;
    public int index;

    public AnimSettings(boolean enabled, ThemeItem.AnimationType animation, int index) {
        this.enabled = enabled;
        this.animation = animation;
        this.index = index;
    }

}
