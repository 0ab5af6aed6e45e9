/*
 * Turns a list of selected photos into an animated video with optional music. On load, the photos
 * are resized and blurred, and the user then picks a theme, an aspect ratio and music. Save
 * replays the animation while a 70 ms handler loop snapshots the record layout, and background
 * tasks write each snapshot as a numbered JPEG. When recording ends, FFmpeg encodes the frames;
 * the music is then looped, trimmed to the video length and, below full volume, mixed again before
 * the share screen opens. Counters and flags shared by these callbacks decide when each stage may
 * start, and one loader shows progress weighted across the stages.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import Jni.FFmpegCmd;
import Jni.VideoInfo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.adapter.CropAdapter;
import com.ZALVATO.PhotoVideoEditor.adapter.ThemeAdapter;
import com.ZALVATO.PhotoVideoEditor.fallingView.SnowfallView;
import com.ZALVATO.PhotoVideoEditor.model.PhotoItem;
import com.ZALVATO.PhotoVideoEditor.model.SoundOption;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem;
import com.ZALVATO.PhotoVideoEditor.permission.PermissionCallback;
import com.ZALVATO.PhotoVideoEditor.permission.PermissionManager;
import com.ZALVATO.PhotoVideoEditor.utility.AnimRecordListener;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.AppPreferences;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.ZALVATO.PhotoVideoEditor.utility.AutoResizeTextView;
import com.ZALVATO.PhotoVideoEditor.utility.BitmapUtil;
import com.ZALVATO.PhotoVideoEditor.utility.FileHelper;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;
import com.ZALVATO.PhotoVideoEditor.utility.VideoHelper;
import com.ZALVATO.PhotoVideoEditor.view.AnimFrameLayout;
import com.ZALVATO.PhotoVideoEditor.view.CustomFrameLayout;
import com.ZALVATO.PhotoVideoEditor.view.StartPointSeekBar;
import com.github.jlmd.animatedcircleloadingview.AnimatedCircleLoadingView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.tabs.TabLayout;
import com.fenrivex.FenrivexSelectActivity;

import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.wysaid.nativePort.CGENativeLibrary;

public class PhotoToVideoActivity extends AppCompatActivity {
    // Progress shares (in percent) of the frame capture, encoding and audio stages
    int progressUnit = 0, firstStageWeight = 40, secondStageWeight = 30, thirdStageWeight = 30, progressOffset = 0,
            containerSize = 0, containerHeight = 0, lastPosition;
    /**
     * Setting snapshotPaused to true stops the capture loop in frameCaptureTask. recordingStarted
     * and recordingEnded let each record callback act only once per save.
     */
    boolean snapshotPaused, snowStarted, watermarkEnabled,recordingStarted = false, recordingEnded = false,
            watermarkShowingText;
    /**
     * Set to true in onActivityResult when the premium screen returns watchAds. While it is true,
     * onResume and onActivityResult hide the watermark just as a subscription does.
     */
    public boolean adsUnlocked;
    /**
     * During a save, durationSeconds multiplies the default animation length (2 doubles it) and
     * divides the recorded length in the frame-rate maths. musicVolume is the music gain from 0 to
     * 1 used for preview and export; a value of exactly 1.0 skips the final mix pass.
     */
    float durationSeconds = 2f, musicVolume;
    /**
     * mainHandler is created in onCreate and runs the frame-capture loop. delayHandler is created
     * in the constructor and runs the polling that waits for saved frames.
     */
    Handler mainHandler, delayHandler;
    /**
     * Holds the paths of frames written successfully. It is filled from SaveFrameTask's worker
     * thread and cleared when encoding reports success or a save fails.
     */
    ArrayList<String> savedFramePaths;
    /**
     * selectedImages comes from the launching intent, and LoadImagesTask replaces its entries in
     * place with resized copies. blurImagePaths holds one blurred or original path per image, in
     * the same order.
     */
    private ArrayList<String> selectedImages, blurImagePaths;
    com.google.android.gms.ads.AdView bannerAd;
    /**
     * InterstitialLoadCallback sets this when an ad loads, and the callbacks null it after a
     * dismissal or a failure. showInterstitial shows it only while it is non-null.
     */
    com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd;
    /**
     * Kept in a field so the dialog's own button listeners can dismiss it.
     */
    androidx.appcompat.app.AlertDialog exitDialog;
    /**
     * Null or empty means no music, and renderFramesToVideo then delivers the silent video
     * directly. clearMusicSelection resets it to null.
     */
    String musicPath = null;
    /**
     * An app-icon bitmap sized from the preview width and shared by both watermark image views.
     */
    Bitmap watermarkBitmap;
    /**
     * framesCaptured counts captures that produced a bitmap and framesSaved counts finished
     * SaveFrameTask runs. frameIndex numbers the next file. Rendering waits until these two
     * counters and savedFramePaths.size() agree; once every task has finished, a frame without a
     * path fails the save.
     */
    int framesCaptured = 0, framesSaved = 0, frameIndex = 0;
    CropAdapter cropAdapter;
    ThemeAdapter themeAdapter;
    /**
     * The theme chosen while a premium screen is open. It is applied in onActivityResult for
     * request 1924 when the result is watchAds or purchase.
     */
    private int pendingThemePosition;
    /**
     * The theme index from the launch intent. setupThemeList applies it once and then sets it to
     * zero, so 0 means no theme is forced.
     */
    int initialThemePosition = 0;
    /**
     * toggleWatermarkAnimation alternates the targets of these two animators between the watermark
     * image and the text.
     */
    private AnimatorSet watermarkOutAnimator, watermarkInAnimator;
    private MediaPlayer mediaPlayer;
    /**
     * outputDir receives the encoded and mixed videos, and imagesDir holds the numbered frame
     * JPEGs. Both are assigned only in the permission-granted callback set up in onCreate.
     */
    File outputDir, imagesDir;
    /**
     * Assigned on mainCover's first layout pass. BlurImagesTask saves the blurred images through
     * it.
     */
    BitmapUtil imageProcessor;
    /**
     * Once this is true, later loader calls only reset the percent and do not restart the
     * determinate animation.
     */
    boolean loadingShown = false;
    @BindView(R.id.iv_background)
    ImageView iv_background;
    @BindView(R.id.watermark_image)
    ImageView watermark_image;
    @BindView(R.id.watermark_image1)
    ImageView watermark_image1;
    @BindView(R.id.watermark_rel)
    RelativeLayout watermark_rel;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    @BindView(R.id.loading_indicator)
    RelativeLayout loading_indicator_view;
    @BindView(R.id.rlSubTool)
    public ViewGroup rlSubTool;
    @BindView(R.id.main)
    ViewGroup main;
    @BindView(R.id.tab_content)
    ViewGroup tab_content;
    @BindView(R.id.category)
    ViewGroup category;
    @BindView(R.id.mainCover)
    ViewGroup mainCover;
    @BindView(R.id.bottomToolbar)
    ViewGroup bottomToolbar;
    @BindView(R.id.theme)
    ViewGroup catTheme;
    @BindView(R.id.music)
    ViewGroup catMusic;
    @BindView(R.id.settings)
    ViewGroup catSettings;
    @BindView(R.id.watermark_text)
    AutoResizeTextView watermark_text;
    @BindView(R.id.tlBottomLayout)
    TabLayout tabLayout;
    @BindView(R.id.tlcatLayout)
    TabLayout tlcatLayout;
    @BindView(R.id.rv_audio_list)
    public RecyclerView rv_audio;
    @BindView(R.id.rv_crop)
    RecyclerView rv_crop;
    @BindView(R.id.rv_theme)
    RecyclerView rv_theme;
    @BindView(R.id.record_layout)
    CustomFrameLayout recordLayout;
    @BindView(R.id.animLayout)
    AnimFrameLayout animFrameLayout;
    @BindView(R.id.circle_loading_view)
    AnimatedCircleLoadingView animatedCircleLoadingView;
    @BindView(R.id.title_main)
    TextView title_main;
    @BindView(R.id.title_sub)
    TextView title_sub;
    @BindView(R.id.snowview)
    SnowfallView snowview;
    @BindView(R.id.cv_add_music)
    public ViewGroup cv_add_music;
    @BindView(R.id.cv_volume)
    public ViewGroup cv_volume;
    @BindView(R.id.cv_trim_music)
    public ViewGroup cv_trim_music;
    @BindView(R.id.cv_delete_music)
    public ViewGroup cv_delete_music;
    @BindView(R.id.llMusicOptions)
    public ViewGroup llMusicOptions;
    @BindView(R.id.sbVolume)
    public StartPointSeekBar sbVolume;

    /**
     * Builds the volume listener and the frame-capture runnable. Both use views and handlers only
     * when they are invoked, which happens after onCreate has bound them.
     */
    public PhotoToVideoActivity() {
        new HashMap<>();
        framesCaptured = 0;
        snapshotPaused = false;
        blurImagePaths = new ArrayList<String>();
        savedFramePaths = new ArrayList<String>();
        initialThemePosition = 0;
        watermarkEnabled = true;
        watermarkShowingText = false;
        delayHandler = new Handler();
        musicVolume = 1;
        exitDialog = null;

        volumeChangeListener = new StartPointSeekBar.VolumeChangeListener() {
            @Override
            public void onStartTouch(StartPointSeekBar seekBar, float seekValue) {
            }

            @Override
            public void onProgressChanged(StartPointSeekBar seekBar, float progress) {
                // Maps the 0–100 slider to a 0–1 gain and applies it to the preview player at
                // once, so 50 gives 0.5. Changes are ignored while there is no player or its
                // duration is zero.
                if (seekBar == sbVolume && mediaPlayer != null && mediaPlayer.getDuration() != 0) {
                    musicVolume = progress / 100f;
                    mediaPlayer.setVolume(musicVolume, musicVolume);
                }
            }
        };

        // Each run captures one frame and posts itself again 70 ms later, so it runs at most about
        // 14 times a second. Setting snapshotPaused ends the chain, because a run that finds it
        // set does not post again.
        frameCaptureTask = new Runnable() {
            @Override
            public void run() {
                // isDestroyed needs API 17, so older devices fall back to isFinishing. In either
                // case a closing activity stops the loop.
                boolean things = Build.VERSION.SDK_INT >= 17
                        ? PhotoToVideoActivity.super.isDestroyed()
                        : isFinishing();
                if (things || isFinishing())
                    return;
                if (PhotoToVideoActivity.this != null) {
                    if (!snapshotPaused) {
                        captureFrame();
                        scheduleFrameCapture(70);
                    }
                }
            }
        };
    }

    /**
     * Starts a load with the interstitial unit id from resources. The result arrives in an
     * InterstitialLoadCallback, which stores the ad on this activity and retries on failure.
     */
    final void loadInterstitialAd(final Context activity) {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(activity,
                activity.getResources().getString(R.string.add_idntra),
                adRequest, new InterstitialLoadCallback(this, activity));
    }

    /**
     * Loops the chosen music across the rendered video into a temp file in the music folder, then
     * trims the result to the video length. If looping reports failure, the trim runs on the
     * original music file instead.
     */
    private void applyAudioLoop(final String videoPath) {
        final String loopedPath = VideoHelper.createTempPath(FileHelper.getMusicDirectory(), "_loop");
        VideoHelper.loopAudio(videoPath, musicPath, loopedPath, new ProgressListener() {
            public void onStart() {
                try {
                    Log.e("process2", "success");
                    PhotoToVideoActivity.this.trimAudioToDuration(videoPath, loopedPath);
                } catch (Exception e) {
                }
            }

            public void onProgress(float progress) {
                int percentage = Math.round(progress * 100.0f);
            }

            public void onComplete() {
                try {
                    Log.e("process2", "fail");
                    PhotoToVideoActivity.this.trimAudioToDuration(videoPath, musicPath);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Themes above index 8 need an active subscription. Without one, the premium screen opens with
     * request 1924, and the choice is held in pendingThemePosition until the screen returns. Free
     * themes apply to the record layout at once.
     */
    private void setupThemeList() {
        themeAdapter = new ThemeAdapter( this, ThemeItem.getThemes(),
                new ItemSelectListener() {
                    public void onItemSelected(Object paramObject) {
                        pendingThemePosition = ((Integer) paramObject).intValue();
                        if (pendingThemePosition > 8 && !AppUtils.hasActiveSubscription(PhotoToVideoActivity.this)) {
                            openPremiumUseArt();
                            return;
                        }
                        recordLayout.setAnimation(ThemeItem.getThemes().get(pendingThemePosition).animation);
                    }
                });
        rv_theme.setAdapter(themeAdapter);
        // Applies the theme from the launch intent once. Zeroing the field keeps a later rebuild
        // from applying it again.
        if (initialThemePosition != 0) {
            recordLayout.setAnimation(ThemeItem.getThemes().get(initialThemePosition).animation);
            initialThemePosition = 0;
        }
    }

    /**
     * Fits the ratio into the square preview of side containerSize and resizes the record area to
     * the result. It then moves the watermark to the new bottom-right corner and restarts the
     * animation.
     */
    private void applyAspectRatio(int ratioWidth, int ratioHeight) {
        int[] dims = BitmapUtil.getInstance().computeFitSize(ratioWidth, ratioHeight,
                containerSize, containerSize);
        int height = dims[1];
        int width = dims[0];
        main.getLayoutParams().height = height;
        main.getLayoutParams().width = width;
        main.invalidate();
        main.requestLayout();
        showWatermarkAt(width, height);
        if (animFrameLayout != null) {
            animFrameLayout.playAnimation();
        }
    }

    /**
     * Tints the button's text and all its compound drawables, and sets whether its parent card
     * accepts clicks. onClick checks that parent's isClickable before acting, so this method is
     * what enables or disables each music action.
     */
    private void setMusicButtonState(TextView button, int colorRes, boolean clickable) {
        Drawable[] drawables = button.getCompoundDrawables();
        int i = drawables.length;
        for (int j = 0; j < i; j++) {
            Drawable drawable = drawables[j];
            if (drawable != null) {
                drawable.setColorFilter(getResources().getColor(colorRes),
                        PorterDuff.Mode.SRC_IN);
            }
        }
        button.setTextColor(getResources().getColor(colorRes));
        ((ViewGroup) button.getParent()).setClickable(clickable);
    }

    /**
     * Builds the icon watermark sized from the width and pins it to the bottom-right corner, inset
     * by the watermark margin. It then starts the endless swap between image and text. When the
     * watermark is disabled, it hides the container instead.
     */
    private void showWatermark(int width, int height) {
        if (watermarkEnabled) {
            watermarkBitmap = BitmapUtil.getInstance().createAppIconBitmap(this, width,
                    1.0F);
            watermark_image.setImageBitmap(watermarkBitmap);
            watermark_image1.setImageBitmap(watermarkBitmap);
            watermark_rel.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
            watermark_rel.setLayoutParams(layoutParams);
            watermark_rel.setX(width - watermarkBitmap.getWidth()
                    - getResources().getDimension(R.dimen.pir_watermark_margin));
            // Y is also measured from the width, which matches the square size given to mainCover
            // on onCreate's first layout pass.
            watermark_rel.setY(width - watermarkBitmap.getHeight()
                    - getResources().getDimension(R.dimen.pir_watermark_margin));
            watermark_text
                    .setText(getResources().getString(R.string.tap_to_remove));
            watermarkOutAnimator = ((AnimatorSet) AnimatorInflater
                    .loadAnimator(this, R.animator.out_animation));
            this.watermarkInAnimator = ((AnimatorSet) AnimatorInflater
                    .loadAnimator(this, R.animator.in_animation));
            // When the fade-in ends, the next swap is posted one second later, so the image and
            // the tap-to-remove text keep alternating.
            this.watermarkInAnimator
                    .addListener(new Animator.AnimatorListener() {
                        public void onAnimationCancel(Animator paramAnonymousAnimator) {
                        }

                        public void onAnimationEnd(Animator paramAnonymousAnimator) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    toggleWatermarkAnimation();
                                }
                            }, 1000L);
                        }

                        public void onAnimationRepeat(Animator paramAnonymousAnimator) {
                        }

                        public void onAnimationStart(Animator paramAnonymousAnimator) {
                        }
                    });
            toggleWatermarkAnimation();
        } else {
            watermark_rel.clearAnimation();
            watermark_rel.setVisibility(View.GONE);
        }
    }

    /**
     * Places the watermark like showWatermark but for a non-square area, with X from the width and
     * Y from the height. Example: width 1080, height 608, a 100 px icon and a 16 px margin give a
     * corner at (964, 492).
     */
    private void showWatermarkAt(int width, int height) {
        if (watermarkEnabled) {
            watermarkBitmap = BitmapUtil.getInstance().createAppIconBitmap(this, width,
                    1.0F);
            watermark_image.setImageBitmap(watermarkBitmap);
            watermark_image1.setImageBitmap(watermarkBitmap);
            watermark_rel.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    watermarkBitmap.getWidth(), watermarkBitmap.getHeight());
            watermark_rel.setLayoutParams(layoutParams);
            watermark_rel.setX(width - watermarkBitmap.getWidth()
                    - getResources().getDimension(R.dimen.pir_watermark_margin));
            watermark_rel.setY(height - watermarkBitmap.getHeight()
                    - getResources().getDimension(R.dimen.pir_watermark_margin));
            watermark_text.setText(getResources().getString(R.string.tap_to_remove));
            watermarkOutAnimator = ((AnimatorSet) AnimatorInflater
                    .loadAnimator(this, R.animator.out_animation));
            watermarkInAnimator = ((AnimatorSet) AnimatorInflater
                    .loadAnimator(this, R.animator.in_animation));
            watermarkInAnimator
                    .addListener(new Animator.AnimatorListener() {
                        public void onAnimationCancel(Animator paramAnonymousAnimator) {
                        }

                        public void onAnimationEnd(Animator paramAnonymousAnimator) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    PhotoToVideoActivity.this.toggleWatermarkAnimation();
                                }
                            }, 1000L);
                        }

                        public void onAnimationRepeat(Animator paramAnonymousAnimator) {
                        }

                        public void onAnimationStart(Animator paramAnonymousAnimator) {
                        }
                    });
            toggleWatermarkAnimation();
        } else {
            watermark_rel.clearAnimation();
            watermark_rel.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the premium screen after a tap on the watermark. Its result comes back under request
     * 1923 and can switch the watermark off.
     */
    private void openPremiumNoDialog() {
        Intent premiumIntent = new Intent(PhotoToVideoActivity.this,
                PurchasePremiumActivity.class);
        premiumIntent.putExtra("fromActivity", "NoDialog");
        startActivityForResult(premiumIntent, 1923);
    }

    /**
     * Opens the premium screen for a locked theme. A successful result comes back under request
     * 1924 and applies pendingThemePosition.
     */
    private void openPremiumUseArt() {
        Intent premiumIntent = new Intent(PhotoToVideoActivity.this,
                PurchasePremiumActivity.class);
        premiumIntent.putExtra("fromActivity", "useart");
        startActivityForResult(premiumIntent, 1924);
    }

    /**
     * The final audio pass, which MusicMergeRunnable calls when musicVolume is not 1.0. It mixes
     * the audio into the trimmed video at musicVolume. The success branch delivers the mix, and
     * the other branch falls back to the trimmed video passed in.
     */
    final void mixAudioWithVolume(final String videoPath, final String audioPath) {
        Log.e("process3", "started");
        final String outPath = outputDir + "/Anim_Story678_.mp4";
        VideoHelper.mixAudio(videoPath, audioPath, outPath, 0f, musicVolume,
                new ProgressListener() {
                    public void onStart() {
                        Log.e("process4", "success");
                        onVideoReady(outPath);
                    }

                    public void onProgress(float progress) {
                        int percentage = Math.round(progress * 100.0f);
                        Log.e("progress2", "" + percentage);
                        if ((percentage <= 0) || (percentage > 100))
                            return;
                        // Adds the audio share to the last shown value. For example, 40% with
                        // weight 30 on an offset of 70 shows 82.
                        int progress1 = percentage * thirdStageWeight / 100 + progressOffset;
                        if ((progress1 > progressOffset)
                                && (progress1 <= firstStageWeight + secondStageWeight + thirdStageWeight) && (progress1 < 100)) {
                            updateProgress(progress1);
                        }
                    }

                    public void onComplete() {
                        try {
                            Log.e("process4", "fail");
                            onVideoReady(videoPath);
                        } catch (Exception localException) {
                        }
                    }
                });
    }

    /**
     * The rendered video's length in ms is the trim length, so the looped music ends with the
     * video. MusicMergeListener decides whether a volume mix follows.
     */
    private void trimAudioToDuration(final String videoPath, final String audioPath) {
        final String outPath = outputDir + "/Anim_Story345_.mp4";
        // The listener gets outPath, the audio path and the video path, so its branches can
        // deliver the trim, mix it further, or fall back to the plain video.
        VideoHelper.trimAudio(videoPath, audioPath, outPath, (int) (VideoInfo.getDuration(videoPath) / 1000),
                new MusicMergeListener(this, outPath, audioPath, videoPath));
    }

    /**
     * The tab's text is set to the key rather than the title, while the visible icon and title
     * live in the custom view. The tab is added only if that view was inflated.
     */
    void addMusicTab(String title, String key, int iconId) {
        TabLayout.Tab tab = tabLayout.newTab();
        tab.setCustomView(R.layout.view_tab_item);
        View localView = tab.getCustomView();
        if (localView != null) {
            ImageView imageView = (ImageView) localView.findViewById(R.id.ivTab);
            TextView textView = (TextView) localView.findViewById(R.id.tvTab);
            int color = androidx.core.content.ContextCompat.getColor(this, R.color.white);
            imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            imageView.setImageResource(iconId);
            textView.setText(title);
            textView.setTextColor(color);
            tab.setText(key);
            tabLayout.addTab(tab);
        }
    }

    /**
     * After the first delay this checks every 20 ms until every captured frame is both counted as
     * saved and listed with a path, then encodes. A frame that was saved without a path (its write
     * failed) fails the save. Checking stops once the activity is destroyed or finishing.
     */
    public void waitForFramesThenRender(int paramInt) {
        delayHandler.postDelayed(new Runnable() {
            public void run() {
                boolean things = Build.VERSION.SDK_INT >= 17 ? isDestroyed() : isFinishing();
                if (things || isFinishing())
                    return;
                if (PhotoToVideoActivity.this != null) {
                    if (framesCaptured == framesSaved
                            && framesCaptured == savedFramePaths.size()) {
                        renderFramesToVideo();
                    } else if (framesCaptured == framesSaved) {
                        showProcessFailed();
                    } else {
                        waitForFramesThenRender(20);
                        return;
                    }
                }
            }
        }, paramInt);
    }

    /**
     * Returns true when either the mobile or the Wi-Fi network reports CONNECTED. Other transports
     * are not checked, and a type the device does not have counts as disconnected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        return (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED)
                || (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
                && connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }

    /**
     * Swaps which view fades out and which fades in, and flips watermarkShowingText so the next
     * call reverses them. Both animators must already exist, and only showWatermark or
     * showWatermarkAt creates them.
     */
    public void toggleWatermarkAnimation() {
        if (!watermarkShowingText) {
            watermarkOutAnimator.setTarget(watermark_image);
            watermarkInAnimator.setTarget(watermark_text);
            watermarkOutAnimator.start();
            watermarkInAnimator.start();
            watermarkShowingText = true;
        } else {
            watermarkOutAnimator.setTarget(watermark_text);
            watermarkInAnimator.setTarget(watermark_image);
            watermarkOutAnimator.start();
            watermarkInAnimator.start();
            watermarkShowingText = false;
        }
    }

    /**
     * Rebuilds the category tabs from ThemeItem's categories. Each tab carries the key that
     * onTabSelected matches.
     */
    void addCategoryTabs() {
        tlcatLayout.removeAllTabs();
        for (int i = 0; i < ThemeItem.getCategories().size(); i++) {
            addCategoryTab(ThemeItem.getCategories().get(i).key,
                    ThemeItem.getCategories().get(i).iconId);
        }
    }

    /**
     * Rebuilds the music tabs on every visit to the music category, then shows the music panel.
     */
    void addMusicTabs() {
        tabLayout.removeAllTabs();
        for (int i = 0; i < ThemeItem.getMusicCategories().size(); i++) {
            addMusicTab(ThemeItem.getMusicCategories().get(i).title,
                    ThemeItem.getMusicCategories().get(i).key,
                    ThemeItem.getMusicCategories().get(i).iconId);
        }
        catMusic.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the panels keep their space while the user switches
     * between them.
     */
    void hideAllCategories() {
        catTheme.setVisibility(View.INVISIBLE);
        catMusic.setVisibility(View.INVISIBLE);
        catSettings.setVisibility(View.INVISIBLE);
    }

    public boolean isAdsUnlocked() {
        return adsUnlocked;
    }

    /**
     * Request code 1 returns the picked track, and onActivityResult passes its URI path to
     * setMusic.
     */
    public void openFenrivexSelector() {
        startActivityForResult(new Intent(this, FenrivexSelectActivity.class), 1);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. Any exception, such as the
     * one createBitmap throws for a zero width or height, gives null.
     */
    public Bitmap captureViewBitmap(View v) {
        try {
            Bitmap output = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            v.draw(canvas);
            return output;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Hides the bottom toolbar and every panel, then shows the panel for the tab's key: the first
     * category shows themes, the second builds the music tabs and the third shows settings. The
     * size checks stop a short category list from being read past its end, and an unknown key
     * leaves all panels hidden.
     */
    void onTabSelected(TabLayout.Tab tab) {
        if ((tab == null) || (tab.getText() == null))
            return;
        String key = tab.getText().toString();

        bottomToolbar.setVisibility(View.GONE);
        hideAllCategories();

        if ((ThemeItem.getCategories().size() > 0) && key
                .equals(ThemeItem.getCategories().get(0).key)) {
            catTheme.setVisibility(View.VISIBLE);
        } else if (ThemeItem.getCategories().size() > 1
                && key.equals(ThemeItem.getCategories().get(1).key)) {
            addMusicTabs();
        } else if (ThemeItem.getCategories().size() > 2
                && key.equals(ThemeItem.getCategories().get(2).key)) {
            catSettings.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The last step of every save path, with or without music. On the UI thread it resets the
     * progress and record state, restores the normal animation length, clears the frame folder in
     * the background, resumes the preview and opens the share screen.
     */
    public void onVideoReady(final String videoPath) {
        runOnUiThread(new Runnable() {
            public void run() {
                progressOffset = 0;
                lastPosition = 0;
                recordingEnded = false;
                recordingStarted = false;
                animFrameLayout.setCurrentDuration(animFrameLayout.getDefaultDuration());
                try {
                    new CleanupImagesTask().execute(new Void[0]);
                    animFrameLayout.playAnimation();
                    // Sets the snow speed back to 2 once per save. The save click clears
                    // snowStarted after slowing the snow down.
                    if (!snowStarted) {
                        snowStarted = true;
                        snowview.setSpeedFactor(2f);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                openShareScreen(videoPath);
            }
        });
        hideLoading();
    }

    public void pauseMusic() {
        if ((mediaPlayer != null) && mediaPlayer.isPlaying()) {
            mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * Encodes the saved JPEGs at a frame rate derived from the recorded length. Example:
     * lastPosition 6000, durationSeconds 2 and 3 images give videoSeconds = 6000 / 2000 * 3 = 9. Then 90
     * saved frames give round(90 / 9) = 10, and 9 000 000 is passed to FFmpeg. Nothing is encoded
     * at a rate of 2 or below, and the save fails.
     */
    public void renderFramesToVideo() {
        float videoSeconds = (this.lastPosition) / (durationSeconds * 1000.0F)
                * selectedImages.size();
        int frameRate = Math.round(savedFramePaths.size() / videoSeconds);
        if (frameRate > 2) {
            String outputFramePattern = imagesDir + "/image%3d.jpg";

            final String outputFilePath = outputDir + "/Anim_Story123_.mp4";
            if (musicPath == null || !musicPath.equals("")) {
                this.secondStageWeight = 60;
            }
            FFmpegCmd.exec(VideoHelper.buildImageSequenceCommand(outputFramePattern, outputFilePath, frameRate), (long) (videoSeconds * 1000.0F * 1000.0F), new ProgressListener() {
                public void onStart() {
                    try {
                        // Resetting the counters and flags here readies the next save. The frame
                        // files stay until onVideoReady starts CleanupImagesTask.
                        PhotoToVideoActivity.this.savedFramePaths.clear();
                        PhotoToVideoActivity.this.framesSaved = 0;
                        PhotoToVideoActivity.this.framesCaptured = 0;
                        PhotoToVideoActivity.this.recordingEnded = false;
                        PhotoToVideoActivity.this.recordingStarted = false;

                        // An empty musicPath is handled like null and gives a silent video.
                        if ((musicPath != null) && (!musicPath.equals("")))
                            PhotoToVideoActivity.this.applyAudioLoop(outputFilePath);
                        else {
                            PhotoToVideoActivity.this.onVideoReady(outputFilePath);
                        }

                        Log.e("process1", "success");
                    } catch (Exception localException) {
                    }
                }

                public void onProgress(float progress) {
                    int percentage = Math.round(progress
                            * 100.0F);
                    if ((percentage <= 0) || (percentage > 100))
                        return;
                    // The encoding share is added to the last shown value, because updateProgress
                    // stores every shown value in progressOffset. With weight 60 from an offset of
                    // 40, reports of 10% and then 20% show 46 and then 58. A report under 2% adds
                    // 0 through integer division and is skipped.
                    int progress1 = percentage * secondStageWeight / 100 + progressOffset;
                    if ((progress1 > progressOffset)
                            && (progress1 <= firstStageWeight + secondStageWeight) && (progress1 < 100))
                        updateProgress(progress1);
                }

                // On failure the message is shown on the UI thread and the frame files are
                // deleted.
                public void onComplete() {
                    Log.e("process1", "fail");
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showProcessFailed();
                        }
                    });
                }
            });
        } else {
            showProcessFailed();
        }
    }

    /**
     * Stops and releases the current player but puts a fresh idle MediaPlayer in its place. This
     * lets prepareMusic set a new data source right after the call. A null player stays null.
     */
    public void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
        }
    }

    /**
     * Drops the track and its player, greys out the volume, trim and delete actions, and enables
     * add. After this, picking new music is the only music action left.
     */
    public void clearMusicSelection() {
        musicPath = null;
        releaseMediaPlayer();
        setMusicButtonState((TextView) cv_volume.getChildAt(0), R.color.music_unselected, false);
        setMusicButtonState((TextView) cv_trim_music.getChildAt(0), R.color.music_unselected, false);
        setMusicButtonState((TextView) cv_delete_music.getChildAt(0), R.color.music_unselected, false);
        setMusicButtonState((TextView) cv_add_music.getChildAt(0), R.color.music_selected, true);
    }

    /**
     * Posts frameCaptureTask on mainHandler, which is created in onCreate.
     */
    public void scheduleFrameCapture(int paramInt) {
        this.mainHandler.postDelayed(this.frameCaptureTask, paramInt);
    }

    /**
     * Runs on SaveFrameTask's worker thread. It writes the frame as a quality-100 JPEG to the
     * item's path, recycles the bitmap and records the path. It returns null when the bitmap is
     * missing or recycled or when the write throws; in those cases no path is added, which later
     * makes the save fail.
     */
    public String saveFrameBitmap(PhotoItem photoObj) {
        if ((photoObj == null) || (photoObj.getBitmap() == null)
                || (photoObj.getBitmap().isRecycled())) {
            return null;
        }
        // Still holds the frame while its bitmap has not been recycled
        PhotoItem localPhotoItem = photoObj;
        File createdFile;
        try {
            createdFile = new File(photoObj.getPath());
            FileOutputStream fileOutputStream = new FileOutputStream(
                    createdFile);
            photoObj.getBitmap().compress(Bitmap.CompressFormat.JPEG,
                    100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            // Recycling here frees the pixels at once. SaveFrameTask.onPostExecute then sees a
            // recycled bitmap and skips its own recycle.
            photoObj.getBitmap().recycle();
            localPhotoItem = null;
            this.savedFramePaths.add(createdFile.toString());
            return createdFile.toString();
        } catch (Exception ex) {
            if (localPhotoItem.getBitmap() != null && !localPhotoItem.getBitmap().isRecycled()) {
                localPhotoItem.getBitmap().recycle();
            }
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Counts the frame before drawing and takes the count back if drawing gives no bitmap, so
     * framesCaptured counts only frames handed to SaveFrameTask. While the record layout has no
     * size, it returns early and counts nothing.
     */
    public void captureFrame() {
        if ((recordLayout.getHeight() <= 0) || (recordLayout.getWidth() <= 0))
            return;
        this.framesCaptured = (1 + this.framesCaptured);
        Bitmap bitmap = captureViewBitmap(recordLayout);
        if (bitmap != null) {
            String fileNumberString;
            // Pads frameIndex to three digits, so 7 becomes image007, 42 becomes image042 and 123
            // stays image123. This is the width of the image%3d pattern that renderFramesToVideo
            // passes to the encoder.
            if (this.frameIndex > 99)
                fileNumberString = "";
            else if (this.frameIndex > 9)
                fileNumberString = "0";
            else {
                fileNumberString = "00";
            }
            fileNumberString = fileNumberString + this.frameIndex;
            frameIndex = (1 + this.frameIndex);
            String framePath = imagesDir + "/image" + fileNumberString
                    + ".jpg";
            // The mutable copy goes to the background task and the drawn bitmap is recycled at
            // once, so this method keeps no frame pixels after it returns.
            PhotoItem photoItem = new PhotoItem(bitmap.copy(
                    bitmap.getConfig(), true), framePath);
            bitmap.recycle();
            new SaveFrameTask().execute(new PhotoItem[]{photoItem});
        } else {
            this.framesCaptured = (-1 + this.framesCaptured);
        }
    }

    /**
     * Colours the tab's icon with catSelected or catNormal. The category tab listener calls it on
     * select and on unselect.
     */
    void setCategoryTabTint(boolean selected, TabLayout.Tab tab) {
        ImageView cv_image = (ImageView) tab.getCustomView().findViewById(R.id.cv_image);
        ViewGroup parent = (ViewGroup) cv_image.getParent();
        if (selected) {
            cv_image.setColorFilter(getResources().getColor(R.color.catSelected));
        } else {
            cv_image.setColorFilter(getResources().getColor(R.color.catNormal));
        }
    }

    void setTabTint(TabLayout.Tab tab, int color) {
        ImageView imageView = (ImageView) tab.getCustomView().findViewById(R.id.ivTab);
        TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tvTab);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        textView.setTextColor(color);
    }

    /**
     * Tints the tab white in both states; the selected flag does not change the colour.
     */
    void setTabSelectedColor(boolean selected, TabLayout.Tab tab) {
        setTabTint(tab, androidx.core.content.ContextCompat.getColor(this, R.color.white));
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with ViewPump, so its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(io.github.inflationx.viewpump.ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Each ratio pick updates the record layout's format and resizes the preview area to match.
     * Items are sized at 120 dp converted to pixels.
     */
    public void setupCropList() {
        cropAdapter = new CropAdapter(this, ThemeItem.getRatios(),
                AppHelper.dpToPx(this, 120.0F), new ItemSelectListener() {
            public void onItemSelected(Object paramAnonymousObject) {
                if ((paramAnonymousObject instanceof ThemeItem.AspectRatio)) {
                    ThemeItem.AspectRatio localRatio = (ThemeItem.AspectRatio) paramAnonymousObject;
                    recordLayout.setLayoutFormat(localRatio);
                    applyLayoutFormat(localRatio);
                }
            }
        });
        rv_crop.setAdapter(cropAdapter);
    }

    /**
     * Replaces the player with a fresh one, loads the path as a looping music-stream source and
     * starts playback when auto_play is set. prepare() blocks until the player is ready. An I/O
     * error is printed and an illegal-state error is ignored; either one leaves the player
     * unprepared and silent.
     */
    public void prepareMusic(String musicPath, boolean auto_play) {
        try {
            if (this.mediaPlayer == null) {
                this.mediaPlayer = new MediaPlayer();
            }
            releaseMediaPlayer();

            mediaPlayer.setDataSource(this, Uri.parse(musicPath));
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
            mediaPlayer.setLooping(true);
            if (auto_play) {
                mediaPlayer.start();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException ignored) {
        }
    }

    public void setAdsUnlocked(boolean paramBoolean) {
        this.adsUnlocked = paramBoolean;
    }

    /**
     * Shows the banner only when asked to, when no subscription is active and when mobile or Wi-Fi
     * is connected. Otherwise the banner is GONE.
     */
    public void updateAdVisibility(boolean paramBoolean) {
        RelativeLayout localRelativeLayout = this.adContainerView;
        int i = View.GONE;
        if ((paramBoolean) && (!AppUtils.hasActiveSubscription(this))
                && (isNetworkConnected())) {
            i = View.VISIBLE;
        }
        localRelativeLayout.setVisibility(i);
    }

    /**
     * Shows the loader with blur-mode text. The determinate animation starts only for the
     * activity's first loader; later calls just reset it to 0%.
     */
    public void showBlurLoading() {
        try {
            if (animatedCircleLoadingView != null) {
                if (title_main != null) {
                    title_main.setText(R.string.blur_mode);
                }
                if (title_sub != null) {
                    title_sub.setText(R.string.please_wait);
                }
                loading_indicator_view.setVisibility(View.VISIBLE);
                if (!loadingShown) {
                    animatedCircleLoadingView.startDeterminate();
                }
                animatedCircleLoadingView.setPercent(0);
            }
        } catch (Exception localException) {
        }
        loadingShown = true;
    }

    /**
     * Confirming the exit finishes the activity only when no loader is visible, so a running job
     * cannot be left from this dialog. The dialog closes in either case.
     */
    public void showExitDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setCancelable(false);
        View dialogView = View.inflate(this, R.layout.dialogexit_second, null);
        builder.setView(dialogView);
        CardView btnYes = (CardView) dialogView.findViewById(R.id.yes);
        CardView btnCancel = (CardView) dialogView.findViewById(R.id.cancel);
        TextView title = (TextView) dialogView.findViewById(R.id.tvBackDilaogTitle);
        title.setText(getResources().getString(R.string.are_u_sure_exit));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
                if (loading_indicator_view != null && loading_indicator_view.getVisibility() != View.VISIBLE) {
                    if (animFrameLayout != null) {
                        animFrameLayout.release();
                    }
                    if (snowview != null) {
                        snowview.stopSnow();
                        if (snowview.snowThread != null) {
                            snowview.snowThread = null;
                        }
                    }
                    // The animation is released and the snow stopped before the activity finishes,
                    // so their work ends with it.
                    PhotoToVideoActivity.super.supportFinishAfterTransition();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitDialog.dismiss();
            }
        });

        exitDialog = builder.create();
        exitDialog.show();
    }

    /**
     * Shows the stored ad over the given activity unless a subscription is active. If no ad has
     * loaded, nothing happens.
     */
    public void showInterstitial(Activity activity) {
        if (!AppUtils.hasActiveSubscription(this) && this.interstitialAd != null) {
            this.interstitialAd.show(activity);
        }
    }

    /**
     * Unlike the other loader helpers, this one makes the indicator visible before checking the
     * circle view, so the overlay appears even when that view is missing.
     */
    public void showPrepLoading() {
        try {
            loading_indicator_view.setVisibility(View.VISIBLE);
            if (this.animatedCircleLoadingView != null) {
                if (title_main != null)
                    title_main.setText(R.string.prep_for_anim);
                if (title_sub != null)
                    title_sub.setText(R.string.please_wait);
                if (!loadingShown)
                    this.animatedCircleLoadingView.startDeterminate();
                this.animatedCircleLoadingView.setPercent(0);
            }
        } catch (Exception localException) {
        }
        loadingShown = true;
    }

    public void showSavingLoading() {
        try {
            if (animatedCircleLoadingView != null) {
                if (title_main != null) {
                    title_main.setText(R.string.saving_video);
                }
                if (title_sub != null) {
                    // A job of more than 10 images gets a longer-wait note instead of the plain
                    // please-wait text.
                    if (selectedImages.size() > 10) {
                        title_sub.setText(R.string.note_more_images);
                    } else {
                        title_sub.setText(R.string.please_wait);
                    }
                }
                loading_indicator_view.setVisibility(View.VISIBLE);
                if (!loadingShown) {
                    this.animatedCircleLoadingView.startDeterminate();
                }
                this.animatedCircleLoadingView.setPercent(0);
            }
        } catch (Exception localException) {
        }
        loadingShown = true;
    }

    @Override
    protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        // Every returning screen re-tints the first four music tabs, whatever the request code.
        if (tabLayout.getTabAt(0) != null) {
            setTabSelectedColor(true, tabLayout.getTabAt(0));
        }
        if (tabLayout.getTabAt(1) != null) {
            setTabSelectedColor(false, tabLayout.getTabAt(1));
        }
        if (tabLayout.getTabAt(2) != null) {
            setTabSelectedColor(false, tabLayout.getTabAt(2));
        }
        if (tabLayout.getTabAt(3) != null) {
            setTabSelectedColor(false, tabLayout.getTabAt(3));
        }
        if ((paramInt2 == Activity.RESULT_OK) && (paramInt1 == 1)) {
            Uri localUri = paramIntent.getData();
            setMusic(localUri.getPath());
        }
        // Request 1923 comes from the watermark's premium screen.
        if ((paramIntent != null) && (paramInt1 == 1923) && (paramInt2 == Activity.RESULT_OK)) {
            String str = "";
            if (paramIntent.hasExtra("value")) {
                str = paramIntent.getStringExtra("value");
            }
            // Only watchAds and purchase count. watchAds sets adsUnlocked, so the watermark
            // disappears at once. purchase removes it only when hasActiveSubscription reports an
            // active subscription.
            if (str.equalsIgnoreCase("watchAds") || str.equalsIgnoreCase("purchase")) {
                if (str.equalsIgnoreCase("watchAds")) {
                    setAdsUnlocked(true);
                }
                if (isAdsUnlocked() || AppUtils.hasActiveSubscription(this)) {
                    this.watermarkEnabled = false;
                    this.watermark_rel.clearAnimation();
                    this.watermark_rel.setVisibility(View.GONE);
                }
            }
        }
        if ((paramIntent != null) && (paramInt1 == 1924) && (paramInt2 == Activity.RESULT_OK)) {
            String str = "";
            if (paramIntent.hasExtra("value")) {
                str = paramIntent.getStringExtra("value");
            }
            // On success, the theme picked before the premium screen opened is applied. Any other
            // result keeps the current theme.
            if ((str.equalsIgnoreCase("watchAds")) || (str.equalsIgnoreCase("purchase"))) {
                this.recordLayout.setAnimation(ThemeItem.getThemes().get(this.pendingThemePosition).animation);
            }
        }
        super.onActivityResult(paramInt1, paramInt2, paramIntent);
    }

    @Override
    public void onBackPressed() {
        // Back always asks for confirmation instead of closing directly.
        showExitDialog();
    }

    @OnClick({R.id.cv_volume, R.id.cv_add_music, R.id.cv_delete_music, R.id.watermark_rel, R.id.save, R.id.back, R.id.ib_hide})
    public void onClick(View paramView) {
        switch (paramView.getId()) {
            case R.id.save: {
                // Save swaps the animated watermark for the static one, so the captured frames
                // show a steady mark.
                this.watermark_image.setVisibility(View.GONE);
                this.watermark_text.setVisibility(View.GONE);
                this.watermark_image1.setVisibility(View.VISIBLE);
                this.frameIndex = 0;
                this.framesCaptured = 0;
                this.framesSaved = 0;
                this.durationSeconds = 2.0F;
                // Splits the 40 capture points across the images with integer division. Three
                // images give 13 per image change, reaching 39. With more than 40 images the unit
                // is 0 and the capture stage shows no progress.
                this.progressUnit = (this.firstStageWeight / this.selectedImages
                        .size());
                pauseMusic();
                this.animFrameLayout
                        .setCurrentDuration(this.animFrameLayout
                                .getDefaultDuration() * (int) this.durationSeconds);
                // Slows the snow to 1/durationSeconds, so 0.5 for the doubled animation, so the
                // snow matches the stretched recording.
                if (!this.snowview.disabled) {
                    this.snowStarted = false;
                    this.snowview.setSpeedFactor(1.0F / this.durationSeconds);
                    this.snowview.resetSnowflakes();
                    this.snowview.startSnowflakes();
                }
                showSavingLoading();
                // This first capture makes framesCaptured nonzero, which the record listener
                // requires before it starts the 70 ms capture loop.
                captureFrame();
                this.animFrameLayout.playReversedAnimation();
                break;
            }
            // Each music action checks its card's clickable flag, which setMusicButtonState sets,
            // and does nothing while the action is disabled.
            case R.id.cv_add_music: {
                if (cv_add_music.isClickable()) {
                    openFenrivexSelector();
                    sbVolume.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case R.id.cv_delete_music: {
                if (cv_delete_music.isClickable()) {
                    clearMusicSelection();
                }
                break;
            }
            case R.id.cv_volume: {
                if (cv_volume.isClickable()) {
                    // Swaps the music option row for the volume slider; ib_hide swaps them back.
                    llMusicOptions.setVisibility(View.INVISIBLE);
                    rlSubTool.setVisibility(View.VISIBLE);
                    rv_audio.setVisibility(View.INVISIBLE);
                    sbVolume.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.back: {
                onBackPressed();
                break;
            }
            case R.id.watermark_rel: {
                openPremiumNoDialog();
                break;
            }
            case R.id.ib_hide: {
                llMusicOptions.setVisibility(View.VISIBLE);
                rlSubTool.setVisibility(View.INVISIBLE);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_to_video);
        ButterKnife.bind(this);

        // Turning the watermark off before the first layout pass makes showWatermark take its hide
        // branch.
        watermarkEnabled = false;
        try {
            watermark_rel.clearAnimation();
            watermark_rel.setVisibility(View.GONE);
        } catch (Exception localException2) {
            localException2.printStackTrace();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        this.bannerAd = new com.google.android.gms.ads.AdView(this);
        this.bannerAd.setAdUnitId(getString(R.string.add_id));

        if (!AppUtils.hasActiveSubscription(this)) {
            // The banner is added and loaded only without a subscription. updateAdVisibility then
            // also requires a connected network before showing it.
            this.adContainerView.addView(this.bannerAd);
            AppHelper.getInstance().loadAdBanner(this, this.bannerAd);
        }
        updateAdVisibility(true);

        if (!AppUtils.hasActiveSubscription(this)) {
            loadInterstitialAd(this);
        }

        ViewTreeObserver vto = mainCover.getViewTreeObserver();
        vto.addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
            public void onDraw() {
            }
        });
        // Runs once. It makes mainCover a square of its measured width, and every later
        // aspect-ratio fit uses that width as containerSize.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                mainCover.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                containerSize = mainCover.getWidth();
                containerHeight = mainCover.getHeight();
                mainCover.getLayoutParams().height = containerSize;
                mainCover.getLayoutParams().width = containerSize;
                mainCover.invalidate();
                mainCover.requestLayout();
                imageProcessor = BitmapUtil.getInstance();
                showWatermark(containerSize, containerHeight);
            }
        });

        this.mainHandler = new Handler();
        Intent intent = getIntent();
        Bundle extrasBundle = intent.getBundleExtra("bundle");
        this.initialThemePosition = intent.getIntExtra("position", 0);
        // The intent must carry the "bundle" extra with a SELECTED_IMAGES list.
        this.selectedImages = extrasBundle
                .getStringArrayList("SELECTED_IMAGES");
        // The animation gets the raw list now and the resized list when LoadImagesTask finishes.
        new LoadImagesTask().execute(new Void[0]);
        this.animFrameLayout.setImageList(this.selectedImages);
        // The work and output folders are set up only after both storage permissions are granted.
        // A denial leaves them unset.
        PermissionManager.getInstance().requestPermissions(this,
                new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE"},
                new PermissionCallback() {
                    public void onAllPermissionsGranted() {
                        imagesDir = new File(FileHelper.getWorkDirectory(), "/images");
                        if (!imagesDir.exists()) {
                            imagesDir.mkdir();
                        }
                        outputDir = new File(AppPreferences.getInstance()
                                .getSaveDirectoryPath(PhotoToVideoActivity.this));
                        outputDir.mkdir();
                        // Deletes frames left from an earlier run, so the next save's numbered
                        // files start in an empty folder.
                        FileHelper
                                .clearDirectory(imagesDir.getAbsolutePath());
                        recordLayout
                                .getViewTreeObserver()
                                .addOnGlobalLayoutListener(
                                        new ViewTreeObserver.OnGlobalLayoutListener() {
                                            public void onGlobalLayout() {
                                                recordLayout.getViewTreeObserver()
                                                        .removeOnGlobalLayoutListener(this);
                                                animFrameLayout.playAnimation();
                                            }
                                        });
                    }

                    public void onPermissionDenied(String permission) {
                    }
                });

        // The animation layout drives the save through these callbacks. A nonzero framesCaptured
        // marks a save in progress, and recordingStarted and recordingEnded make the start and
        // finish steps act once.
        animFrameLayout.setAnimRecordListener(new AnimRecordListener() {
            public void onAnimationEnded() {
                lastPosition = animFrameLayout.getCurrentDuration();
                snapshotPaused = false;
            }

            public void onRecordingStarted() {
                // After the save click's first capture framesCaptured is 1. In a plain preview
                // loop it stays 0, so capture never starts and the flags are just cleared.
                if (!recordingStarted && framesCaptured != 0) {
                    recordingStarted = true;
                    updateProgress(0);
                    snapshotPaused = false;
                    scheduleFrameCapture(0);
                } else if (framesCaptured == 0) {
                    recordingStarted = false;
                    recordingEnded = false;
                }
            }

            public void onImageChanged() {
                // Adds one per-image unit to the last shown value during capture, capped at 40,
                // the capture share.
                int progress = progressOffset + progressUnit;
                if (progress > progressOffset && progress <= 40) {
                    updateProgress(progress);
                }
            }

            public void onAnimationStarted() {
            }

            public void onRecordingFinished(int duration) {
                if (!recordingEnded && framesCaptured != 0) {
                    recordingEnded = true;
                    // The duration reported here replaces lastPosition for the frame-rate maths in
                    // renderFramesToVideo.
                    lastPosition = duration;
                    // Pausing ends the capture loop before the frame counts are checked.
                    snapshotPaused = true;
                    snowview.stopSnow();
                    // Waits one second before the first check, giving pending SaveFrameTasks time
                    // to finish.
                    waitForFramesThenRender(1000);
                } else if (framesCaptured == 0) {
                    recordingStarted = false;
                    recordingEnded = false;
                }
            }
        });

        tlcatLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab runs the panel switch again, so its panel shows again.
                PhotoToVideoActivity.this.onTabSelected(tab);
            }

            public void onTabUnselected(TabLayout.Tab tab) { setCategoryTabTint(false, tab); }

            public void onTabSelected(TabLayout.Tab tab) {
                PhotoToVideoActivity.this.onTabSelected(tab);
                setCategoryTabTint(true, tab);
            }
        });

        addCategoryTabs();
        rv_theme.setLayoutManager(new GridLayoutManager(this, 2));
        setupThemeList();
        rv_crop.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        setupCropList();
        sbVolume.setOnSeekBarChangeListener(volumeChangeListener);
        sbVolume.setThumbColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorAccent));
        sbVolume.setProgress(100.0F);
        // Starts from a clean music state, then selects the second default sound as the first
        // track. That sound is extracted from raw resources into the music folder under the name
        // "1".
        clearMusicSelection();
        setMusic(VideoHelper.extractRawAudio(this, SoundOption.defaultSounds().get(1).rawId, FileHelper.getMusicDirectory(), "1"));
    }

    @Override
    protected void onDestroy() {
        // Snow is stopped only when no loader is visible.
        if (loading_indicator_view.getVisibility() != View.VISIBLE &&
                this.snowview != null) {
            this.snowview.stopSnow();
            if (this.snowview.snowThread != null) {
                this.snowview.snowThread = null;
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseMusic();
    }

    @Override
    public void onRequestPermissionsResult(int paramInt, String[] paramArrayOfString,
                                           int[] paramArrayOfInt) {
        // Forwards the results to PermissionManager, so it can run the callback given in onCreate.
        PermissionManager.getInstance().onRequestPermissionsResult(
                paramArrayOfString, paramArrayOfInt);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a subscription, the theme list is refreshed so locked items update, and the
        // watermark is hidden for good.
        if (AppUtils.hasActiveSubscription(this)) {
            if (themeAdapter != null) {
                themeAdapter.notifyDataSetChanged();
            }
            watermark_rel.clearAnimation();
            watermark_rel.setVisibility(View.GONE);
            watermarkEnabled = false;
        } else {
            // Without a subscription, the animated watermark views come back and the static one
            // shown during a save is hidden.
            watermark_image1.setVisibility(View.GONE);
            watermark_image.setVisibility(View.VISIBLE);
            watermark_text.setVisibility(View.VISIBLE);
        }
        if (isAdsUnlocked()) {
            watermark_rel.clearAnimation();
            watermark_rel.setVisibility(View.GONE);
            watermarkEnabled = false;
        }

        // Music and snow resume only while no loader is visible, so a running job is not
        // disturbed.
        if (loading_indicator_view.getVisibility() != View.VISIBLE) {
            if ((mediaPlayer != null) && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            // A missing snow thread means stopSnow has run, so the snow view is restarted.
            if ((snowview != null) && (snowview.snowThread == null)) {
                snowview.restartSnow();
                if (!snowview.disabled) {
                    snowview.resetSnowflakes();
                    snowview.startSnowflakes();
                }
            }
        }
    }

    /**
     * Passes the video to BitmapUtil.scanMediaFile and opens ShareActivity with the path under
     * "filenew". It then shows an interstitial if one has loaded.
     */
    public void openShareScreen(String videoPath) {
        hideLoading();
        BitmapUtil.getInstance().scanMediaFile(this, videoPath);
        Intent shareIntent = new Intent(this, ShareActivity.class);
        shareIntent.putExtra("path", "");
        shareIntent.putExtra("filenew", videoPath);
        shareIntent.putExtra("hasAudio", false);
        shareIntent.putExtra("video", true);
        startActivity(shareIntent);
        showInterstitial(this);
    }

    /**
     * Uses INVISIBLE rather than GONE. Several checks treat a loader that is not VISIBLE as no job
     * running.
     */
    public void hideLoading() {
        try {
            if (this.loading_indicator_view != null)
                this.loading_indicator_view.setVisibility(View.INVISIBLE);
        } catch (Exception localException) {
        }
    }

    /**
     * Shows the failure text on the loader for 1.5 s, then hides it unless the activity is gone.
     * The failed save's frame paths, frame files and record flags are cleared, so the next save
     * starts clean.
     */
    public void showProcessFailed() {
        savedFramePaths.clear();
        FileHelper.clearDirectory(imagesDir.getAbsolutePath());
        recordingEnded = false;
        recordingStarted = false;
        try {
            if (this.title_main != null) {
                this.title_main.setText(getString(R.string.process_failed));
            }
            if (this.title_sub != null) {
                this.title_sub.setText(getString(R.string.failed_try_again));
            }
            this.loading_indicator_view.setVisibility(View.VISIBLE);
            if (!this.loadingShown) {
                this.animatedCircleLoadingView.startDeterminate();
            }
            this.animatedCircleLoadingView.setPercent(0);
            // The failure text stays for 1.5 s. The delayed hide is skipped if the activity has
            // closed by then.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    boolean things = Build.VERSION.SDK_INT >= 17 ?
                            PhotoToVideoActivity.super.isDestroyed() : isFinishing();
                    if (things || isFinishing())
                        return;

                    if (PhotoToVideoActivity.this != null) {
                        if (loading_indicator_view != null) {
                            loading_indicator_view.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }, 1500L);
        } catch (Exception localException) {
        }
    }

    /**
     * Null is ignored and the current track stays. Otherwise the path becomes the export music,
     * the volume slider goes back to 100, the music actions are enabled, and playback starts at
     * once.
     */
    public void setMusic(String musicPath) {
        if (musicPath == null) {
            return;
        }
        this.musicPath = musicPath;

        sbVolume.setProgress(100.0F);
        setMusicButtonState((TextView) cv_delete_music.getChildAt(0), R.color.music_selected, true);
        setMusicButtonState((TextView) cv_volume.getChildAt(0), R.color.music_selected, true);
        setMusicButtonState((TextView) cv_trim_music.getChildAt(0), R.color.music_selected, true);

        SoundOption.defaultSounds().get(0).label = musicPath;
        prepareMusic(this.musicPath, true);
    }

    /**
     * Resets every sibling of the view to the normal colours, then gives the view itself the
     * selected colours. Each sibling must be a ViewGroup.
     */
    public void showCategorySelected(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        for (int i = 0; i < parent.getChildCount(); ++i) {
            ViewGroup child = (ViewGroup) parent.getChildAt(i);
            child.setBackgroundColor(getResources().getColor(R.color.catNormalBg));
            for (int j = 0; j < child.getChildCount(); j++) {
                if (child.getChildAt(j) instanceof ImageView) {
                    ((ImageView) child.getChildAt(j)).setColorFilter(getResources().getColor(R.color.catNormal));
                } else if (child.getChildAt(j) instanceof View) {
                    child.getChildAt(j).setBackgroundColor(getResources().getColor(R.color.catNormalBg));
                }
            }
        }

        if (view instanceof ViewGroup) {
            ViewGroup child = (ViewGroup) view;
            child.setBackgroundColor(getResources().getColor(R.color.catSelectedBg));
            for (int j = 0; j < child.getChildCount(); j++) {
                if (child.getChildAt(j) instanceof ImageView) {
                    ((ImageView) child.getChildAt(j)).setColorFilter(getResources().getColor(R.color.catSelected));
                } else if (child.getChildAt(j) instanceof View) {
                    child.getChildAt(j).setBackgroundColor(getResources().getColor(R.color.catSelected));
                }
            }
        }
    }

    public void updateProgress(int paramInt) {
        try {
            if (this.animatedCircleLoadingView != null) {
                // Besides setting the percent, this stores the value in progressOffset, the base
                // that later progress adds to. Nothing is stored while the circle view is missing.
                this.progressOffset = paramInt;
                this.animatedCircleLoadingView.setPercent(paramInt);
            }
        } catch (Exception localException) {
        }
    }

    public void applyLayoutFormat(ThemeItem.AspectRatio ratio) {
        // Maps each ratio enum to width and height numbers. Any other value leaves the preview
        // size unchanged.
        switch (ratio) {
            case SQUARE:
                applyAspectRatio(1, 1);
                break;
            case RATIO_9by16:
                applyAspectRatio(9, 16);
                break;
            case RATIO_16by9:
                applyAspectRatio(16, 9);
                break;
            case RATIO_3by4:
                applyAspectRatio(3, 4);
                break;
            case RATIO_4by3:
                applyAspectRatio(4, 3);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a category tab whose icon starts in the normal colour. The key is stored as the tab's
     * text so onTabSelected can match it.
     */
    void addCategoryTab(String key, int iconId) {
        TabLayout.Tab tab = tlcatLayout.newTab();
        tab.setCustomView(R.layout.view_cat_tab_item);
        View localView = tab.getCustomView();
        if (localView != null) {
            ImageView imageView1 = (ImageView) localView.findViewById(R.id.cv_image);
            imageView1.setColorFilter(getResources().getColor(R.color.catNormal), PorterDuff.Mode.SRC_IN);
            imageView1.setImageResource(iconId);
            tab.setText(key);
            tlcatLayout.addTab(tab);
        }
    }

    private StartPointSeekBar.VolumeChangeListener volumeChangeListener;

    private Runnable frameCaptureTask;

    /**
     * Empties the frame folder off the UI thread after a finished video. imagesDir must already
     * have been set by the permission callback.
     */
    private class CleanupImagesTask extends AsyncTask<Void, Void, Void> {
        private CleanupImagesTask() {
        }

        protected void onProgressUpdate(Void... paramVarArgs) {
        }

        protected Void doInBackground(Void... paramVarArgs) {
            FileHelper.clearDirectory(imagesDir.getAbsolutePath());
            return null;
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(Void paramVoid) {
        }
    }

    /**
     * Writes one frame off the UI thread. Then onPostExecute, on the UI thread, counts it in
     * framesSaved whether or not the write worked, as long as the activity is still alive.
     */
    private class SaveFrameTask extends AsyncTask<PhotoItem, Void, Bitmap> {
        private SaveFrameTask() {
        }

        protected void onProgressUpdate(Void... paramVarArgs) {
        }

        protected Bitmap doInBackground(PhotoItem... paramVarArgs) {
            if ((paramVarArgs == null) || (paramVarArgs.length == 0)
                    || (paramVarArgs[0].getBitmap() == null)
                    || (paramVarArgs[0].getBitmap().isRecycled())) {
                return null;
            }

            saveFrameBitmap(paramVarArgs[0]);
            // Returns the bitmap, which saveFrameBitmap has normally recycled already.
            // onPostExecute recycles it only if it is still live.
            return paramVarArgs[0].getBitmap();
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(Bitmap paramBitmap) {
            boolean things;
            if (Build.VERSION.SDK_INT >= 17) {
                things = isDestroyed();
            } else {
                things = isFinishing();
            }
            if (things || PhotoToVideoActivity.this == null
                    || isFinishing()) {
                return;
            } else {
                // The frame is counted before the bitmap checks, so failed writes are counted too.
                // waitForFramesThenRender tells them apart by the missing path.
                framesSaved = (1 + framesSaved);
                if ((paramBitmap == null) || (paramBitmap.isRecycled()))
                    return;
                paramBitmap.recycle();
            }
        }
    }

    /**
     * Replaces each image not already under the work directory with a resized copy, limited to
     * 1500 by 1500, at the same index. The prep loader is shown while the task runs.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        private LoadImagesTask() {
        }

        protected void onProgressUpdate(Void... paramVarArgs) {
        }

        protected Void doInBackground(Void... paramVarArgs) {
            if ((PhotoToVideoActivity.this.selectedImages == null)
                    || (PhotoToVideoActivity.this.selectedImages.size() == 0)) {
                return null;
            } else {
                for (int i = 0; i < PhotoToVideoActivity.this.selectedImages.size(); i++) {
                    try {
                        String str = PhotoToVideoActivity.this.selectedImages.get(i);
                        Log.e("im,mc", str);
                        if (!str.contains(FileHelper.getWorkDirectory())) {
                            // Removing and adding at the same index keeps the list length and
                            // order, so the loop index stays on the next image. If resizing
                            // throws, the original path stays.
                            PhotoToVideoActivity.this.selectedImages.remove(i);
                            PhotoToVideoActivity.this.selectedImages.add(i, BitmapUtil.getInstance().saveResizedBitmap(str, 1500, 1500, i));
                        }
                    } catch (Exception localException) {
                        localException.printStackTrace();
                    }
                }
            }
            return null;
        }

        protected void onPreExecute() {
            PhotoToVideoActivity.this.showPrepLoading();
        }

        protected void onPostExecute(Void paramVoid) {
            boolean things;
            if (Build.VERSION.SDK_INT >= 17) {
                things = isDestroyed();
            } else {
                things = isFinishing();
            }
            if (things || PhotoToVideoActivity.this == null
                    || isFinishing()) {
                return;
            } else {
                // Restarts the animation with the resized list, then starts blurring.
                if ((selectedImages != null) && (selectedImages.size() != 0)) {
                    if (animFrameLayout != null) {
                        animFrameLayout.stopAnimation();
                        animFrameLayout.setImageList(PhotoToVideoActivity.this.selectedImages);
                        animFrameLayout.playAnimation();
                    }
                }

                new BlurImagesTask().execute(new Void[0]);
                hideLoading();
            }
        }
    }

    /**
     * Builds one blurred copy per image in the work directory, in image order, for the animation's
     * blurred layer and the background. It returns false only when memory runs out, and the UI
     * then shows a toast.
     */
    private class BlurImagesTask extends AsyncTask<Void, Void, Boolean> {
        Bitmap blurredBitmap, scaledBitmap;

        private BlurImagesTask() {
        }

        protected void onProgressUpdate(Void... paramVarArgs) {
        }

        protected Boolean doInBackground(Void... paramVarArgs) {
            try {
                if (PhotoToVideoActivity.this.blurImagePaths == null) {
                    PhotoToVideoActivity.this.blurImagePaths = new ArrayList<String>();
                } else {
                    PhotoToVideoActivity.this.blurImagePaths.clear();
                }
                if ((PhotoToVideoActivity.this.selectedImages == null) || (PhotoToVideoActivity.this.selectedImages.size() == 0)) {
                    return Boolean.TRUE;
                } else {
                    for (int i = 0; i < PhotoToVideoActivity.this.selectedImages.size(); i++) {
                        // The two bitmap fields are reused across images. The previous bitmap is
                        // recycled before each decode, and onPostExecute recycles the last pair.
                        if ((scaledBitmap != null) && (!scaledBitmap.isRecycled())) {
                            scaledBitmap.recycle();
                        }
                        scaledBitmap = BitmapFactory.decodeFile(PhotoToVideoActivity.this.selectedImages.get(i));
                        // An image larger than 1500 in both dimensions is decoded again with
                        // subsampling to limit memory.
                        if ((scaledBitmap != null) && (scaledBitmap.getWidth() > 1500) && (scaledBitmap.getHeight() > 1500)) {
                            scaledBitmap.recycle();
                            scaledBitmap = null;
                            scaledBitmap = BitmapUtil.getInstance().decodeSampledBitmap(PhotoToVideoActivity.this.selectedImages.get(i), 1500, 1500, 0);
                        }
                        if (scaledBitmap != null) {
                            // An immutable decode is first turned into a mutable copy, and the
                            // filter then runs on a further copy.
                            if (!scaledBitmap.isMutable()) {
                                scaledBitmap = scaledBitmap.copy(scaledBitmap.getConfig(), true);
                            }
                            if ((blurredBitmap != null) && (!blurredBitmap.isRecycled())) {
                                blurredBitmap.recycle();
                            }
                            this.blurredBitmap = CGENativeLibrary.filterImage_MultipleEffects(
                                    scaledBitmap.copy(scaledBitmap.getConfig(), true), "#unpack @blur lerp 0.75", 1.0F);
                            // Each blurred image is saved under a freshly generated file name in
                            // the work directory.
                            String path = new File(FileHelper.getWorkDirectory(), FileHelper.createFileName()).getAbsolutePath();
                            PhotoToVideoActivity.this.imageProcessor.saveBitmap(this.blurredBitmap.copy(this.blurredBitmap.getConfig(), true), path);
                            PhotoToVideoActivity.this.blurImagePaths.add(path);
                        } else {
                            // An image that cannot be decoded keeps its own path, so the list
                            // stays in step with the images.
                            PhotoToVideoActivity.this.blurImagePaths.add(PhotoToVideoActivity.this.selectedImages.get(i));
                        }
                    }
                }
            } catch (OutOfMemoryError localOutOfMemoryError) {
                // Running out of memory stops the loop. The paths added so far stay in
                // blurImagePaths but are not handed to the animation.
                return Boolean.FALSE;
            }
            return Boolean.TRUE;
        }

        protected void onPreExecute() {
            PhotoToVideoActivity.this.showBlurLoading();
        }

        protected void onPostExecute(Boolean paramBoolean) {
            boolean things;
            if (Build.VERSION.SDK_INT >= 17) {
                things = isDestroyed();
            } else {
                things = isFinishing();
            }
            if (things || PhotoToVideoActivity.this == null
                    || isFinishing()) {
                return;
            } else {
                hideLoading();
                if ((blurredBitmap != null) && (!blurredBitmap.isRecycled())) {
                    blurredBitmap.recycle();
                }
                if ((scaledBitmap != null) && (!scaledBitmap.isRecycled())) {
                    scaledBitmap.recycle();
                }
                if (paramBoolean) {
                    if ((PhotoToVideoActivity.this.blurImagePaths == null) || (PhotoToVideoActivity.this.blurImagePaths.size() == 0)) {
                        return;
                    } else {
                        if (PhotoToVideoActivity.this.animFrameLayout != null) {
                            PhotoToVideoActivity.this.animFrameLayout.setBlurImageList(PhotoToVideoActivity.this.blurImagePaths);
                            // The first blurred image fills the background, centre-cropped.
                            com.bumptech.glide.Glide.with(PhotoToVideoActivity.this).load(PhotoToVideoActivity.this.blurImagePaths.get(0)).apply(new com.bumptech.glide.request.RequestOptions().centerCrop()).into(iv_background);
                        }
                    }
                } else {
                    Toast.makeText(PhotoToVideoActivity.this, PhotoToVideoActivity.this.getString(R.string.cannot_apply_blur_mode), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
