/*
 * A frame layout that holds a SnowfallView overlay and an AnimFrameLayout, both found by id among
 * its descendants, and switches them together to a theme animation. setAnimation resets the
 * overlay's rotation, scale and flakes and hides it, starts the chosen type on the
 * AnimFrameLayout, and then, for some types, shows the overlay with a matching falling drawable.
 * The layout also holds an aspect ratio, and setting it through setLayoutFormat triggers a redraw
 * and a new layout pass.
 */
package com.ZALVATO.PhotoVideoEditor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem;
import com.ZALVATO.PhotoVideoEditor.fallingView.SnowfallView;

public class CustomFrameLayout extends FrameLayout {
    /**
     * Public, so assigning it directly skips the invalidate and requestLayout that setLayoutFormat
     * performs.
     */
    public ThemeItem.AspectRatio layoutFormat = ThemeItem.AspectRatio.SQUARE;
    SnowfallView snowView;
    AnimFrameLayout animLayout;

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // When the view is inflated from XML, its children are added after the constructor
        // returns, so these lookups can return null here. setAnimation repeats them when needed.
        initViews();
    }

    public void initViews() {
        this.snowView = (SnowfallView) findViewById(R.id.snowview);
        this.animLayout = (AnimFrameLayout) findViewById(R.id.animLayout);
    }

    public ThemeItem.AspectRatio getLayoutFormat() {
        return this.layoutFormat;
    }
    public void setAnimation(ThemeItem.AnimationType animType) {
        // Looks the views up again if either one is still missing.
        if (this.snowView == null || this.animLayout == null) {
            initViews();
        }
        // Resets the transforms on each call, because ANIM_1 flips scaleY to -1 and that would
        // otherwise carry over to the next type.
        this.snowView.setRotation(0.0f);
        this.animLayout.setAlpha(1.0f);
        this.snowView.setScaleX(1.0f);
        this.snowView.setScaleY(1.0f);
        this.snowView.resetSnowflakes();
        // Hidden here; each case sets View.VISIBLE to show the overlay.
        this.snowView.setVisibility(View.INVISIBLE);
        this.animLayout.setCurrentAnimation(animType);
        // This range is set before the switch as the default. ANIM_2 replaces it with 2 and 4.
        this.snowView.setFallingRange(4, 12);
        // Types not listed here, such as ANIM_6, ANIM_9 to ANIM_11 and ANIM_13 and above, leave
        // the overlay hidden. ANIM_0 and ANIM_5 share the snowflake drawable.
        switch (animType) {
            case ANIM_0:
            case ANIM_5:
                if (this.snowView != null) {
                    this.snowView.setVisibility(View.VISIBLE);
                    this.snowView.setFallingImage(getResources().getDrawable(R.drawable.snowflake));
                    return;
                }
                return;
            case ANIM_1:
                if (this.snowView != null) {
                    this.snowView.setVisibility(View.VISIBLE);
                    this.snowView.setFallingImage(getResources().getDrawable(R.drawable.heart));
                    // A scaleY of -1 mirrors the overlay vertically, so the hearts are drawn
                    // upside down.
                    this.snowView.setScaleY(-1.0f);
                    return;
                }
                return;
            case ANIM_2:
                if (this.snowView != null) {
                    this.snowView.setVisibility(View.VISIBLE);
                    // Replaces the 4 to 12 range set before the switch, for this type only.
                    this.snowView.setFallingRange(2, 4);
                    this.snowView.setFallingImage(getResources().getDrawable(R.drawable.heart2));
                    return;
                }
                return;
            case ANIM_3:
                if (this.snowView != null) {
                    this.snowView.setVisibility(View.VISIBLE);
                    this.snowView.setFallingImage(getResources().getDrawable(R.drawable.heart));
                    return;
                }
                return;
            case ANIM_4:
                if (this.snowView != null) {
                    this.snowView.setVisibility(View.VISIBLE);
                    this.snowView.setFallingImage(getResources().getDrawable(R.drawable.pink_rose2));
                    return;
                }
                return;
            case ANIM_7:
                if (this.snowView != null) {
                    this.snowView.setVisibility(View.VISIBLE);
                    this.snowView.setFallingImage(getResources().getDrawable(R.drawable.white_flowers));
                    return;
                }
                return;
            case ANIM_8:
                if (this.snowView != null) {
                    this.snowView.setVisibility(View.VISIBLE);
                    this.snowView.setFallingImage(getResources().getDrawable(R.drawable.color_flowers));
                    return;
                }
                return;
            case ANIM_12:
                if (this.snowView != null) {
                    this.snowView.setVisibility(View.VISIBLE);
                    this.snowView.setFallingImage(getResources().getDrawable(R.drawable.snowflakem));
                    return;
                }
                return;
            default:
                return;
        }
    }
    public void setLayoutFormat(ThemeItem.AspectRatio layoutFormat) {
        this.layoutFormat = layoutFormat;
        // invalidate redraws the view, and requestLayout measures and lays it out again for the
        // new aspect ratio.
        invalidate();
        requestLayout();
    }
}
