/*
 * A frame layout that plays one of the slideshow animations over a list of image paths and hands
 * each effect to a PhotoAnimator. The helper is built with the image list, child 0 of this
 * layout's parent (cast to ImageView) and this layout, so the layout must already be attached to
 * such a parent. If the list is empty, startAnimation does nothing. Otherwise it stops whatever is
 * running, builds AnimSettings from the direction, type and duration, and keeps the returned
 * AnimatorSet so that stopAnimation can end it later.
 */
package com.ZALVATO.PhotoVideoEditor.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.model.AnimSettings;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem;
import com.ZALVATO.PhotoVideoEditor.utility.AnimRecordListener;
import com.ZALVATO.PhotoVideoEditor.utility.PhotoAnimator;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class AnimFrameLayout extends FrameLayout {
    /**
     * Set by startAnimation from the chosen PhotoAnimator method. stopAnimation ends it, cancels
     * it, removes its listeners and sets it to null.
     */
    public AnimatorSet currentAnimator;
    /**
     * Null until setImageList is called. startAnimation returns at once while this is null or
     * empty.
     */
    ArrayList<String> imageList = null;
    /**
     * Built lazily by setImageList or startAnimation. release sets it to null, so the next call
     * builds a fresh helper from the current imageList.
     */
    PhotoAnimator animHelper;
    AnimSettings animParams;
    AnimRecordListener animRecordListener;
    /**
     * currentDuration starts equal to defaultDuration and changes only through setCurrentDuration.
     * Nothing in this class changes defaultDuration.
     */
    int defaultDuration = 4000, currentDuration = 4000;
    /**
     * Set by playAnimation (false) or playReversedAnimation (true) and passed into AnimSettings.
     */
    boolean reversed = false;
    ThemeItem.AnimationType currentAnimation = ThemeItem.AnimationType.ANIM_0;

    public AnimFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        RequestOptions requestOptions = new RequestOptions().placeholder(R.color.transparent);

    }

    /**
     * Dropping the helper makes the next startAnimation or setImageList create a new one.
     */
    public void release() {
        stopAnimation();
        animHelper = null;
    }
    public void startAnimation() {
        if (this.imageList == null || this.imageList.size() == 0) {
            return;
        }
        // Stopping first releases the helper's timers, ends the old AnimatorSet and removes this
        // layout's children, so the new effect starts from an empty layout.
        stopAnimation();
        if (this.animHelper == null) {
            // The cast throws if child 0 of the parent is not an ImageView.
            this.animHelper = new PhotoAnimator(this.imageList, (ImageView) ((ViewGroup) getParent()).getChildAt(0), this);
        }
        invalidate();
        // A new AnimSettings is made on each start, so it captures the direction, type and
        // duration in effect right now.
        this.animParams = new AnimSettings(this.reversed, this.currentAnimation, this.currentDuration);

        // Each animation type maps to one PhotoAnimator method. An unlisted type leaves
        // currentAnimator null, because stopAnimation has already cleared it.
        switch (this.currentAnimation) {
            case ANIM_0:
                this.currentAnimator = this.animHelper.playSplitSlide(this.animParams, this.animRecordListener);
                return;
            case ANIM_1:
                this.currentAnimator = this.animHelper.playColorFade(this.animParams, this.animRecordListener);
                return;
            case ANIM_2:
                this.currentAnimator = this.animHelper.playPulseScale(this.animParams, this.animRecordListener);
                return;
            case ANIM_3:
                this.currentAnimator = this.animHelper.playSpinReveal(this.animParams, this.animRecordListener);
                return;
            case ANIM_4:
                this.currentAnimator = this.animHelper.playMaskSlide(this.animParams, this.animRecordListener);
                return;
            case ANIM_5:
                this.currentAnimator = this.animHelper.playScaleRotate(this.animParams, this.animRecordListener);
                return;
            case ANIM_6:
                this.currentAnimator = this.animHelper.playSplitSlideFull(this.animParams, this.animRecordListener);
                return;
            case ANIM_7:
                this.currentAnimator = this.animHelper.playRotateFade(this.animParams, this.animRecordListener);
                return;
            case ANIM_8:
                this.currentAnimator = this.animHelper.playGridFade(this.animParams, this.animRecordListener);
                return;
            case ANIM_9:
                this.currentAnimator = this.animHelper.playSlideUp(this.animParams, this.animRecordListener);
                return;
            case ANIM_10:
                this.currentAnimator = this.animHelper.playStripSlide(this.animParams, this.animRecordListener);
                return;
            case ANIM_11:
                this.currentAnimator = this.animHelper.playStripReveal(this.animParams, this.animRecordListener);
                return;
            case ANIM_12:
                this.currentAnimator = this.animHelper.playZoomPulse(this.animParams, this.animRecordListener);
                return;
            case ANIM_13:
                this.currentAnimator = this.animHelper.startSlideTimer(this.animParams, this.animRecordListener);
                return;
            case ANIM_14:
                this.currentAnimator = this.animHelper.startTickerSlides(this.animParams, this.animRecordListener);
                return;
            case ANIM_15:
                this.currentAnimator = this.animHelper.playDropFlicker(this.animParams, this.animRecordListener);
                return;
            case ANIM_16:
                this.currentAnimator = this.animHelper.playCollageSlide(this.animParams, this.animRecordListener);
                return;
            case ANIM_17:
                this.currentAnimator = this.animHelper.playStickerSpin(this.animParams, this.animRecordListener);
                return;
            case ANIM_18:
                this.currentAnimator = this.animHelper.playStickerBounce(this.animParams, this.animRecordListener);
                return;
            case ANIM_19:
                this.currentAnimator = this.animHelper.playStaticFrame(this.animParams, this.animRecordListener);
                return;
            case ANIM_20:
                this.currentAnimator = this.animHelper.playFrameOnly(this.animParams, this.animRecordListener);
                return;
            default:
                return;
        }
    }
    /**
     * Sets forward direction, then restarts from the beginning.
     */
    public void playAnimation() {
        reversed = false;
        startAnimation();
    }

    /**
     * Sets reversed direction, then restarts from the beginning.
     */
    public void playReversedAnimation() {
        reversed = true;
        startAnimation();
    }

	/**
	 * Works in order: releases the helper's timers, clears view animations on this layout and on
	 * each child, cancels the children's property animators, ends the AnimatorSet, and finally
	 * removes all children.
	 */
	public void stopAnimation() {
		try {

			if (animHelper != null)
				animHelper.releaseTimers();
			clearAnimation();
			for (int i = 0; i < getChildCount(); i++) {
				View v = getChildAt(i);
				if (v.getAnimation() != null) {
					// Detaches the listener first, because clearAnimation can fire the animation's
					// end callback.
					v.getAnimation().setAnimationListener(null);
				}
				v.clearAnimation();
				v.animate().cancel();
			}
			if (currentAnimator != null) {
				// end moves the set to its final values and notifies its listeners while they are
				// still attached. Only after that are the listeners removed.
				currentAnimator.end();
				currentAnimator.cancel();
				currentAnimator.removeAllListeners();
				currentAnimator = null;

				// Start and immediately cancel a 1 ms scale/rotate/translate set on this layout
				ObjectAnimator scaleDownX = ObjectAnimator
						.ofFloat(this, View.SCALE_X, 1f, 2f);
				ObjectAnimator scaleDownY = ObjectAnimator
						.ofFloat(this, View.SCALE_Y, 1f, 2f);
				ObjectAnimator rotate = ObjectAnimator.ofFloat(this, View.ROTATION,
						0f, 270f);
				ObjectAnimator translate = ObjectAnimator.ofFloat(this,
						View.TRANSLATION_X, 1f, 200f);

				AnimatorSet scaleDown = new AnimatorSet();
				scaleDown.playTogether(scaleDownX, scaleDownY, rotate, translate);
				scaleDown.setDuration(1);
				scaleDown.start();
				scaleDown.cancel();

			}
			removeAllViews();
		} catch (Exception e) {
		}
	}

    public ThemeItem.AnimationType getCurrentAnimation() {
        return this.currentAnimation;
    }

    public int getCurrentDuration() {
        return this.currentDuration;
    }

    public int getDefaultDuration() {
        return this.defaultDuration;
    }

    public ArrayList<String> getImageList() {
        return this.imageList;
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
    public void setAnimRecordListener(AnimRecordListener animRecordListener) {
        this.animRecordListener = animRecordListener;
    }

    /**
     * Does nothing until the helper exists. The previous extraPaths list is emptied in place
     * unless it is the same object, so anyone else holding that ArrayList sees it cleared.
     */
    public void setBlurImageList(ArrayList<String> imageList) {
        if (this.animHelper != null) {
            if (this.animHelper.extraPaths != null && this.animHelper.extraPaths != imageList)
                this.animHelper.extraPaths.clear();
            this.animHelper.extraPaths = imageList;
        }
    }

    /**
     * Changing the type restarts playback at once, in the forward direction.
     */
    public void setCurrentAnimation(ThemeItem.AnimationType currentAnimation) {
        this.currentAnimation = currentAnimation;
        playAnimation();
    }

    public void setCurrentDuration(int currentDuration) {
        // Takes effect only on the next start, because AnimSettings is built in startAnimation.
        this.currentDuration = currentDuration;
    }

    /**
     * The first call builds the helper, so the layout must be attached by then. Later calls hand
     * the new list to the existing helper. Playback is not started here.
     */
    public void setImageList(ArrayList<String> imageList) {
        this.imageList = imageList;
        if (this.animHelper == null) {
            this.animHelper = new PhotoAnimator(this.imageList, (ImageView) ((ViewGroup) getParent()).getChildAt(0), this);
        } else {
            this.animHelper.setImagePaths(imageList);
        }
    }
}
