/*
 * Builds and runs slideshow effects for a list of photo paths inside one container view. Each play
 * or start method clears the container and stacks new views holding the first photo, some inside a
 * FrameLayout and some with strips, a caption or stickers. Most methods then start Android
 * animators whose repeats or restarts give one pass per photo when settings.enabled is set, and
 * run endlessly otherwise. On each repeat or cycle end a listener calls onImageChanged, loads the
 * photo at currentIndex into the children by position and advances currentIndex, wrapping to 0;
 * end listeners report start and end and, in record mode, onRecordingFinished with the per-photo
 * duration. Masked cut-outs come from loadMaskedPhoto and loadMaskedPhotoRes, which leave the
 * result in the shared maskBitmap for the caller to copy into Glide and recycle. Two effects are
 * driven instead by ZoomFadeAnimation and TileShatterAnimation callbacks, which releaseTimers
 * detaches.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.animation.AnimationBase;
import com.ZALVATO.PhotoVideoEditor.animation.AnimationListener;
import com.ZALVATO.PhotoVideoEditor.animation.AnimatorSetAnimation;
import com.ZALVATO.PhotoVideoEditor.animation.TileShatterAnimation;
import com.ZALVATO.PhotoVideoEditor.animation.ZoomFadeAnimation;
import com.ZALVATO.PhotoVideoEditor.font.FontPaths;
import com.ZALVATO.PhotoVideoEditor.model.AnimSettings;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem;
import com.ZALVATO.PhotoVideoEditor.view.MaskImageView;

import java.util.ArrayList;

/**
 * One instance serves one container. Every play and start method resets currentIndex, callback,
 * reverse and animType and rebuilds the children. frameListener and endListener read those fields
 * when they run rather than capturing them, so they act on whatever effect was set up last.
 */
public class PhotoAnimator {

    /**
     * Optional overlay photo paths, read in frameListener with the same currentIndex as
     * imagePaths. When it is non-empty it needs an entry for every index imagePaths reaches.
     * Otherwise get throws, and the catch in onAnimationRepeat skips the index increment, so the
     * same index is used again on the next repeat.
     */
    public ArrayList<String> extraPaths;
    /**
     * currentIndex is the index of the next photo to show; setup loads index 0 itself, so every
     * setup sets it to 1. duration is the per-photo time handed to onRecordingFinished, worked out
     * by each setup method from settings.index.
     */
    int currentIndex = 1, duration;
    /**
     * Receiver of start, end, photo-change and recording events; most uses check it for null
     * first.
     */
    AnimRecordListener callback = null;
    /**
     * Copied from settings.enabled at setup. When true, the setup methods give animators a finite
     * repeat count (one pass per photo), and the listeners add onRecordingStarted and
     * onRecordingFinished. When false, the animators repeat without end.
     */
    boolean reverse = false;
    /**
     * The theme animation from settings. frameListener picks its photo-swapping branch from it:
     * ANIM_11, ANIM_17, ANIM_3, ANIM_8, or the plain branch for any other value.
     */
    ThemeItem.AnimationType animType;
    AnimatorSetAnimation frameClock;
    /**
     * Custom animations created by startSlideTimer and startTickerSlides; releaseTimers detaches
     * their listeners and drops the references.
     */
    ZoomFadeAnimation fadeTicker;
    TileShatterAnimation slideTicker;
    /**
     * Photo file paths in play order, held by reference, so changes made to the list by its owner
     * show up at the next swap. Every setup reads index 0, so the list must hold at least one
     * path.
     */
    private ArrayList<String> imagePaths;
    /**
     * Optional view that frameListener's plain branch fills from extraPaths; may be null.
     */
    private ImageView overlayView;
    /**
     * The view group every effect clears and fills. Its width and height size the strips, masks
     * and travel distances, so all of these are zero until it has been laid out.
     */
    private ViewGroup container;
    /**
     * Glide cross-fade factory with cross-fading enabled, so the old drawable fades out while the
     * new one fades in, rather than the new one simply being drawn over it. Shared by every swap
     * that uses withCrossFade.
     */
    com.bumptech.glide.request.transition.DrawableCrossFadeFactory crossFadeFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

    /**
     * Stores the three references; nothing is loaded or started until a play or start method runs.
     */
    public PhotoAnimator(ArrayList<String> imagePathsList, ImageView overlayImageView, ViewGroup vgContainer) {
        imagePaths = imagePathsList;
        container = vgContainer;
        overlayView = overlayImageView;
    }


    /**
     * Shared repeat listener. Each setup that uses it attaches it to exactly one animator of its
     * set, so onAnimationRepeat runs once per photo pass and swaps in the photo at currentIndex.
     * Its start and end callbacks only log.
     */
    private Animator.AnimatorListener frameListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            Log.e("Animator", "onAnimationStart");
        }

        @Override
        public void onAnimationStart(Animator animator, boolean b) {
            Log.e("Animator", "onAnimationStartRev");
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            Log.e("Animator", "onAnimationEnd");
        }

        @Override
        public void onAnimationEnd(Animator animator, boolean b) {
            Log.e("Animator", "onAnimationEndRev");
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            Log.e("Animator", "onAnimationCancel");
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

            // With a repeat count of size - 1, this runs size - 1 times. Photo 0 was loaded at
            // setup, so for 3 photos it loads index 1 and then index 2. In endless mode it wraps
            // back to 0 and keeps going.
            Log.e("Animator", "onAnimationRepeat");
            try {

                // The callback hears of the change before any new image is requested, since the
                // Glide loads below complete later.
                if (callback != null) {
                    callback.onImageChanged();
                }

                // Wraps the index for endless mode. Equality is enough here because, in the normal
                // path, the index only grows by one per repeat.
                if (currentIndex == imagePaths.size()) currentIndex = 0;
                // The container's shape decides the branch: effects that add ImageViews directly
                // take the first branch, and effects that wrap their views in a FrameLayout take
                // the second. getChildAt(0) returns null on an empty container, which fails both
                // tests.
                if (container.getChildAt(0) instanceof ImageView) {
                    if (container.getChildCount() != 0) {
                        // Two-layer effects: child 0 gets the photo cropped to fill, and child 1
                        // gets a layer on top.
                        if (animType == ThemeItem.AnimationType.ANIM_11 || animType == ThemeItem.AnimationType.ANIM_17) {
                            if (animType == ThemeItem.AnimationType.ANIM_11) {
                                // Resets the mask to heart_mask before loadMaskedPhoto reads
                                // maskType.
                                maskType = 0;
                                com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) container.getChildAt(0));
                                // loadMaskedPhoto leaves the cut-out photo in maskBitmap, or
                                // leaves it null or recycled if something failed, hence the check
                                // that follows.
                                loadMaskedPhoto(container, (imagePaths.get(currentIndex)));
                                if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                    // Glide receives a copy, so maskBitmap can be recycled at once
                                    // without touching the pixels Glide still has to draw.
                                    com.bumptech.glide.Glide.with(container.getContext()).load(maskBitmap.copy(maskBitmap.getConfig(), true)).centerInside().into((ImageView) container.getChildAt(1));
                                    maskBitmap.recycle();
                                }
                            } else if (animType == ThemeItem.AnimationType.ANIM_17) {
                                com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) container.getChildAt(0));
                                // Child 1 gets the shape9 drawable again on each repeat instead of
                                // a masked photo.
                                com.bumptech.glide.Glide.with(container.getContext()).load(R.drawable.shape9).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into((ImageView) container.getChildAt(1));

                            }

                        } else {

                            // Every ImageView child is refilled. Children of other types, such as
                            // the plain Views and the TextView in playStripReveal, fail the
                            // instanceof test and are skipped.
                            for (int i = 0; i < container.getChildCount(); i++) {
                                if (container.getChildAt(i) instanceof ImageView) {
                                    if (animType == ThemeItem.AnimationType.ANIM_3 || animType == ThemeItem.AnimationType.ANIM_8) {

                                        // maskType steps through the three masks as the loop meets
                                        // ImageView children, and is reset once it passes 2.
                                        // Example: with two ImageView children and maskType 1, the
                                        // masked child gets hexagon_mask on this repeat, star_mask
                                        // on the next, then heart_mask, and the cycle starts
                                        // again.
                                        if (maskType > 2)
                                            maskType = 0;
                                        // Child 0 is the backdrop and takes the whole photo; every
                                        // later ImageView child gets the masked cut-out.
                                        if (i == 0)
                                            com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) container.getChildAt(0));
                                        else {
                                            loadMaskedPhoto(container, (imagePaths.get(currentIndex)));
                                            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                                com.bumptech.glide.Glide.with(container).load(maskBitmap.copy(maskBitmap.getConfig(), true)).fitCenter().into((ImageView) container.getChildAt(i));
                                                maskBitmap.recycle();
                                            }
                                        }
                                        // ANIM_8 keeps heart_mask on every repeat; ANIM_3 moves on
                                        // to the next mask.
                                        if (animType == ThemeItem.AnimationType.ANIM_8) {
                                            maskType = 0;
                                        } else {
                                            maskType++;
                                        }

                                    } else {
                                        // Plain branch: each ImageView child gets the whole photo
                                        // with no crop option, so Glide fits it according to each
                                        // view's own scale type.
                                        com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into((ImageView) container.getChildAt(i));
                                        if (overlayView != null) {
                                            // The overlay is reloaded with the same path once for
                                            // each ImageView child; see extraPaths for the length
                                            // it needs.
                                            if (extraPaths != null && extraPaths.size() != 0) {

                                                com.bumptech.glide.Glide.with(container.getContext()).load(extraPaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into(overlayView);

                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (container.getChildAt(0) instanceof FrameLayout) {

                    // FrameLayout effects keep the photo pair in the layout's first two children.
                    // Child 0 shows the current photo, and child 1, the view that slides or drops
                    // in, shows the one after it.
                    FrameLayout layout = (FrameLayout) container.getChildAt(0);
                    com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) layout.getChildAt(0));
                    // Next index with wrap-around: for 3 photos and currentIndex 2, child 0 gets
                    // photo 2 and child 1 gets photo 0.
                    int temp = currentIndex + 1;
                    if (temp >= imagePaths.size()) {
                        temp = 0;
                    }

                    com.bumptech.glide.Glide.with(container).load(imagePaths.get(temp)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) layout.getChildAt(1));

                }
                // Reached only when every step above succeeded; an exception skips this, so the
                // next repeat uses the same index.
                currentIndex++;
            } catch (Exception e) {
                // On failure, the index is pulled back one place when it sits at or past the end.
                // Example: if the list shrank to 2 while the index was 3, get throws, the index
                // becomes 2, and the next repeat wraps it to 0.
                if (currentIndex >= imagePaths.size()) {
                    currentIndex--;
                }
            }
        }
    };
    /**
     * Shared end listener attached to the outer set of most animator-based effects. It reports
     * start and end, plus onRecordingStarted and onRecordingFinished(duration) in record mode.
     */
    private Animator.AnimatorListener endListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            Log.e("Aniiiim", "save");
            // In record mode, the recording start is reported right after the animation start.
            if (callback != null) {
                callback.onAnimationStarted();
                if (reverse) {
                    callback.onRecordingStarted();
                }
            }
        }

        // Both start overloads do the same work: platforms that have the two-argument form call
        // that one, and older platforms know only the one-argument form.
        @Override
        public void onAnimationStart(Animator animator, boolean b) {
            Log.e("Aniiiim", "saveRep");
            if (callback != null) {
                callback.onAnimationStarted();
                if (reverse) {
                    callback.onRecordingStarted();
                }
            }
        }

        // duration is what the starting method stored: the time one photo plays.
        @Override
        public void onAnimationEnd(Animator animator) {
            Log.e("Aniiiim", "end");
            // An AnimatorSet ends only after all its children end, so with endless repeat counts
            // this runs only when the set is cancelled or ended from outside.
            if (callback != null) {
                callback.onAnimationEnded();
                if (reverse) {
                    callback.onRecordingFinished(duration);
                }
            }
        }

        @Override
        public void onAnimationEnd(Animator animator, boolean b) {
            Log.e("Aniiiim", "reverse-end");
            if (callback != null) {
                callback.onAnimationEnded();
                if (reverse) {
                    callback.onRecordingFinished(duration);
                }
            }
        }

        // Cancelling an Animator reports onAnimationCancel and then onAnimationEnd, so a cancelled
        // run still reaches the end callbacks above, including the recording finish in record
        // mode.
        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };
    /**
     * Scratch bitmaps written by loadMaskedPhoto and loadMaskedPhotoRes. maskBitmap ends up
     * holding the photo cut to the mask shape; callers hand Glide a copy and then recycle it.
     * overlayBitmap holds the decoded photo only until it has been drawn.
     */
    Bitmap maskBitmap, overlayBitmap;
    /**
     * Mask choice read by loadMaskedPhoto: 2 gives hexagon_mask, 1 gives star_mask, and any other
     * value gives heart_mask.
     */
    int maskType = 0;

    /**
     * Swaps the list without touching currentIndex or the running animators; the new list is read
     * at the next photo swap.
     */
    public void setImagePaths(ArrayList<String> imagePaths) {
        this.imagePaths = imagePaths;
    }


    /**
     * Four copies of the first photo fly apart along the two diagonals over a 70% copy, and the
     * two copies on the main diagonal also shrink to half size and back. All parts start together
     * and share one length, so each pass is one photo.
     */
    public AnimatorSet playSplitSlide(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        // loopCount is the repeat count for record mode: size - 1 repeats give one pass per photo,
        // so 4 photos give 3 repeats and 4 passes. A repeat count of -1 is ValueAnimator.INFINITE.
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        // Drops the previous effect's views; the listeners rely on the child positions set up
        // below.
        container.removeAllViews();
        animType = settings.animation;

        ImageView iv, iv2, iv3, iv4, motherView;
        AnimatorSet firstPhoto, secondPhoto, thirdPhoto, fourthPhoto;
        ObjectAnimator scaleMotherX, scaleMotherY, scaleMirrorX, scaleMirrorY, moveMother, moveMirror;
        // Half the container width, read now. It is 0 if the container has not been laid out yet,
        // and the copies then only move from -32 to 0.
        int afterWidth = container.getWidth() / 2;
        // Index 0 is loaded directly below, so the first repeat shows index 1.
        currentIndex = 1;
        this.callback = listener;
        // settings.index serves as the per-photo pass length in milliseconds.
        reverse = settings.enabled;
        duration = settings.index;
        // Children in order are iv (0), motherView (1), iv2 (2), iv3 (3) and iv4 (4);
        // frameListener's ImageView branch refills them in that order.
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);

        // The bottom copy is drawn at 70% opacity under the moving ones.
        iv.setAlpha(0.7f);
        motherView = new ImageView(container.getContext());
        motherView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        motherView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(motherView);
        motherView.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
        container.addView(motherView);

        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv2);
        container.addView(iv2);
        iv2.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
        iv3 = new ImageView(container.getContext());
        iv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv3);
        iv3.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);

        container.addView(iv3);
        iv4 = new ImageView(container.getContext());
        iv4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv4);
        container.addView(iv4);
        iv4.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);

        fourthPhoto = new AnimatorSet();


        // Moves iv4 from -32 to afterWidth on both axes, toward the lower right; a 1080 px wide
        // container sends it to 540 px. Translation animators keep the default restart mode, so
        // each pass starts over from -32.
        scaleMotherX = ObjectAnimator.ofFloat(iv4, View.TRANSLATION_X, -32, afterWidth);
        if (settings.enabled) {
            scaleMotherX.setRepeatCount(loopCount);
        } else {
            scaleMotherX.setRepeatCount(-1);
        }
        scaleMotherY = ObjectAnimator.ofFloat(iv4, View.TRANSLATION_Y, -32, afterWidth);
        if (settings.enabled) {
            scaleMotherY.setRepeatCount(loopCount);
        } else {
            scaleMotherY.setRepeatCount(-1);
        }
        // A single value animates from the view's current scale (1 at first) to 0.5. REVERSE then
        // brings it back on the next pass, so the copy shrinks on odd passes and grows on even
        // ones.
        scaleMirrorX = ObjectAnimator.ofFloat(iv4, "scaleX", 0.5f);
        scaleMirrorX.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorX.setRepeatCount(loopCount);
        } else {
            scaleMirrorX.setRepeatCount(-1);
        }
        scaleMirrorY = ObjectAnimator.ofFloat(iv4, "scaleY", 0.5f);

        scaleMirrorY.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorY.setRepeatCount(loopCount);
        } else {
            scaleMirrorY.setRepeatCount(-1);
        }
        // Only this animator gets frameListener, so the photo changes once per pass rather than
        // once per animator.
        scaleMirrorY.addListener(frameListener);
        fourthPhoto.playTogether(scaleMotherX, scaleMotherY, scaleMirrorX, scaleMirrorY);
        // The set's duration is pushed down to each of its children, so all four animators pass at
        // the same rate.
        fourthPhoto.setDuration(duration);


        thirdPhoto = new AnimatorSet();
        // iv3 mirrors iv4, moving toward the upper left.
        scaleMotherX = ObjectAnimator.ofFloat(iv3, View.TRANSLATION_X, -32, -afterWidth);
        if (settings.enabled) {
            scaleMotherX.setRepeatCount(loopCount);
        } else {
            scaleMotherX.setRepeatCount(-1);
        }
        scaleMotherY = ObjectAnimator.ofFloat(iv3, View.TRANSLATION_Y, -32, -afterWidth);
        if (settings.enabled) {
            scaleMotherY.setRepeatCount(loopCount);
        } else {
            scaleMotherY.setRepeatCount(-1);
        }
        scaleMirrorX = ObjectAnimator.ofFloat(iv3, "scaleX", 0.5f);
        scaleMirrorX.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorX.setRepeatCount(loopCount);
        } else {
            scaleMirrorX.setRepeatCount(-1);
        }
        scaleMirrorY = ObjectAnimator.ofFloat(iv3, "scaleY", 0.5f);

        scaleMirrorY.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorY.setRepeatCount(loopCount);
        } else {
            scaleMirrorY.setRepeatCount(-1);
        }
        thirdPhoto.playTogether(scaleMotherX, scaleMotherY, scaleMirrorX, scaleMirrorY);
        thirdPhoto.setDuration(duration);

        // iv2 goes up and to the right, and motherView, further below, goes down and to the left,
        // completing the four diagonals.
        moveMother = ObjectAnimator.ofFloat(iv2, View.TRANSLATION_X, 0f, afterWidth);
        if (settings.enabled) {
            moveMother.setRepeatCount(loopCount);
        } else {
            moveMother.setRepeatCount(-1);
        }

        moveMirror = ObjectAnimator.ofFloat(iv2, View.TRANSLATION_Y, 0f, -afterWidth);
        if (settings.enabled) {
            moveMirror.setRepeatCount(loopCount);
        } else {
            moveMirror.setRepeatCount(-1);
        }

        scaleMirrorX = ObjectAnimator.ofFloat(iv2, "scaleX", 0.5f);
        scaleMirrorX.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorX.setRepeatCount(loopCount);
        } else {
            scaleMirrorX.setRepeatCount(-1);
        }
        scaleMirrorY = ObjectAnimator.ofFloat(motherView, "scaleY", 0.5f);
        scaleMirrorY.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorY.setRepeatCount(loopCount);
        } else {
            scaleMirrorY.setRepeatCount(-1);
        }


        secondPhoto = new AnimatorSet();
        secondPhoto.playTogether(moveMother, moveMirror);
        secondPhoto.setDuration(duration);

        moveMother = ObjectAnimator.ofFloat(motherView, View.TRANSLATION_X, 0, -afterWidth);
        if (settings.enabled) {
            moveMother.setRepeatCount(loopCount);
        } else {
            moveMother.setRepeatCount(-1);
        }
        moveMirror = ObjectAnimator.ofFloat(motherView, View.TRANSLATION_Y, 0, afterWidth);
        if (settings.enabled) {
            moveMirror.setRepeatCount(loopCount);
        } else {
            moveMirror.setRepeatCount(-1);
        }
        firstPhoto = new AnimatorSet();
        firstPhoto.playTogether(moveMother, moveMirror);
        firstPhoto.setDuration(duration);

        AnimatorSet seq = new AnimatorSet();

        // play(...).with(...) starts all four sets together, the same as playTogether.
        seq.play(firstPhoto).with(secondPhoto).with(thirdPhoto).with(fourthPhoto);

        // Only the outer set reports to endListener, so start and end are reported once per run.
        seq.addListener(endListener);
        seq.start();

        // Returned so the caller can cancel or end the run.
        return seq;
    }

    /**
     * Two copies of the first photo, one under a blue DARKEN filter and one under a red one, slide
     * apart in opposite directions and fade from full to 30% opacity. A third, unfiltered copy at
     * 70% sits on top.
     */
    public AnimatorSet playColorFade(AnimSettings settings, AnimRecordListener listener) {
        currentIndex = 1;
        // maskType is reset to 0 (heart_mask) for any masked swap that follows.
        maskType = 0;
        animType = settings.animation;
        int loopCount;

        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();


        this.callback = listener;
        reverse = settings.enabled;
        ImageView iv, iv2, iv3;
        ObjectAnimator moveFirst, moveSecond, alphaFirst, alphaSecond;

        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).fitCenter().into(iv);
        iv.setColorFilter(Color.BLUE, PorterDuff.Mode.DARKEN);
        container.addView(iv);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).fitCenter().into(iv2);
        container.addView(iv2);
        iv2.setColorFilter(Color.RED, PorterDuff.Mode.DARKEN);

        iv3 = new ImageView(container.getContext());
        iv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).fitCenter().into(iv3);
        container.addView(iv3);
        iv3.setAlpha(0.7f);
        AnimatorSet mainAnim = new AnimatorSet();

        AnimatorSet blueAnim = new AnimatorSet();

        // Fixed pixel distances from -32 to 122 that do not follow the container size; translation
        // restarts from -32 on each pass.
        moveFirst = ObjectAnimator.ofFloat(iv, View.TRANSLATION_X, -32, 122);

        if (settings.enabled) {
            moveFirst.setRepeatCount(loopCount);
        } else {
            moveFirst.setRepeatCount(-1);
        }
        alphaFirst = ObjectAnimator.ofFloat(iv, View.ALPHA, 1, 0.3f);
        if (settings.enabled) {
            alphaFirst.setRepeatCount(loopCount);
        } else {
            alphaFirst.setRepeatCount(-1);
        }
        moveSecond = ObjectAnimator.ofFloat(iv2, View.TRANSLATION_X, -32, -122);
        if (settings.enabled) {
            moveSecond.setRepeatCount(loopCount);
        } else {
            moveSecond.setRepeatCount(-1);
        }
        alphaSecond = ObjectAnimator.ofFloat(iv2, View.ALPHA, 1, 0.3f);
        if (settings.enabled) {
            alphaSecond.setRepeatCount(loopCount);
        } else {
            alphaSecond.setRepeatCount(-1);
        }
        // frameListener is attached to alphaFirst, one animator of the four, so one swap happens
        // per pass.
        alphaFirst.addListener(frameListener);
        // duration is set before the sets use it; setDuration returns the set, which is why
        // playTogether can be chained on it.
        duration = settings.index;
        blueAnim.setDuration(duration).playTogether(moveFirst, alphaFirst);

        mainAnim.setDuration(duration).playTogether(moveSecond, alphaSecond);
        AnimatorSet ani = new AnimatorSet();
        ani.playTogether(blueAnim, mainAnim);
        ani.addListener(endListener);
        ani.start();

        return ani;
    }

    /**
     * Works like playSplitSlide, but each copy moves along one axis by the full container width
     * (motherView down, iv2 up, iv3 left and iv4 right) all at once and without scaling.
     */
    public AnimatorSet playStripSlide(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        animType = settings.animation;
        duration = settings.index;
        ImageView iv, iv2, iv3, iv4, motherView;
        AnimatorSet firstPhoto, secondPhoto, thirdPhoto, fourthPhoto;
        ObjectAnimator scaleMotherX, moveMother;
        // Full width, so each copy ends one whole container width away; the value is 0 before
        // layout.
        int afterWidth = container.getWidth();
        currentIndex = 1;
        this.callback = listener;
        reverse = settings.enabled;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);
        iv.setAlpha(0.7f);
        motherView = new ImageView(container.getContext());
        motherView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        motherView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(motherView);
        motherView.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
        container.addView(motherView);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv2);
        container.addView(iv2);
        iv2.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
        iv3 = new ImageView(container.getContext());
        iv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv3);
        iv3.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
        container.addView(iv3);
        iv4 = new ImageView(container.getContext());
        iv4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv4);
        container.addView(iv4);
        iv4.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
        fourthPhoto = new AnimatorSet();
        scaleMotherX = ObjectAnimator.ofFloat(iv4, View.TRANSLATION_X, -32, afterWidth);

        if (settings.enabled) {
            scaleMotherX.setRepeatCount(loopCount);
        } else {
            scaleMotherX.setRepeatCount(-1);
        }


        fourthPhoto.playTogether(scaleMotherX);
        fourthPhoto.setDuration(duration);
        // frameListener is added to iv4's animator after the animator went into the set, which
        // still works because the set holds the same object.
        scaleMotherX.addListener(frameListener);
        thirdPhoto = new AnimatorSet();
        scaleMotherX = ObjectAnimator.ofFloat(iv3, View.TRANSLATION_X, -32, -afterWidth);

        if (settings.enabled) {
            scaleMotherX.setRepeatCount(loopCount);
        } else {
            scaleMotherX.setRepeatCount(-1);
        }
        thirdPhoto.playTogether(scaleMotherX);
        thirdPhoto.setDuration(duration);
        secondPhoto = new AnimatorSet();
        moveMother = ObjectAnimator.ofFloat(iv2, View.TRANSLATION_Y, 0f, -afterWidth);

        if (settings.enabled) {
            moveMother.setRepeatCount(loopCount);
        } else {
            moveMother.setRepeatCount(-1);
        }
        secondPhoto.playTogether(moveMother);
        secondPhoto.setDuration(duration);
        firstPhoto = new AnimatorSet();
        moveMother = ObjectAnimator.ofFloat(motherView, View.TRANSLATION_Y, 0, afterWidth);

        if (settings.enabled) {
            moveMother.setRepeatCount(loopCount);
        } else {
            moveMother.setRepeatCount(-1);
        }
        firstPhoto.playTogether(moveMother);
        firstPhoto.setDuration(duration);
        AnimatorSet seq = new AnimatorSet();

        seq.play(firstPhoto).with(secondPhoto).with(thirdPhoto).with(fourthPhoto);

        seq.addListener(endListener);
        seq.start();

        return seq;
    }

    /**
     * Builds a cropped backdrop, a masked copy, four coloured quarter-width strips and a caption.
     * The strips drop in one after another, the caption then slides in from the right while fading
     * in, and the masked copy then pulses once per photo. Only the pulse repeats, so the strips
     * and caption play once per run.
     */
    public AnimatorSet playStripReveal(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        animType = settings.animation;
        // Strip width is a quarter of the container: 1080 px gives 270 px strips at x 0, 270, 540
        // and 810.
        int afterWidth = container.getWidth() / 4;
        Log.e("hhh", "" + container.getHeight() / 4);
        Log.e("www", "" + afterWidth);
        Log.e("hhhxy", container.getX() + ":" + container.getY());
        ImageView iv, iv2;
        AnimatorSet firstPhoto, secondPhoto, thirdPhoto, fourthPhoto;
        ObjectAnimator moveFirst, moveSecond;
        // currentIndex and maskType restart, so the first cut uses heart_mask and the first pulse
        // repeat loads index 1.
        currentIndex = 1;
        maskType = 0;
        // duration of each strip step
        long stepDuration = settings.index / 4;
        // duration is the time the run plays per photo: the five steps before the pulsing scale
        // (four strips in sequence, then the caption) once, then one pulse of stepDuration per
        // photo. Example: index 2000 and 3 photos give (5 * 500 + 3 * 500) / 3 = 1333.
        duration = Math.round((5 + loopCount + 1) * stepDuration / (float) (loopCount + 1));
        this.callback = listener;
        reverse = settings.enabled;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The masked copy of photo 0, cut with heart_mask because maskType is 0; if the cut
        // failed, iv2 stays empty until the first swap.
        loadMaskedPhoto(container, (imagePaths.get(0)));
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            com.bumptech.glide.Glide.with(container.getContext()).load(maskBitmap.copy(maskBitmap.getConfig(), true)).centerInside().into(iv2);
            maskBitmap.recycle();
        }
        container.addView(iv2);

        // Plain coloured Views rather than ImageViews, so frameListener's loops skip them. They
        // start fully transparent and are placed side by side with setX.
        View strip = new View(container.getContext());
        strip.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        strip.setBackgroundColor(container.getContext().getResources().getColor(R.color.red));
        strip.setAlpha(0.0f);
        strip.setX(0);

        container.addView(strip);
        View strip2 = new View(container.getContext());
        strip2.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        strip2.setBackgroundColor(container.getContext().getResources().getColor(R.color.blue));
        strip2.setX(afterWidth);
        strip2.setAlpha(0.0f);
        container.addView(strip2);

        View strip3 = new View(container.getContext());
        strip3.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        strip3.setBackgroundColor(container.getContext().getResources().getColor(R.color.bright_pink));
        strip3.setX(afterWidth * 2);
        strip3.setAlpha(0.0f);

        container.addView(strip3);

        View strip4 = new View(container.getContext());
        strip4.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        strip4.setBackgroundColor(container.getContext().getResources().getColor(R.color.yellow));
        strip4.setX(afterWidth * 3);
        strip4.setAlpha(0.0f);

        container.addView(strip4);

        // A caption that fills the container, with its text anchored at the bottom centre; it
        // starts invisible.
        TextView iv5 = new TextView(container.getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

        iv5.setLayoutParams(params2);

        // The padding on every side is the dpToPx result for 5.
        int newSize = AppHelper.dpToPx(container.getContext(), 5);

        iv5.setPadding(newSize, newSize, newSize, newSize);

        iv5.setText("\"You make my heart beat again\"");
        iv5.setTextColor(Color.WHITE);
        iv5.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // Text size is 9% of the container width in pixels: a 1080 px container gives 97.2 px.
        iv5.setTextSize(TypedValue.COMPLEX_UNIT_PX, container.getWidth() * 9.0f / 100.0f);

        iv5.setAlpha(0.0f);
        // Typeface from the first entry of FontPaths.fontPaths, loaded from the app's assets.
        iv5.setTypeface(Typeface.createFromAsset(container.getContext().getAssets(), FontPaths.fontPaths.get(0)));

        container.addView(iv5);
        AnimatorSet baseAnimator, baseAnimator2, baseAnimator3, baseAnimator4;
        // Each strip fades to 30% opacity while sliding into place from one container height
        // above, taking one stepDuration.
        moveFirst = ObjectAnimator.ofFloat(strip, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(strip, "translationY", -container.getHeight(), 0);

        baseAnimator = new AnimatorSet();
        baseAnimator.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        moveFirst = ObjectAnimator.ofFloat(strip2, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(strip2, "translationY", -container.getHeight(), 0);

        baseAnimator2 = new AnimatorSet();
        baseAnimator2.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        moveFirst = ObjectAnimator.ofFloat(strip3, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(strip3, "translationY", -container.getHeight(), 0);

        baseAnimator3 = new AnimatorSet();
        baseAnimator3.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        moveFirst = ObjectAnimator.ofFloat(strip4, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(strip4, "translationY", -container.getHeight(), 0);

        baseAnimator4 = new AnimatorSet();
        baseAnimator4.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        // Single-value holders scale from the current 1 to 0.9; REVERSE brings the scale back on
        // the next pass.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.9f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.9f);


        // The pulse is the only repeating part, so record mode gives size - 1 repeats and size
        // pulses after the intro.
        ObjectAnimator scaleup = ObjectAnimator.ofPropertyValuesHolder(iv2, pvhX, pvhY);
        if (settings.enabled) {
            scaleup.setRepeatCount(loopCount);
        } else {
            scaleup.setRepeatCount(-1);
        }
        // Each pulse lasts stepDuration, a quarter of settings.index.
        scaleup.setDuration(stepDuration);
        scaleup.setRepeatMode(ValueAnimator.REVERSE);
        scaleup.addListener(frameListener);

        firstPhoto = new AnimatorSet();
        firstPhoto.playTogether(scaleup);
        AnimatorSet seq = new AnimatorSet();
        // The four strips play one after another, taking 4 × stepDuration in all.
        seq.playSequentially(baseAnimator, baseAnimator2, baseAnimator3, baseAnimator4);

        secondPhoto = new AnimatorSet();
        moveFirst = ObjectAnimator.ofFloat(iv5, "alpha", 0, 1f);
        // iv5 has not been laid out yet, so getLeft() is 0 and the caption starts one full
        // container width to the right.
        moveSecond = ObjectAnimator.ofFloat(iv5, "translationX", container.getWidth() - iv5.getLeft(), 0);

        secondPhoto.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        thirdPhoto = new AnimatorSet();
        // The caption step waits for the last strip.
        thirdPhoto.play(secondPhoto).after(seq);


        fourthPhoto = new AnimatorSet();
        // The pulses start only after the strips and caption, so frameListener's first swap comes
        // five steps plus one pulse into the run.
        fourthPhoto.playSequentially(thirdPhoto, firstPhoto);

        // endListener on the outermost set reports one start and one end for the whole run.
        fourthPhoto.addListener(endListener);
        fourthPhoto.start();

        return fourthPhoto;
    }

    /**
     * Stacks a cropped photo and a masked copy, then zooms the whole container between 1 and 2.5
     * times, out on one pass and back on the next, swapping photos on each repeat.
     */
    public AnimatorSet playZoomPulse(AnimSettings settings, AnimRecordListener listener) {
        currentIndex = 1;
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {

            loopCount = 0;
        }
        container.removeAllViews();
        animType = settings.animation;
        duration = settings.index;
        this.callback = listener;
        reverse = settings.enabled;
        ImageView iv, iv2;

        ObjectAnimator scaleToY, scaleToX;

        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadMaskedPhoto(container, (imagePaths.get(0)));
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            com.bumptech.glide.Glide.with(container.getContext()).load(maskBitmap.copy(maskBitmap.getConfig(), true)).centerInside().into(iv2);
            maskBitmap.recycle();
        }

        container.addView(iv2);

        // These animate the container's own scale, not a child's. The zoom therefore affects every
        // child at once, and the container keeps whatever scale it has when the set stops.
        scaleToY = ObjectAnimator.ofFloat(container, "scaleY", 1, 2.5f);
        scaleToX = ObjectAnimator.ofFloat(container, "scaleX", 1, 2.5f);
        scaleToY.setRepeatMode(ValueAnimator.REVERSE);
        scaleToX.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleToY.setRepeatCount(loopCount);
            scaleToX.setRepeatCount(loopCount);
        } else {
            scaleToY.setRepeatCount(-1);
            scaleToX.setRepeatCount(-1);
        }
        scaleToX.addListener(frameListener);
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(scaleToX, scaleToY);
        // settings.index milliseconds per pass, matching duration.
        animatorSet.setDuration(settings.index);
        animatorSet.addListener(endListener);
        animatorSet.start();


        return animatorSet;
    }

    /**
     * Two copies of the first photo, with the top one driven by a ZoomFadeAnimation whose end
     * callback swaps every ImageView, and the first child of each FrameLayout, to the next photo.
     * In record mode the run stops after the last photo: it reports onRecordingFinished and
     * detaches the listener.
     */
    public AnimatorSet startSlideTimer(AnimSettings settings, AnimRecordListener listener) {
        // Half of settings.index serves as both the ZoomFadeAnimation length and the duration
        // reported.
        duration = settings.index / 2;
        maskType = 0;
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        }
        container.removeAllViews();

        currentIndex = 1;
        maskType = 0;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        ImageView iv2, iv;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).fitCenter().into(iv);
        container.addView(iv);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).fitCenter().into(iv2);
        container.addView(iv2);

        fadeTicker = new ZoomFadeAnimation(iv2, duration);
        fadeTicker.start();
        fadeTicker.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationEnd(AnimationBase animation) {

                try {
                    boolean next = false;
                    // Record mode with the index past the last photo means the run is over. For 3
                    // photos, the first two ends swap in photos 1 and 2, and the third end reaches
                    // this branch.
                    if (reverse && currentIndex >= imagePaths.size()) {
                        currentIndex = 0;
                        // Without a callback, this returns before reverse is cleared and before
                        // cancelAnimation runs, leaving the index at 0.
                        if (callback == null) {
                            return;
                        }
                        // Clearing reverse and the listener means this finish happens only once.
                        reverse = false;
                        callback.onRecordingFinished(duration);
                        fadeTicker.setAnimationListener(null);
                    } else {
                        // Endless mode wraps here; in record mode the branch above catches the end
                        // first.
                        if (currentIndex == imagePaths.size()) currentIndex = 0;
                        if (container.getChildCount() != 0) {
                            if (callback != null) {
                                callback.onImageChanged();
                            }
                            // Every ImageView child, and the first child of every FrameLayout
                            // child, gets the new photo fitted to the view.
                            for (int i = 0; i < container.getChildCount(); i++) {
                                if (container.getChildAt(i) instanceof ImageView) {
                                    com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).fitCenter().into((ImageView) container.getChildAt(i));

                                } else if (container.getChildAt(i) instanceof FrameLayout) {
                                    if (((FrameLayout) (container.getChildAt(i))).getChildAt(0) instanceof ImageView) {
                                        com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).fitCenter().into((ImageView) ((FrameLayout) (container.getChildAt(i))).getChildAt(0));
                                    }
                                }
                            }
                        }
                        currentIndex++;
                        next = true;
                    }

                    // next is true only when a photo was swapped; the finish path passes false. An
                    // exception anywhere in this callback is swallowed, and if it happens before
                    // the increment, the index stays where it was.
                    fadeTicker.cancelAnimation(next);
                } catch (Exception e) {

                }
            }

            @Override
            public void onAnimationStart(AnimationBase animation) {
                if (callback != null) {
                    callback.onAnimationStarted();
                    if (reverse) {
                        callback.onRecordingStarted();
                    }
                }
            }
        });
        // No Android animator drives this effect, so an unstarted empty set is returned.
        // Cancelling it does not touch the ZoomFadeAnimation; releaseTimers is what detaches its
        // listener.
        return new AnimatorSet();
    }

    /**
     * A centred TileShatterAnimation over a cropped backdrop. On each end, the backdrop takes the
     * next photo and the tiles are reloaded with it, until record mode runs past the last photo.
     */
    public AnimatorSet startTickerSlides(AnimSettings settings, AnimRecordListener listener) {
        duration = settings.index;
        maskType = 0;
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        }
        container.removeAllViews();

        currentIndex = 1;
        maskType = 0;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        ImageView iv2, iv;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().into(iv);
        container.addView(iv);
        iv2 = new ImageView(container.getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params2.gravity = Gravity.CENTER;
        iv2.setLayoutParams(new ViewGroup.LayoutParams(params2));
        // iv2 sits in a centred, wrap-content FrameLayout, so the container's first child is an
        // ImageView and its second child is the frame.
        FrameLayout frame = new FrameLayout(container.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        frame.setLayoutParams(params);
        frame.addView(iv2);
        container.addView(frame);

        // The tile area is a square whose side is the container width, for example 1080 by 1080.
        slideTicker = new TileShatterAnimation(iv2, imagePaths.get(0), new Point(container.getWidth(), container.getWidth()), duration);

        // Set again after construction; the listener below is what reads it.
        currentIndex = 1;
        slideTicker.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(AnimationBase animation) {

                if (callback != null) {
                    callback.onAnimationStarted();
                    if (reverse) {
                        callback.onRecordingStarted();
                    }
                }
            }

            @Override
            public void onAnimationEnd(AnimationBase animation) {


                // Record mode past the last photo: report the finish and reload with null. The
                // listener stays attached.
                if (reverse && currentIndex >= imagePaths.size()) {
                    if (callback != null) {
                        callback.onRecordingFinished(duration);
                    }
                    slideTicker.reload(null);
                } else {
                    if (currentIndex == imagePaths.size()) currentIndex = 0;
                    if (container.getChildCount() != 0) {
                        if (callback != null) {
                            callback.onImageChanged();
                        }
                        if (currentIndex < imagePaths.size()) {
                            // Only child 0, the backdrop, is refilled here; the tiles get the same
                            // photo through reload.
                            com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).fitCenter().into((ImageView) container.getChildAt(0));
                        }
                    }
                    // reload gets the path at the index just shown, and then the index moves on.
                    // For 3 photos in endless mode, the ends show 1, 2, 0, 1 and so on.
                    slideTicker.reload((imagePaths.get(currentIndex)));
                    currentIndex++;
                }
            }
        });
        // Before the container is laid out there is no tile size, so the first shatter waits for
        // the start that follows the layout.
        if (container.getWidth() != 0) {
            slideTicker.shatter();
        }
        return new AnimatorSet();
    }

    /**
     * A cropped photo, the next photo dropping over it from above, and a flickering click graphic
     * on top, all inside one FrameLayout. frameListener's FrameLayout branch keeps the current
     * photo below and the next one in the dropping view.
     */
    public AnimatorSet playDropFlicker(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;

        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        currentIndex = 1;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        ImageView iv, iv2;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // iv is requested with photo 0 three times. Glide replaces an earlier request into the
        // same view, so the cross-faded load further down is the one that stays.
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().into(iv);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().into(iv);
        // The dropping view starts with photo 1, or with photo 0 when there is only one.
        if (imagePaths.size() > 1) {
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(1)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv2);
        } else {
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv2);
        }
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv);

        ImageView iv3 = new ImageView(container.getContext());
        iv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        com.bumptech.glide.Glide.with(container.getContext()).load(R.drawable.click).centerInside().into(iv3);
        // Wrapping the three views in a FrameLayout is what sends frameListener into its
        // FrameLayout branch.
        FrameLayout layout = new FrameLayout(container.getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.addView(iv);
        layout.addView(iv2);
        layout.addView(iv3);

        container.addView(layout);
        ObjectAnimator tY;
        AnimatorSet animatorSet = new AnimatorSet();


        // Starts the drop one container top plus height above its place: top 100 and height 800
        // give -900 px.
        tY = ObjectAnimator.ofFloat(iv2, "translationY", -(container.getTop() + container.getHeight()), 0);

        duration = settings.index;
        tY.setDuration(duration);
        // Flickers between opaque and clear twice per 500 ms pass, whatever settings.index is.
        ObjectAnimator opacity = ObjectAnimator.ofFloat(iv3, "alpha", 1, 0, 1, 0, 1);
        opacity.setRepeatMode(ValueAnimator.RESTART);
        // The set ends when its longest child ends. With 3 photos and index 2000, the drop takes
        // 6000 ms and the flicker only 1500 ms, after which the click graphic stays opaque.
        opacity.setDuration(500);
        if (settings.enabled) {
            tY.setRepeatCount(loopCount);
            opacity.setRepeatCount(loopCount);
        } else {
            tY.setRepeatCount(-1);
            opacity.setRepeatCount(-1);
        }
        tY.addListener(frameListener);
        animatorSet.playTogether(tY, opacity);
        animatorSet.addListener(endListener);
        animatorSet.start();


        return animatorSet;
    }

    /**
     * Shows four photos stacked and moves three of them off in turn: iv4 slides in from the left
     * and leaves upward, then iv3 leaves downward and iv2 leaves to the right. It then reloads all
     * four with the next photos and restarts the same set. Photo changes come from its own end
     * listener, not from frameListener.
     */
    public AnimatorSet playCollageSlide(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        }
        container.removeAllViews();
        currentIndex = 1;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        duration = settings.index;
        ImageView iv, iv2, iv3, iv4;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().into(iv);
        container.addView(iv);

        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv3 = new ImageView(container.getContext());
        iv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv4 = new ImageView(container.getContext());
        iv4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Picks photos for the three upper views by list size: four or more give 1, 2 and 3; three
        // give 0, 1 and 2; two give 1, 0 and 1; and a single photo fills them all.
        if (imagePaths.size() > 3) {
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(1)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv2);
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(2)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv3);
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(3)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv4);
        } else if (imagePaths.size() > 2) {
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv2);
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(1)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv3);
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(2)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv4);
        } else if (imagePaths.size() > 1) {

            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(1)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv2);
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv3);
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(1)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv4);
        } else {
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv2);
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv3);
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv4);

        }
        container.addView(iv2);
        container.addView(iv3);
        container.addView(iv4);
        AnimatorSet animatorSet, seq, playings;

        // Start and end values are read now, so before layout they are all 0 and nothing moves.
        ObjectAnimator translateAll = ObjectAnimator.ofFloat(iv4, "translationX", -(container.getWidth() - container.getLeft()), 0);
        ObjectAnimator translate3 = ObjectAnimator.ofFloat(iv4, "translationY", 0, -(container.getBottom()));
        ObjectAnimator translate2 = ObjectAnimator.ofFloat(iv3, "translationY", 0, (container.getHeight() - container.getTop()));
        ObjectAnimator translate = ObjectAnimator.ofFloat(iv2, "translationX", 0, (container.getWidth() - container.getLeft()));
        // Four steps of settings.index / 3 each make one cycle, so the reported duration is 4/3 of
        // index: 3000 gives steps of 1000 ms and a 4000 ms cycle.
        duration = Math.round(settings.index * 4.0f / 3.0f);
        animatorSet = new AnimatorSet();
        animatorSet.play(translate3).after(translateAll);
        animatorSet.setDuration(settings.index / 3);
        seq = new AnimatorSet();
        seq.play(translate).after(translate2);
        seq.setDuration(settings.index / 3);
        playings = new AnimatorSet();
        // iv4's pair plays first, then iv3's and iv2's.
        playings.playSequentially(animatorSet, seq);
        playings.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator anim) {
                if (callback != null) {
                    callback.onAnimationStarted();
                    if (reverse) {
                        callback.onRecordingStarted();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator anim) {
                // Also reported on every cycle, before deciding whether to go on.
                if (callback != null) {
                    callback.onAnimationEnded();
                }
                // Carries on in endless mode, or in record mode while photos remain. With 3
                // photos, the first two ends restart the set and the third reports the finish.
                if (!reverse || currentIndex < imagePaths.size()) {
                    if (currentIndex >= imagePaths.size()) currentIndex = 0;
                    if (container.getChildCount() != 0) {
                        // each following view shows the next photo, wrapping to the first
                        int index = currentIndex;
                        // Children 0 to 3 get four consecutive photos starting at currentIndex and
                        // wrapping: for 3 photos and index 2 they get 2, 0, 1 and 2.
                        com.bumptech.glide.Glide.with(container).load(imagePaths.get(index)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) container.getChildAt(0));
                        index++;
                        if (index >= imagePaths.size()) {
                            index = 0;
                        }
                        com.bumptech.glide.Glide.with(container).load(imagePaths.get(index)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) container.getChildAt(1));
                        index++;
                        if (index >= imagePaths.size()) {
                            index = 0;
                        }
                        com.bumptech.glide.Glide.with(container).load(imagePaths.get(index)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) container.getChildAt(2));
                        index++;
                        if (index >= imagePaths.size()) {
                            index = 0;
                        }
                        com.bumptech.glide.Glide.with(container).load(imagePaths.get(index)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) container.getChildAt(3));
                    }
                    currentIndex++;
                    // Restarting the same set replays every translation from its start values.
                    playings.start();
                } else {
                    // Record mode past the last photo: the finish goes to the callback and the set
                    // is not restarted.
                    callback.onRecordingFinished(duration);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        playings.start();
        return playings;
    }

    /**
     * A cropped photo with the next photo sliding in from the right, plus a sticker and a spinning
     * shape in the lower right corner, all in an inset FrameLayout. frameListener's FrameLayout
     * branch supplies the current and next photos.
     */
    public AnimatorSet playStickerSpin(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        currentIndex = 1;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        AnimatorSet animatorSet = new AnimatorSet();
        ImageView iv, iv2, iv3, iv4;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().into(iv);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().into(iv);
        if (imagePaths.size() > 1) {
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(1)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv2);
        } else {
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv2);

        }
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv);


        iv3 = new ImageView(container.getContext());
        // The sticker side is the container width / 4.5, rounded: 1080 px gives 240 px, placed
        // bottom right with 8 px margins.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(container.getWidth() / 4.5f), Math.round(container.getWidth() / 4.5f));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = 8;
        params.rightMargin = 8;
        iv3.setLayoutParams(params);
        com.bumptech.glide.Glide.with(container.getContext()).load(R.drawable.sticker45).fitCenter().into(iv3);

        iv4 = new ImageView(container.getContext());
        // iv3 and iv4 share one LayoutParams object, so they sit in the same box and any change to
        // it affects both.
        iv4.setLayoutParams(params);

        com.bumptech.glide.Glide.with(container.getContext()).load(R.drawable.shape9).fitCenter().into(iv4);
        FrameLayout layout = new FrameLayout(container.getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AppHelper helper = AppHelper.getInstance();

        // Insets the layout by dpToPx(50) on the left and right and by dpToPx(15) at the top and
        // bottom.
        params2.setMargins(helper.dpToPx(container.getContext(), 50), helper.dpToPx(container.getContext(), 15),
                helper.dpToPx(container.getContext(), 50), helper.dpToPx(container.getContext(), 15));
        layout.setLayoutParams(params2);
        layout.addView(iv);
        layout.addView(iv2);
        layout.addView(iv3);
        layout.addView(iv4);
        container.addView(layout);
        // iv2 has no layout yet, so getLeft() is 0 and it starts one container width to the right
        // of its place.
        ObjectAnimator translateSelf = ObjectAnimator.ofFloat(iv2, "translationX", container.getWidth() - iv2.getLeft(), 0);
        ObjectAnimator translateImg = ObjectAnimator.ofFloat(iv4, "translationX", -(iv4.getWidth() - iv4.getPaddingLeft() - iv4.getPaddingRight()), 0);
        // The shape turns from -120 degrees back to 0 on every pass, restarting each time.
        ObjectAnimator rot = ObjectAnimator.ofFloat(iv4, "rotation", -120, 0);
        rot.setRepeatMode(ValueAnimator.RESTART);
        if (settings.enabled) {
            translateSelf.setRepeatCount(loopCount);
            translateImg.setRepeatCount(loopCount);
            rot.setRepeatCount(loopCount);
        } else {
            translateSelf.setRepeatCount(-1);
            translateImg.setRepeatCount(-1);
            rot.setRepeatCount(-1);
        }
        // frameListener sits on the slide, so each pass brings the next photo into iv2.
        translateSelf.addListener(frameListener);
        duration = settings.index;
        animatorSet.playTogether(translateSelf, translateImg, rot);
        animatorSet.addListener(endListener);
        animatorSet.setDuration(duration);
        animatorSet.start();

        return animatorSet;
    }

    /**
     * Same layout as playStickerSpin, but the next photo rises from below, and the sticker and
     * shape differ.
     */
    public AnimatorSet playStickerBounce(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        currentIndex = 1;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        ImageView iv, iv2, iv3, iv4;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().into(iv);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().into(iv);
        if (imagePaths.size() > 1) {
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(1)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv2);
        } else {
            com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv2);

        }
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv);


        iv3 = new ImageView(container.getContext());
        // The sticker side is a quarter of the container width: 1080 px gives 270 px. iv3 also
        // gets 5 px of padding.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(Math.round(container.getWidth() / 4f), Math.round(container.getWidth() / 4f));
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.bottomMargin = 8;
        params.rightMargin = 8;
        iv3.setLayoutParams(params);
        iv3.setPadding(5, 5, 5, 5);
        com.bumptech.glide.Glide.with(container.getContext()).load(R.drawable.mother4).fitCenter().into(iv3);

        iv4 = new ImageView(container.getContext());
        iv4.setLayoutParams(params);
        com.bumptech.glide.Glide.with(container.getContext()).load(R.drawable.shape13).fitCenter().into(iv4);
        FrameLayout layout = new FrameLayout(container.getContext());
        FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AppHelper helper = AppHelper.getInstance();

        params2.setMargins(helper.dpToPx(container.getContext(), 50), helper.dpToPx(container.getContext(), 15),
                helper.dpToPx(container.getContext(), 50), helper.dpToPx(container.getContext(), 15));
        layout.setLayoutParams(params2);
        layout.addView(iv);
        layout.addView(iv2);
        layout.addView(iv3);
        layout.addView(iv4);
        container.addView(layout);
        // Starts one container height below its place, since getTop() is 0 before layout.
        ObjectAnimator translateSelf = ObjectAnimator.ofFloat(iv2, "translationY", container.getHeight() - iv2.getTop(), 0);
        ObjectAnimator translateImg = ObjectAnimator.ofFloat(iv4, "translationX", -(iv4.getWidth() - iv4.getPaddingLeft() - iv4.getPaddingRight()), 0);
        ObjectAnimator rot = ObjectAnimator.ofFloat(iv4, "rotation", -120, 0);
        rot.setRepeatMode(ValueAnimator.RESTART);
        if (settings.enabled) {
            translateSelf.setRepeatCount(loopCount);
            translateImg.setRepeatCount(loopCount);
            rot.setRepeatCount(loopCount);
        } else {
            translateSelf.setRepeatCount(-1);
            translateImg.setRepeatCount(-1);
            rot.setRepeatCount(-1);
        }
        translateSelf.addListener(frameListener);
        duration = settings.index;
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(translateSelf, translateImg, rot);
        animatorSet.addListener(endListener);
        animatorSet.setDuration(duration);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Shows only photo 0, shrunk to fit if needed; nothing is animated and no callback is ever
     * called.
     */
    public AnimatorSet playStaticFrame(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        }
        container.removeAllViews();
        currentIndex = 1;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        duration = settings.index;

        ImageView iv;


        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);


        // The returned set is empty and never started.
        return new AnimatorSet();
    }

    /**
     * Stacks two copies of photo 0 and shrinks the top one to half size and back, one pass per
     * photo.
     */
    public AnimatorSet playPulseScale(AnimSettings settings, AnimRecordListener listener) {
        currentIndex = 1;

        // Starts at 1 (star_mask) for any masked swap that follows.
        maskType = 1;
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        ImageView iv, iv2;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv2);
        container.addView(iv2);


        ObjectAnimator scaleX, scaleY;
        scaleX = ObjectAnimator.ofFloat(iv2, "scaleX", 0.5f);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleX.setRepeatCount(loopCount);
        } else {
            scaleX.setRepeatCount(-1);
        }
        scaleY = ObjectAnimator.ofFloat(iv2, "scaleY", 0.5f);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleY.setRepeatCount(loopCount);
        } else {
            scaleY.setRepeatCount(-1);
        }
        // frameListener is on scaleY only, so there is one swap per pass.
        scaleY.addListener(frameListener);
        duration = settings.index;
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.setDuration(duration);
        animatorSet.addListener(endListener);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * Same as playStaticFrame: photo 0 only, with no animation and no callbacks.
     */
    public AnimatorSet playFrameOnly(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        }
        container.removeAllViews();
        currentIndex = 1;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        duration = settings.index;
        ImageView iv;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);

        return new AnimatorSet();
    }

    /**
     * A cropped photo under a masked copy that spins a full turn while shrinking to half size and
     * back, one pass per photo.
     */
    public AnimatorSet playSpinReveal(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        currentIndex = 1;
        maskType = 0;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        ImageView iv, iv2;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().into(iv);
        container.addView(iv);


        // MaskImageView is assigned to an ImageView variable, so it takes Glide loads and passes
        // frameListener's instanceof test.
        iv2 = new MaskImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadMaskedPhoto(container, (imagePaths.get(0)));
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            com.bumptech.glide.Glide.with(container).load(maskBitmap.copy(maskBitmap.getConfig(), true)).fitCenter().into(iv2);
            maskBitmap.recycle();
        }
        // Moves maskType from 0 to 1 after the heart cut, so the next masked load that does not
        // reset it uses star_mask.
        maskType++;
        container.addView(iv2);

        ObjectAnimator scaleX, scaleY, rot;
        scaleX = ObjectAnimator.ofFloat(iv2, "scaleX", 0.5f);
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleX.setRepeatCount(loopCount);

        } else {
            scaleX.setRepeatCount(-1);
        }
        scaleY = ObjectAnimator.ofFloat(iv2, "scaleY", 0.5f);
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleY.setRepeatCount(loopCount);

        } else {
            scaleY.setRepeatCount(-1);
        }

        // The rotation restarts from 0 on every pass, while the scale alternates.
        rot = ObjectAnimator.ofFloat(iv2, "rotation", 0, 360);
        rot.setRepeatMode(ValueAnimator.RESTART);
        if (settings.enabled) {
            rot.setRepeatCount(loopCount);

        } else {
            rot.setRepeatCount(-1);
        }
        rot.addListener(frameListener);
        duration = settings.index;
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(scaleX, scaleY, rot);
        animatorSet.setDuration(duration);
        animatorSet.addListener(endListener);
        animatorSet.start();
        return animatorSet;


    }

    /**
     * Slides in, from the left, a copy of the photo cut to the tree_mask1 shape over the cropped
     * photo. It uses its own repeat listener to swap photos and its own end listener.
     */
    public AnimatorSet playMaskSlide(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        currentIndex = 1;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        ImageView iv, iv2;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).centerCrop().into(iv);
        container.addView(iv);


        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // loadMaskedPhotoRes cuts with the resource given here instead of the one chosen by
        // maskType.
        loadMaskedPhotoRes(container, (imagePaths.get(0)), com.ZALVATO.PhotoVideoEditor.R.drawable.tree_mask1);
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            com.bumptech.glide.Glide.with(container).load(maskBitmap.copy(maskBitmap.getConfig(), true)).into(iv2);
            maskBitmap.recycle();
        }
        container.addView(iv2);

        ObjectAnimator translateX;


        // Starts one container width to the left, since getLeft() is 0 before layout; with a width
        // of 0 before layout there is no travel.
        translateX = ObjectAnimator.ofFloat(iv2, "translationX", -(container.getWidth()) - iv2.getLeft(), 0);
        translateX.setRepeatMode(ValueAnimator.RESTART);
        if (settings.enabled) {
            translateX.setRepeatCount(loopCount);

        } else {
            translateX.setRepeatCount(-1);
        }
        translateX.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation, boolean b) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation, boolean b) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            // Swaps the masked copy first and then the backdrop, both at currentIndex. It wraps
            // with >=, so an index past the end also resets.
            @Override
            public void onAnimationRepeat(Animator animation) {
                if (callback != null) {
                    callback.onImageChanged();
                }
                if (currentIndex >= imagePaths.size()) currentIndex = 0;
                if (container.getChildCount() != 0) {
                    // Needs both children; with fewer, nothing loads, but the index still moves
                    // on.
                    if (container.getChildCount() > 1) {
                        loadMaskedPhotoRes(container, (imagePaths.get(currentIndex)), com.ZALVATO.PhotoVideoEditor.R.drawable.tree_mask1);
                        if (maskBitmap != null && !maskBitmap.isRecycled()) {
                            com.bumptech.glide.Glide.with(container).load(maskBitmap.copy(maskBitmap.getConfig(), true)).into((ImageView) container.getChildAt(1));
                            maskBitmap.recycle();
                        }
                        com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) container.getChildAt(0));

                    }
                }

                currentIndex++;
            }
        });
        // Half of settings.index per pass, and the same value is reported as duration: 4000 gives
        // 2000 ms.
        duration = settings.index / 2;
        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.play(translateX);
        // Reports like endListener, but without the two-argument overloads.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStarted();
                    if (reverse) {
                        callback.onRecordingStarted();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnded();
                    if (reverse) {
                        callback.onRecordingFinished(duration);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // Sets the single animator's pass length; the repeat count decides how many passes there
        // are.
        animatorSet.setDuration(duration);
        animatorSet.start();

        return animatorSet;
    }

    /**
     * One photo that grows to double size, turns 270 degrees and moves 199 px right, then reverses
     * all three on the next pass.
     */
    public AnimatorSet playScaleRotate(AnimSettings settings, AnimRecordListener listener) {
        currentIndex = 1;
        int loopCount;
        this.callback = listener;
        reverse = settings.enabled;
        animType = settings.animation;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        // Detaches the slide and fade tickers of any earlier timer-based effect before new
        // children are built.
        releaseTimers();
        ImageView iv;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).into(iv);
        container.addView(iv);

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX, scaleY, rot, translateX;
        scaleX = ObjectAnimator.ofFloat(iv, View.SCALE_X, 1, 2);
        if (settings.enabled) {
            scaleX.setRepeatCount(loopCount);
        } else {
            scaleX.setRepeatCount(-1);
        }
        scaleX.setRepeatMode(ValueAnimator.REVERSE);
        scaleY = ObjectAnimator.ofFloat(iv, View.SCALE_Y, 1, 2);
        if (settings.enabled) {
            scaleY.setRepeatCount(loopCount);
        } else {
            scaleY.setRepeatCount(-1);
        }
        scaleY.setRepeatMode(ValueAnimator.REVERSE);
        // 45 × 6 = 270 degrees.
        rot = ObjectAnimator.ofFloat(iv, View.ROTATION, 0, 45 * 6);
        if (settings.enabled) {
            rot.setRepeatCount(loopCount);
        } else {
            rot.setRepeatCount(-1);
        }
        rot.setRepeatMode(ValueAnimator.REVERSE);
        // Moves from 1 to 200 px; REVERSE returns it on the next pass.
        translateX = ObjectAnimator.ofFloat(iv, View.TRANSLATION_X, 1, 200);
        if (settings.enabled) {
            translateX.setRepeatCount(loopCount);
        } else {
            translateX.setRepeatCount(-1);
        }
        translateX.setRepeatMode(ValueAnimator.REVERSE);
        translateX.addListener(frameListener);
        animatorSet.playTogether(scaleX, scaleY, rot, translateX);
        duration = settings.index;
        animatorSet.setDuration(duration);
        animatorSet.addListener(endListener);
        animatorSet.start();
        return animatorSet;
    }


    /**
     * playSplitSlide with full-width travel plus a short bump on the background photo.
     */
    public AnimatorSet playSplitSlideFull(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        animType = settings.animation;

        ImageView iv, iv2, iv3, iv4, motherView;
        AnimatorSet firstPhoto, secondPhoto, thirdPhoto, fourthPhoto, refinePhoto;
        ObjectAnimator scaleMotherX, scaleMotherY, scaleMirrorX, scaleMirrorY, moveMother, moveMirror;
        // Full width: each copy ends a whole container width away on both axes.
        int width = container.getWidth();
        currentIndex = 1;
        this.callback = listener;
        reverse = settings.enabled;
        duration = settings.index;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);
        motherView = new ImageView(container.getContext());
        motherView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        motherView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(motherView);
        motherView.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
        container.addView(motherView);

        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv2);
        container.addView(iv2);
        iv2.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
        iv3 = new ImageView(container.getContext());
        iv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv3);
        iv3.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);

        container.addView(iv3);
        iv4 = new ImageView(container.getContext());
        iv4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv4);
        container.addView(iv4);
        iv4.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);


        fourthPhoto = new AnimatorSet();
        scaleMotherX = ObjectAnimator.ofFloat(iv4, View.TRANSLATION_X, -32, width);
        if (settings.enabled) {
            scaleMotherX.setRepeatCount(loopCount);
        } else {
            scaleMotherX.setRepeatCount(-1);
        }
        scaleMotherY = ObjectAnimator.ofFloat(iv4, View.TRANSLATION_Y, -32, width);
        if (settings.enabled) {
            scaleMotherY.setRepeatCount(loopCount);
        } else {
            scaleMotherY.setRepeatCount(-1);
        }
        scaleMirrorX = ObjectAnimator.ofFloat(iv4, "scaleX", 0.5f);
        scaleMirrorX.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorX.setRepeatCount(loopCount);
        } else {
            scaleMirrorX.setRepeatCount(-1);
        }
        scaleMirrorY = ObjectAnimator.ofFloat(iv4, "scaleY", 0.5f);

        scaleMirrorY.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorY.setRepeatCount(loopCount);
        } else {
            scaleMirrorY.setRepeatCount(-1);
        }
        scaleMirrorY.addListener(frameListener);
        fourthPhoto.playTogether(scaleMotherX, scaleMotherY, scaleMirrorX, scaleMirrorY);
        fourthPhoto.setDuration(duration);


        thirdPhoto = new AnimatorSet();
        scaleMotherX = ObjectAnimator.ofFloat(iv3, View.TRANSLATION_X, -32, -width);
        if (settings.enabled) {
            scaleMotherX.setRepeatCount(loopCount);
        } else {
            scaleMotherX.setRepeatCount(-1);
        }
        scaleMotherY = ObjectAnimator.ofFloat(iv3, View.TRANSLATION_Y, -32, -width);
        if (settings.enabled) {
            scaleMotherY.setRepeatCount(loopCount);
        } else {
            scaleMotherY.setRepeatCount(-1);
        }
        scaleMirrorX = ObjectAnimator.ofFloat(iv3, "scaleX", 0.5f);
        scaleMirrorX.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorX.setRepeatCount(loopCount);
        } else {
            scaleMirrorX.setRepeatCount(-1);
        }
        scaleMirrorY = ObjectAnimator.ofFloat(iv3, "scaleY", 0.5f);

        scaleMirrorY.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorY.setRepeatCount(loopCount);
        } else {
            scaleMirrorY.setRepeatCount(-1);
        }
        thirdPhoto.playTogether(scaleMotherX, scaleMotherY, scaleMirrorX, scaleMirrorY);
        thirdPhoto.setDuration(duration);

        moveMother = ObjectAnimator.ofFloat(iv2, View.TRANSLATION_X, 0f, width);
        if (settings.enabled) {
            moveMother.setRepeatCount(loopCount);
        } else {
            moveMother.setRepeatCount(-1);
        }

        moveMirror = ObjectAnimator.ofFloat(iv2, View.TRANSLATION_Y, 0f, -width);
        if (settings.enabled) {
            moveMirror.setRepeatCount(loopCount);
        } else {
            moveMirror.setRepeatCount(-1);
        }

        scaleMirrorX = ObjectAnimator.ofFloat(iv2, "scaleX", 0.5f);
        scaleMirrorX.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorX.setRepeatCount(loopCount);
        } else {
            scaleMirrorX.setRepeatCount(-1);
        }
        scaleMirrorY = ObjectAnimator.ofFloat(motherView, "scaleY", 0.5f);
        scaleMirrorY.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            scaleMirrorY.setRepeatCount(loopCount);
        } else {
            scaleMirrorY.setRepeatCount(-1);
        }


        secondPhoto = new AnimatorSet();


        secondPhoto.playTogether(moveMother, moveMirror);
        // Same value as duration.
        secondPhoto.setDuration(settings.index);

        moveMother = ObjectAnimator.ofFloat(motherView, View.TRANSLATION_X, 0, -width);
        if (settings.enabled) {
            moveMother.setRepeatCount(loopCount);
        } else {
            moveMother.setRepeatCount(-1);
        }
        moveMirror = ObjectAnimator.ofFloat(motherView, View.TRANSLATION_Y, 0, width);
        if (settings.enabled) {
            moveMirror.setRepeatCount(loopCount);
        } else {
            moveMirror.setRepeatCount(-1);
        }
        firstPhoto = new AnimatorSet();
        firstPhoto.playTogether(moveMother, moveMirror);
        firstPhoto.setDuration(duration);

        refinePhoto = new AnimatorSet();
        // A 1 to 1.1 to 1 bump on the background photo, repeated like the other animators: one
        // 200 ms bump per photo.
        scaleMotherX = ObjectAnimator.ofFloat(iv, "scaleY", 1, 1.1f, 1);
        scaleMirrorX = ObjectAnimator.ofFloat(iv, "scaleX", 1, 1.1f, 1);
        if (settings.enabled) {
            scaleMotherX.setRepeatCount(loopCount);
            scaleMirrorX.setRepeatCount(loopCount);
        } else {
            scaleMotherX.setRepeatCount(-1);
            scaleMirrorX.setRepeatCount(-1);
        }
        refinePhoto.playTogether(scaleMotherX, scaleMirrorX);
        refinePhoto.setDuration(200);

        AnimatorSet seq = new AnimatorSet();

        // All five sets start together. For any index above 200 ms, the bumps finish well before
        // the slides, so the end still comes from the slides.
        seq.playTogether(firstPhoto, secondPhoto, thirdPhoto, fourthPhoto, refinePhoto);
        seq.addListener(endListener);
        seq.start();

        return seq;
    }

    /**
     * A timed cycle on the top copy of the photo: pulse, spin, double flicker, a fold-away about
     * the lower-left corner and the fold back. Its end listener swaps the photo into both children
     * and restarts it.
     */
    public AnimatorSet playRotateFade(AnimSettings settings, AnimRecordListener listener) {
        container.removeAllViews();
        currentIndex = 1;
        animType = settings.animation;
        this.callback = listener;
        reverse = settings.enabled;
        ImageView iv, iv2;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv2);
        container.addView(iv2);

        AnimatorSet pulse, // scale up and down
                rotateFade, // rotate and alpha
                stretch, // alpha and rotation about the bottom-left corner
                reverseStretch; // the stretch played backwards

        // Each of the five steps is settings.index / 4 long.
        pulse = new AnimatorSet();
        ObjectAnimator scaleXMax = ObjectAnimator.ofFloat(iv2, "scaleX", 1f, 1.1f, 1f),
                scaleYMax = ObjectAnimator.ofFloat(iv2, "scaleY", 1f, 1.1f, 1f);
        pulse.playTogether(scaleXMax, scaleYMax);

        pulse.setDuration(settings.index / 4);

        rotateFade = new AnimatorSet();

        ObjectAnimator rotation = ObjectAnimator.ofFloat(iv2, "rotation", 0, 360),
                fadeAlpha = ObjectAnimator.ofFloat(iv2, "alpha", 1, 0, 1, 0, 1);
        rotation.setRepeatMode(ValueAnimator.RESTART);
        // rotation runs first and fadeAlpha after it, so rotateFade is two steps long.
        rotateFade.play(rotation).before(fadeAlpha);

        rotateFade.setDuration(settings.index / 4);

        stretch = new AnimatorSet();
        // pivotX and pivotY animators with equal start and end values hold the pivot at the left
        // edge and at the container height for the whole step. The copy therefore turns 90 degrees
        // about its lower-left corner while fading out.
        ObjectAnimator fadeAlpha2 = ObjectAnimator.ofFloat(iv2, "alpha", 1, 0),
                rotationFs = ObjectAnimator.ofFloat(iv2, "rotation", 0, 90),
                fixedPivotX = ObjectAnimator.ofFloat(iv2, "pivotX", 0, 0),
                movingY = ObjectAnimator.ofFloat(iv2, "pivotY", container.getHeight(), container.getHeight());

        stretch.playTogether(fadeAlpha2, rotationFs, fixedPivotX, movingY);
        stretch.setDuration(settings.index / 4);

        reverseStretch = new AnimatorSet();
        ObjectAnimator rotationDriver = ObjectAnimator.ofFloat(iv2, "rotation", 90, 0),
                fadeAlpha3 = ObjectAnimator.ofFloat(iv2, "alpha", 0, 1),
                fixed2 = ObjectAnimator.ofFloat(iv2, "pivotX", 0, 0),
                movingY2 = ObjectAnimator.ofFloat(iv2, "pivotY", container.getHeight(), container.getHeight());

        reverseStretch.playTogether(rotationDriver, fadeAlpha3, fixed2, movingY2);

        reverseStretch.setDuration(settings.index / 4);


        AnimatorSet t3 = new AnimatorSet();

        // pulse, then rotateFade: three steps.
        t3.play(rotateFade).after(pulse);

        AnimatorSet t4 = new AnimatorSet();

        // stretch, then reverseStretch: two steps.
        t4.play(reverseStretch).after(stretch);

        AnimatorSet t5 = new AnimatorSet();
        // One cycle per photo, so the cycle's length is the duration reported.
        duration = settings.index / 4 * 5;
        // Five steps in all: index 2000 gives 500 ms steps and a 2500 ms cycle. Index 2002 gives
        // the same, because index / 4 is integer division.
        t5.play(t4).after(t3);
        t5.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationStarted();
                    if (reverse) {
                        callback.onRecordingStarted();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("AnimatorANIM_7", "onAnimationRepeat");
                // Acts only while the first child is an ImageView; otherwise the cycle is not
                // restarted.
                if (container.getChildAt(0) instanceof ImageView) {
                    // With 3 photos in record mode, the first and second ends swap in photos 1 and
                    // 2 and restart; the third end finds the index at 3 and reports the finish.
                    if (currentIndex == imagePaths.size()) {
                        if (reverse) {
                            callback.onRecordingFinished(duration);
                            return;
                        } else {
                            currentIndex = 0;
                        }
                    }
                    if (callback != null) {
                        callback.onImageChanged();
                    }
                    if (container.getChildCount() != 0) {
                        for (int i = 0; i < container.getChildCount(); i++) {
                            // Each child is loaded on its own, so one failure does not stop the
                            // rest.
                            try {
                                com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).into((ImageView) container.getChildAt(i));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    currentIndex++;
                    // Restarting replays the same five steps for the new photo.
                    t5.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        t5.start();
        return t5;
    }

    /**
     * Four coloured strips drop from above and four more rise upward while the masked copy shrinks
     * to half size, all in lockstep. Each pass swaps the backdrop and the masked copy to the next
     * photo, and the strips go one way and then back on alternate passes.
     */
    public AnimatorSet playGridFade(AnimSettings settings, AnimRecordListener listener) {
        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        animType = settings.animation;
        int afterWidth = container.getWidth() / 4;
        Log.e("hhh", "" + container.getHeight() / 4);
        Log.e("www", "" + afterWidth);
        Log.e("hhhxy", container.getX() + ":" + container.getY());
        ImageView iv, maskView;
        ObjectAnimator moveFirst, moveSecond;
        currentIndex = 1;
        maskType = 0;
        // duration of each strip step
        long stepDuration = settings.index / 4;
        // Each pass is one photo, so duration is the step length: index 2000 gives 500 ms. With 3
        // photos, the set runs 1500 ms before reporting onRecordingFinished(500).
        duration = Math.round((settings.index / 4));
        this.callback = listener;
        reverse = settings.enabled;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);
        maskView = new ImageView(container.getContext());
        maskView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        maskView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        loadMaskedPhoto(container, (imagePaths.get(0)));
        if (maskBitmap != null && !maskBitmap.isRecycled()) {
            com.bumptech.glide.Glide.with(container).load(maskBitmap.copy(maskBitmap.getConfig(), true)).centerInside().into(maskView);
            maskBitmap.recycle();
        }

        container.addView(maskView);

        // iv is reused for the first strip; the backdrop ImageView created earlier stays child 0.
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setBackgroundColor(container.getContext().getResources().getColor(R.color.red));
        iv.setAlpha(0.0f);
        iv.setX(0);

        container.addView(iv);
        ImageView iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2.setBackgroundColor(container.getContext().getResources().getColor(R.color.blue));
        iv2.setX(afterWidth);
        iv2.setAlpha(0.0f);
        container.addView(iv2);

        ImageView iv3 = new ImageView(container.getContext());
        iv3.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        iv3.setBackgroundColor(container.getContext().getResources().getColor(R.color.bright_pink));
        iv3.setX(afterWidth * 2);
        iv3.setAlpha(0.0f);
        container.addView(iv3);

        ImageView iv4 = new ImageView(container.getContext());
        iv4.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        iv4.setBackgroundColor(container.getContext().getResources().getColor(R.color.yellow));
        iv4.setX(afterWidth * 3);
        iv4.setAlpha(0.0f);
        container.addView(iv4);

        //top views
        ImageView ivT = new ImageView(container.getContext());
        // The second row uses the same colours and x positions as the first.
        ivT.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        ivT.setBackgroundColor(container.getContext().getResources().getColor(R.color.red));
        ivT.setAlpha(0.0f);
        ivT.setX(0);

        container.addView(ivT);
        ImageView iv2T = new ImageView(container.getContext());
        iv2T.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2T.setBackgroundColor(container.getContext().getResources().getColor(R.color.blue));
        iv2T.setX(afterWidth);
        iv2T.setAlpha(0.0f);
        container.addView(iv2T);

        ImageView iv3T = new ImageView(container.getContext());
        iv3T.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        iv3T.setBackgroundColor(container.getContext().getResources().getColor(R.color.bright_pink));
        iv3T.setX(afterWidth * 2);
        iv3T.setAlpha(0.0f);
        container.addView(iv3T);

        ImageView iv4T = new ImageView(container.getContext());
        iv4T.setLayoutParams(new ViewGroup.LayoutParams(afterWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        iv4T.setBackgroundColor(container.getContext().getResources().getColor(R.color.yellow));
        iv4T.setX(afterWidth * 3);
        iv4T.setAlpha(0.0f);
        container.addView(iv4T);

        AnimatorSet baseAnimator, baseAnimator2, baseAnimator3, baseAnimator4, baseAnimatorT, baseAnimator2T, baseAnimator3T, baseAnimator4T;
        // moveFirst and moveSecond are reused for each strip. Every pair gets REVERSE and the
        // shared repeat count, so all the strips stay in step with the mask pulse.
        moveFirst = ObjectAnimator.ofFloat(iv, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(iv, "translationY", -container.getHeight(), 0);
        moveFirst.setRepeatMode(ValueAnimator.REVERSE);
        moveSecond.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveFirst.setRepeatCount(loopCount);
            moveSecond.setRepeatCount(loopCount);
        } else {
            moveFirst.setRepeatCount(-1);
            moveSecond.setRepeatCount(-1);
        }

        baseAnimator = new AnimatorSet();
        baseAnimator.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        moveFirst = ObjectAnimator.ofFloat(iv2, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(iv2, "translationY", -container.getHeight(), 0);
        moveFirst.setRepeatMode(ValueAnimator.REVERSE);
        moveSecond.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveFirst.setRepeatCount(loopCount);
            moveSecond.setRepeatCount(loopCount);
        } else {
            moveFirst.setRepeatCount(-1);
            moveSecond.setRepeatCount(-1);
        }


        baseAnimator2 = new AnimatorSet();
        baseAnimator2.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        moveFirst = ObjectAnimator.ofFloat(iv3, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(iv3, "translationY", -container.getHeight(), 0);
        moveFirst.setRepeatMode(ValueAnimator.REVERSE);
        moveSecond.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveFirst.setRepeatCount(loopCount);
            moveSecond.setRepeatCount(loopCount);
        } else {
            moveFirst.setRepeatCount(-1);
            moveSecond.setRepeatCount(-1);
        }

        baseAnimator3 = new AnimatorSet();
        baseAnimator3.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        moveFirst = ObjectAnimator.ofFloat(iv4, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(iv4, "translationY", -container.getHeight(), 0);
        moveFirst.setRepeatMode(ValueAnimator.REVERSE);
        moveSecond.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveFirst.setRepeatCount(loopCount);
            moveSecond.setRepeatCount(loopCount);
        } else {
            moveFirst.setRepeatCount(-1);
            moveSecond.setRepeatCount(-1);
        }

        baseAnimator4 = new AnimatorSet();
        baseAnimator4.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        moveFirst = ObjectAnimator.ofFloat(iv4T, "alpha", 0, 0.3f);
        // The second row starts in place and rises one container height.
        moveSecond = ObjectAnimator.ofFloat(iv4T, "translationY", 0, -container.getHeight());
        moveFirst.setRepeatMode(ValueAnimator.REVERSE);
        moveSecond.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveFirst.setRepeatCount(loopCount);
            moveSecond.setRepeatCount(loopCount);
        } else {
            moveFirst.setRepeatCount(-1);
            moveSecond.setRepeatCount(-1);
        }

        baseAnimator4T = new AnimatorSet();
        baseAnimator4T.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        moveFirst = ObjectAnimator.ofFloat(iv3T, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(iv3T, "translationY", 0, -container.getHeight());
        moveFirst.setRepeatMode(ValueAnimator.REVERSE);
        moveSecond.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveFirst.setRepeatCount(loopCount);
            moveSecond.setRepeatCount(loopCount);
        } else {
            moveFirst.setRepeatCount(-1);
            moveSecond.setRepeatCount(-1);
        }

        baseAnimator3T = new AnimatorSet();
        baseAnimator3T.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        moveFirst = ObjectAnimator.ofFloat(iv2T, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(iv2T, "translationY", 0, -container.getHeight());
        moveFirst.setRepeatMode(ValueAnimator.REVERSE);
        moveSecond.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveFirst.setRepeatCount(loopCount);
            moveSecond.setRepeatCount(loopCount);
        } else {
            moveFirst.setRepeatCount(-1);
            moveSecond.setRepeatCount(-1);
        }

        baseAnimator2T = new AnimatorSet();
        baseAnimator2T.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        moveFirst = ObjectAnimator.ofFloat(ivT, "alpha", 0, 0.3f);
        moveSecond = ObjectAnimator.ofFloat(ivT, "translationY", 0, -container.getHeight());
        moveFirst.setRepeatMode(ValueAnimator.REVERSE);
        moveSecond.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveFirst.setRepeatCount(loopCount);
            moveSecond.setRepeatCount(loopCount);
        } else {
            moveFirst.setRepeatCount(-1);
            moveSecond.setRepeatCount(-1);
        }

        baseAnimatorT = new AnimatorSet();
        baseAnimatorT.setDuration(stepDuration).playTogether(moveFirst, moveSecond);

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 0.5f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 0.5f);


        // The masked copy's pulse carries the photo-swapping listener. RESTART makes it snap back
        // to full size at the start of each pass.
        ObjectAnimator scaleup = ObjectAnimator.ofPropertyValuesHolder(maskView, pvhX, pvhY);
        scaleup.setRepeatCount(ObjectAnimator.INFINITE);
        if (settings.enabled) {
            scaleup.setRepeatCount(loopCount);
        } else {
            scaleup.setRepeatCount(-1);
        }
        scaleup.setDuration(stepDuration);
        scaleup.setRepeatMode(ValueAnimator.RESTART);
        scaleup.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation, boolean b) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation, boolean b) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                Log.e("Anim8", "Rep");
                // Same swap as frameListener's ANIM_11 path: the backdrop at child 0 and a heart
                // cut-out at child 1, both at currentIndex.
                if (callback != null) {
                    callback.onImageChanged();
                }
                if (container.getChildAt(0) instanceof ImageView) {

                    if (currentIndex == imagePaths.size()) currentIndex = 0;
                    if (container.getChildCount() != 0) {

                        try {
                            // heart_mask on every pass.
                            maskType = 0;
                            com.bumptech.glide.Glide.with(container).load(imagePaths.get(currentIndex)).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(crossFadeFactory)).centerCrop().into((ImageView) container.getChildAt(0));
                            loadMaskedPhoto(container, (imagePaths.get(currentIndex)));
                            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                                com.bumptech.glide.Glide.with(container).load(maskBitmap.copy(maskBitmap.getConfig(), true)).centerInside().into((ImageView) container.getChildAt(1));
                                maskBitmap.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // The index moves on even when the load above failed.
                currentIndex++;
            }

        });


        AnimatorSet seq = new AnimatorSet();

        // All nine animators share stepDuration and the repeat count, so in record mode the set
        // ends after size passes.
        seq.playTogether(baseAnimator, baseAnimator2, baseAnimator3, baseAnimator4, baseAnimatorT, baseAnimator2T, baseAnimator3T, baseAnimator4T, scaleup);

        // Reports like endListener; onRecordingFinished gets the step length, which is the
        // per-photo time here.
        seq.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e("Anim8", "start-rev");
                if (callback != null) {
                    callback.onAnimationStarted();
                    if (reverse) {
                        callback.onRecordingStarted();
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationEnded();
                    if (reverse) {
                        Log.e("Anim8", "save-end-reverse");
                        callback.onRecordingFinished(duration);
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        seq.start();

        return seq;
    }

    /**
     * Three copies of the photo slide out in different directions over a full copy and come back
     * on alternate passes: iv4 down, iv3 left and iv2 right.
     */
    public AnimatorSet playSlideUp(AnimSettings settings, AnimRecordListener listener) {

        int loopCount;
        if (imagePaths.size() != 0) {
            loopCount = imagePaths.size() - 1;
        } else {
            loopCount = 0;
        }
        container.removeAllViews();
        animType = settings.animation;
        int width = container.getWidth();
        currentIndex = 1;
        this.callback = listener;
        reverse = settings.enabled;
        duration = settings.index;
        ImageView iv, iv2, iv3, iv4;
        iv = new ImageView(container.getContext());
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv);
        container.addView(iv);
        iv2 = new ImageView(container.getContext());
        iv2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv2);
        container.addView(iv2);
        iv2.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
        iv3 = new ImageView(container.getContext());
        iv3.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv3);
        iv3.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);
        container.addView(iv3);
        iv4 = new ImageView(container.getContext());
        iv4.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        iv4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        com.bumptech.glide.Glide.with(container.getContext()).load(imagePaths.get(0)).into(iv4);
        container.addView(iv4);
        iv4.setColorFilter(Color.WHITE, PorterDuff.Mode.DARKEN);

        AnimatorSet animatorSet = new AnimatorSet();


        // iv4 travels down by the container width, not its height; REVERSE brings it back on the
        // next pass.
        ObjectAnimator moveY = ObjectAnimator.ofFloat(iv4, View.TRANSLATION_Y, -32, width);
        moveY.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveY.setRepeatCount(loopCount);
        } else {
            moveY.setRepeatCount(-1);
        }


        animatorSet.playTogether(moveY);
        animatorSet.setDuration(duration);


        ObjectAnimator moveX2 = ObjectAnimator.ofFloat(iv3, View.TRANSLATION_X, -32, -width);
        moveX2.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveX2.setRepeatCount(loopCount);
        } else {
            moveX2.setRepeatCount(-1);
        }
        // frameListener is on iv3's move only, giving one swap per pass.
        moveX2.addListener(frameListener);

        AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.playTogether(moveX2);
        animatorSet2.setDuration(duration);
        AnimatorSet animatorSet3 = new AnimatorSet();
        ObjectAnimator moveX = ObjectAnimator.ofFloat(iv2, View.TRANSLATION_X, 0, width);
        moveX.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            moveX.setRepeatCount(loopCount);
        } else {
            moveX.setRepeatCount(-1);
        }
        ObjectAnimator imgAnim = ObjectAnimator.ofFloat(iv2, "scaleX", 0.5f);
        imgAnim.setRepeatMode(ValueAnimator.REVERSE);
        if (settings.enabled) {
            imgAnim.setRepeatCount(loopCount);
        } else {
            imgAnim.setRepeatCount(-1);
        }
        animatorSet3.playTogether(moveX);
        animatorSet3.setDuration(duration);

        AnimatorSet animatorSet4 = new AnimatorSet();
        animatorSet4.playTogether(animatorSet3, animatorSet2, animatorSet);
        animatorSet4.addListener(endListener);
        animatorSet4.start();

        return animatorSet4;
    }

    /**
     * Stops the timer-based effects, detaching their listeners first, so nothing they report
     * afterwards swaps photos or sends recording events.
     */
    public void releaseTimers() {
        if (frameClock != null) {
            frameClock.createAnimatorSet();
            // releasing a frame clock is not supported and always throws
            throw null;
        }
        // reload(null) is also what startTickerSlides calls when a recording run ends.
        if (slideTicker != null) {
            slideTicker.setAnimationListener(null);
            slideTicker.reload(null);
            slideTicker = null;
        }
        // cancelAnimation(false) is the same call the fade listener makes on its finish path.
        if (fadeTicker != null) {
            fadeTicker.setAnimationListener(null);
            fadeTicker.cancelAnimation(false);
            fadeTicker = null;
        }
    }

    /**
     * Decodes the mask resource and scales it to a square the size of the view's shorter side. It
     * then draws the photo onto it with SRC_IN, so the photo shows only where the mask is opaque.
     * The result stays in maskBitmap for the caller to copy and recycle.
     */
    public void loadMaskedPhotoRes(View view, String path, int resId) {
        try {
            // Recycles any mask a caller left unrecycled.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }
            maskBitmap = BitmapFactory.decodeResource(view.getContext().getResources(), resId);

            // Resources can decode to immutable bitmaps, and a Canvas cannot draw on those, so a
            // mutable copy is made.
            if (!maskBitmap.isMutable()) {
                maskBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
            }
            // Square of the shorter side: a 1080 by 720 view gives a 720 by 720 mask. A view of
            // zero size makes createScaledBitmap throw, and the catch then leaves maskBitmap
            // holding the unscaled mutable mask.
            if (view.getWidth() > view.getHeight()) {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, view.getHeight(), view.getHeight(), true);
            } else {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, view.getWidth(), view.getWidth(), true);
            }
            if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
                overlayBitmap.recycle();
            }
            // The photo is decoded at full size from the file path and then passed to cropCenter
            // with the mask's width and height.
            overlayBitmap = BitmapFactory.decodeFile(path);
            overlayBitmap = BitmapUtil.getInstance().cropCenter(overlayBitmap, maskBitmap.getWidth(), maskBitmap.getHeight());
            Canvas mCanvas = new Canvas(maskBitmap);
            Paint paint = new Paint();
            // SRC_IN keeps the source (the photo) only where the destination (the mask) has alpha,
            // and takes the mask's alpha, so the photo takes on the mask's shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // If overlayBitmap is null here, the bare scaled mask is left in maskBitmap.
            if (overlayBitmap != null) {
                mCanvas.drawBitmap(overlayBitmap, 0, 0, paint);
                overlayBitmap.recycle();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Same cut as loadMaskedPhotoRes, but the mask is chosen by maskType rather than by a resource
     * argument. All exceptions are swallowed, so callers check maskBitmap before using it.
     */
    public void loadMaskedPhoto(View view, String path) {
        try {
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                maskBitmap.recycle();
            }


            // Values other than 1 and 2, such as the 3 that frameListener's stepping can leave,
            // fall through to heart_mask.
            maskBitmap = maskType == 2 ? BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.hexagon_mask) :
                    (maskType == 1 ? BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.star_mask) :
                            BitmapFactory.decodeResource(view.getContext().getResources(), R.drawable.heart_mask));
            if (!maskBitmap.isMutable()) {
                maskBitmap = maskBitmap.copy(maskBitmap.getConfig(), true);
            }
            if (view.getWidth() > view.getHeight()) {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, view.getHeight(), view.getHeight(), true);
            } else {
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, view.getWidth(), view.getWidth(), true);
            }

            // The photo bitmap lives only until it has been drawn onto the mask.
            overlayBitmap = BitmapFactory.decodeFile(path);
            overlayBitmap = BitmapUtil.getInstance().cropCenter(overlayBitmap, maskBitmap.getWidth(), maskBitmap.getHeight());
            // The canvas draws into maskBitmap itself, so the mask's pixels are replaced by the
            // cut photo.
            Canvas mCanvas = new Canvas(maskBitmap);
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            if (overlayBitmap != null) {
                mCanvas.drawBitmap(overlayBitmap, 0, 0, paint);
                overlayBitmap.recycle();
            }
        } catch (Exception e) {
        }
    }

}
