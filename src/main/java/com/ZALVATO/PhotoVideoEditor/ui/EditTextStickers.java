/*
 * Runs a video editing screen. The chosen video loops in a player sized to fit the screen, and the
 * user can draw over it, place text and image stickers, pick a playback speed and pick a music
 * track. Each tool button in onClick opens its own panel and closes the others through helpers
 * such as setStickerVisible and setPenMode. On finish, exportVideo renders the drawing layer to a
 * PNG at the video's size and overlays it on the video. Each stage starts the next from its
 * listener's onStart, in the order overlay, speed change, music mix. A picked track is first
 * looped to the video's length by startMusicMerge, and MusicLoopCallback then points musicPath at
 * the looped file.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ZALVATO.PhotoVideoEditor.MyApplication;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.adapter.ColorAdapter;
import com.ZALVATO.PhotoVideoEditor.adapter.FontListAdapter;
import com.ZALVATO.PhotoVideoEditor.adapter.StickerPagerAdapter;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.ZALVATO.PhotoVideoEditor.media.VideoComposer;
import com.ZALVATO.PhotoVideoEditor.model.EffectItem;
import com.ZALVATO.PhotoVideoEditor.model.FfmpegExecutor;
import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.BitmapUtil;
import com.ZALVATO.PhotoVideoEditor.utility.ColorSelectListener;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;
import com.ZALVATO.PhotoVideoEditor.view.MyVideoView;
import com.ZALVATO.PhotoVideoEditor.view.StickerView;
import com.ZALVATO.PhotoVideoEditor.view.TuyaView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.fenrivex.FenrivexSelectActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The loading dialog methods (showLoadingDialog, isLoadingShowing, dismissLoadingDialog) and
 * showInterstitialAd are not declared here, so they come from the superclass chain.
 */
public class EditTextStickers extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;
    /**
     * Pen color list. Its adapter is set in setupColorList, and the positions it reports index
     * paintColors.
     */
    @BindView(R.id.colors)
    RecyclerView colorsrecycle;
    /**
     * Frame list, toggled by the cut button and closed by back. Only its layout manager is set in
     * this class.
     */
    @BindView(R.id.frame)
    RecyclerView frame;
    private MyVideoView videoView;
    private TuyaView drawView;

    /**
     * Sticker tool button, shown instead of the text button when textMode is false.
     */
    private RelativeLayout iconLayout;
    private LinearLayout colorPanel;
    /**
     * The last image sticker the user began to drag. Dragging a text sticker does not update it.
     */
    public StickerView currentSticker;
    /**
     * Drawing layer, resized to the fitted video area in the prepared and play-state listeners.
     * exportVideo draws it to the overlay PNG, so its size must match the video's on-screen
     * rectangle.
     */
    private RelativeLayout tuyaLayer;
    /**
     * Parent of every placed sticker. A sticker released in the delete area is removed from here.
     */
    private RelativeLayout touchLayer;
    private RelativeLayout closeLayout;
    private RelativeLayout titleLayout;
    private RelativeLayout bottomLayout;

    private EditText inputEdit;
    /**
     * Mirrors inputEdit's text. addTextSticker renders this view, at its current size, into the
     * sticker bitmap.
     */
    private TextView previewText;
    private RelativeLayout editTextLayout;
    private InputMethodManager inputMethodManager;

    private ImageView penIcon;
    private ImageView stickerIcon;
    private ImageView textIcon;
    private TextView deleteHint;

    private LinearLayout progressLayout;
    private SeekBar speedSeek;
    private TextView speedText;

    /**
     * screenWidth and screenHeight come from Display.getWidth and getHeight, and they bound
     * sticker movement and the text panel's slide. The Px pair from DisplayMetrics feeds
     * computeFitSize.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Side of an image sticker in pixels (dp100). It also keeps stickers from moving lower than
     * half a sticker above the bottom edge.
     */
    private int stickerSize;
    /**
     * Video frame size in pixels, set once playback is prepared. Both are 0 before that, and
     * exportVideo scales the snapshot by them.
     */
    private int videoWidth;
    private int videoHeight;
    int screenWidthPx;
    int screenHeightPx;
    /**
     * Frame size from getVideoSize; null if the retriever failed.
     */
    Point videoSize;
    BitmapUtil fileManager;

    @BindView(R.id.textwidth)
    SeekBar textwidth;

    @BindView(R.id.paintwidth)
    SeekBar paintwidth;

    @BindView(R.id.textcolor)
    RecyclerView textcolor;

    @BindView(R.id.textstyle)
    RecyclerView textstyle;
    /**
     * True while listenForKeyboard still has to get the keyboard shown.
     */
    boolean waitingKeyboard;
    RelativeLayout textLayout;
    AdView adView;
    /**
     * musicPath is replaced by the looped track when MusicLoopCallback starts. videoPath is the
     * input video from the 'pathfinal' extra.
     */
    String musicPath, videoPath;
    private VideoComposer videoEditor;
    /**
     * Path of the overlay result. Later stages take it as input and delete it once their own
     * output exists.
     */
    String outputPath;
    /**
     * Text view inside the loading dialog, or null. It is package-visible so MusicLoopCallback can
     * write progress into it.
     */
    TextView progressText;
    /**
     * Set by setMusic and cleared when the track cannot be opened. It decides whether export ends
     * with a music mix.
     */
    boolean usingMusic = false;
    /**
     * Taken from the 'isText' extra: true shows the text tool and hides the sticker tool.
     */
    boolean textMode = false;

    @BindView(R.id.stickerview)
    LinearLayout stickerview;

    @BindView(R.id.sliding_tabs)
    TabLayout sliding_tabs;

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    /**
     * Displayed overlay progress from 0 to 1. It is estimated when the encoder gives no usable
     * value, and reset when export finishes without later stages.
     */
    float exportProgress = 0.0f;
    /**
     * Index into paintColors of the pen color; it starts at 0, so color1 is the default.
     */
    private int selectedColorIndex;
    /**
     * Indexed by the paintwidth seek bar's progress: 23 sizes cover progress 0 to 22, so the bar's
     * maximum must not exceed 22.
     */
    private int[] paintWidths = {R.dimen.dp0, R.dimen.dp1, R.dimen.dp2, R.dimen.dp3, R.dimen.dp4,
            R.dimen.dp5, R.dimen.dp6, R.dimen.dp7, R.dimen.dp8, R.dimen.dp9, R.dimen.dp10,
            R.dimen.dp11, R.dimen.dp12, R.dimen.dp13, R.dimen.dp14, R.dimen.dp15,
            R.dimen.dp16, R.dimen.dp17, R.dimen.dp18,
            R.dimen.dp19, R.dimen.dp20, R.dimen.dp21, R.dimen.dp22};

    /**
     * Twenty colors shared by the pen and the text color lists, so adapter positions must stay
     * below 20.
     */
    private int[] paintColors = {R.color.color1, R.color.color2, R.color.color3, R.color.color4,
            R.color.color5, R.color.color6, R.color.color7, R.color.color8, R.color.color9,
            R.color.color10, R.color.color11, R.color.color12, R.color.color13, R.color.color14,
            R.color.color15, R.color.color16, R.color.color17, R.color.color18, R.color.color19,
            R.color.color20};

    /**
     * Playback speed from the speed bar, between 0.5 and 2.0. At exactly 1.0 the speed stage is
     * skipped.
     */
    private float speed = 1.0f;
    /**
     * Mixing volumes and the loop choice, all saved by setMusic. originalVolume is always 1 minus
     * musicVolume.
     */
    float musicVolume = 1.0f;
    float originalVolume = 0;
    boolean loopMusic = true;

    /**
     * Turns the current preview text into a movable sticker. The preview is drawn into a bitmap of
     * its own size, which becomes the background of a new StickerView centered on touchLayer. The
     * preview needs a nonzero size, and the only caller, the tv_finish case, calls this only when
     * inputEdit holds text.
     */
    private void addTextSticker() {
        StickerView sticker = new StickerView(getApplicationContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(previewText.getWidth(),
                previewText.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        sticker.setLayoutParams(params);
        // The snapshot bakes in the font, color and size chosen in the panels, so changing them
        // later does not alter stickers already placed.
        Bitmap bitmap = Bitmap.createBitmap(previewText.getWidth(), previewText.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        previewText.draw(canvas);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sticker.setBackground(new BitmapDrawable(bitmap));
        } else {
            sticker.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        // Movement limits are the full width, and the height up to half a sticker above the
        // bottom. With a 1920 px screen and a 300 px sticker, the bottom limit is 1770.
        sticker.setHorizontalBounds(0, screenWidth);
        sticker.setVerticalBounds(0, screenHeight - stickerSize / 2);
        // The delete hint turns black while the sticker is inside the limits, and takes the camera
        // background color once it moves outside them.
        sticker.setOnLimitsListener(new StickerView.OnLimitsListener() {
            @Override
            public void onWithinLimits(float x, float y) {
                deleteHint.setTextColor(Color.BLACK);
            }

            @Override
            public void onOutsideLimits(float x, float y) {
                deleteHint.setTextColor(ContextCompat.getColor(EditTextStickers.this,
                        R.color.camera_background));
            }
        });
        sticker.setOnTouchListener(new StickerView.OnStickerTouchListener() {
            @Override
            public void onStickerTap(StickerView stickerView, MotionEvent event) {

            }

            // Ends a drag: hides the hint, brings the bars back, and removes the sticker if it was
            // dropped in the delete area.
            @Override
            public void onStickerRelease(StickerView stickerView, MotionEvent event) {
                deleteHint.setVisibility(View.GONE);
                setBottomBarVisible(true);
                if (stickerView.isInDeleteArea()) {
                    touchLayer.removeView(stickerView);
                }
            }

            // While a sticker is dragged, the bars hide and the delete hint shows.
            @Override
            public void onStickerDragStart(StickerView stickerView, MotionEvent event) {
                deleteHint.setVisibility(View.VISIBLE);
                setBottomBarVisible(false);
            }
        });
        touchLayer.addView(sticker);
        // Clearing the input also clears previewText through the text watcher, so the panel is
        // empty for the next sticker. The second call repeats that.
        inputEdit.setText("");
        previewText.setText("");
    }

    /**
     * Second export stage: re-encodes videoPath at the given speed into a new timestamped file.
     * When changeSpeed reports onStart, it either hands that file to exportWithMusic or, without
     * music, registers it, deletes the input and opens ShareActivity. It returns the new path
     * right away, and exportVideo does not use the return value.
     */
    private String exportWithSpeed(final String videoPath, final float speed) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressText != null)
                    progressText.setText(getString(R.string.adjusting_speed) + "0%");
            }
        });

        // A timestamped name gives each export its own file in photoFolderPath.
        final String finalPath = MyApplication.photoFolderPath + "/Video" + System.currentTimeMillis() + ".mp4";
        final File file = new File(finalPath);
        MediaMetadataRetriever metaRet = new MediaMetadataRetriever();
        metaRet.setDataSource(videoPath);
        // Duration, width and height must be present in the metadata; a missing value makes
        // parseInt throw.
        int durationVideo = Integer.parseInt(metaRet
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        int widthVideo = Integer.parseInt(metaRet
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int heightVideo = Integer.parseInt(metaRet
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int rotation = 0;
        // The rotation key needs API 17, so older devices treat the video as unrotated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rotation = Integer.parseInt(metaRet
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        }
        try {
            metaRet.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stored sizes are before rotation, so a quarter turn swaps them: 1920x1080 with rotation
        // 90 becomes 1080x1920.
        if (rotation == 90 || rotation == 270) {
            int tmp = widthVideo;
            widthVideo = heightVideo;
            heightVideo = tmp;
        }

        final EffectItem item = new EffectItem(videoPath, durationVideo, widthVideo, heightVideo, rotation, null);
        // onStart is where this stage hands off to the next one. onComplete only closes the
        // dialog.
        videoEditor.changeSpeed(EditTextStickers.this, item, finalPath, speed, new ProgressListener() {
            @Override
            public void onStart() {
                EditTextStickers.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (usingMusic) {
                            // Passes the literal volumes 0.1 for music and 1.0 for the original
                            // audio, not the values saved by setMusic.
                            exportWithMusic(finalPath, musicPath, 0.1f, 1.0f);
                        } else {
                            dismissLoadingDialog();
                            if (finalPath != null) {
                                fileManager.scanMediaFile(EditTextStickers.this, finalPath);
                                Toast.makeText(EditTextStickers.this,
                                        getString(R.string.editing_complete) + finalPath, Toast.LENGTH_SHORT)
                                        .show();
                                // The overlay file is deleted once the sped-up copy has been
                                // written.
                                File file = new File(videoPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                                Intent i = new Intent(EditTextStickers.this, ShareActivity.class);
                                // ShareActivity gets an empty 'path' and the result in 'filenew'.
                                i.putExtra("path", "");
                                i.putExtra("filenew", finalPath);
                                i.putExtra("hasAudio", false);
                                i.putExtra("video", true);
                                startActivity(i);
                                showInterstitialAd();
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                EditTextStickers.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Float-to-int casts saturate, so an infinite or huge progress becomes
                        // Integer.MAX_VALUE and the update is skipped. A progress of 0.437 shows
                        // 43%.
                        int progressConverted = (int) ((progress * 100));
                        if (progressConverted == Integer.MAX_VALUE) {
                            return;
                        }
                        String stringProgress = progressConverted + "%";
                        // Concatenating the Spanned with a string keeps only its plain text, so
                        // the bold markup does not reach the label.
                        Spanned span = Html.fromHtml("<b>" + stringProgress + "</b> ");
                        String value = span + "";
                        if (progressText != null) {
                            progressText.setText(getString(R.string.merging_videoo) + value);
                        }
                    }
                });
            }

            // Only the dialog closes here. The next stage runs from onStart.
            @Override
            public void onComplete() {
                EditTextStickers.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });
            }
        });
        return finalPath;
    }

    /**
     * Builds an ffmpeg argument string that reads the same file loops times and joins their audio
     * end to end. With loops 3, input a.mp3 and output b.mp3 the result is '-i a.mp3 -i a.mp3 -i
     * a.mp3 -filter_complex [0:a][1:a][2:a]concat=n=3:v=0:a=1 b.mp3'. The v=0:a=1 part asks concat
     * for no video stream and one audio stream.
     */
    private String buildConcatCommand(String inputPath, int loops, String outputPath) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < loops; ++i) {
            b.append("-i ");
            b.append(inputPath);
            b.append(" ");
        }
        b.append("-filter_complex ");
        for (int i = 0; i < loops; ++i) {
            b.append("[");
            b.append(i);
            b.append(":a]");
        }
        b.append("concat=n=");
        b.append(loops);
        b.append(":v=0:a=1 ");
        b.append(outputPath);
        return b.toString();
    }

    /**
     * Third stage: mixes musicPath into videoPath through mixAudio and writes a new timestamped
     * file. onStart registers the result, deletes the input and opens ShareActivity. onComplete
     * deletes this stage's output and tries the mix again through exportMusicOnly with the same
     * item.
     */
    private String exportWithMusic(final String videoPath, final String musicPath, final float musicVolume,
                                   final float originalVolume) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressText != null)
                    progressText.setText(getResources().getString(R.string.add_music) + "\n0%");
            }
        });
        final String finalPath = MyApplication.photoFolderPath + "/Video" + System.currentTimeMillis() + ".mp4";
        final File file = new File(finalPath);
        MediaMetadataRetriever metaRet = new MediaMetadataRetriever();
        metaRet.setDataSource(videoPath);
        int durationVideo = Integer.parseInt(metaRet
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        int widthVideo = Integer.parseInt(metaRet
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int heightVideo = Integer.parseInt(metaRet
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int rotation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rotation = Integer.parseInt(metaRet
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        }
        try {
            metaRet.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (rotation == 90 || rotation == 270) {
            int tmp = widthVideo;
            widthVideo = heightVideo;
            heightVideo = tmp;
        }


        final EffectItem item = new EffectItem(videoPath, durationVideo, widthVideo, heightVideo, rotation, null);

        // The two volume arguments reach mixAudio in the order music, then original.
        videoEditor.mixAudio(EditTextStickers.this, item, musicPath, finalPath, musicVolume, originalVolume, new ProgressListener() {
            @Override
            public void onStart() {
                EditTextStickers.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (finalPath != null) {
                            fileManager.scanMediaFile(EditTextStickers.this, finalPath);
                            Toast.makeText(EditTextStickers.this,
                                    getResources().getString(R.string.add_audio_complete) + finalPath,
                                    Toast.LENGTH_SHORT).show();
                            // The input here is the overlay or sped-up file, and it is deleted
                            // once the mix exists.
                            if (videoPath != null) {
                                File file = new File(videoPath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                            Intent i = new Intent(EditTextStickers.this, ShareActivity.class);
                            i.putExtra("path", "");
                            i.putExtra("filenew", finalPath);
                            i.putExtra("hasAudio", false);
                            i.putExtra("video", true);
                            startActivity(i);
                            showInterstitialAd();
                        }
                    }
                });
            }

            @Override
            public void onProgress(float progress) {
                EditTextStickers.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int progressConverted = (int) ((progress * 100));
                        if (progressConverted == Integer.MAX_VALUE) {
                            return;
                        }
                        String stringProgress = progressConverted + "%";
                        Spanned span = Html.fromHtml("<b>" + stringProgress + "</b> ");
                        String value = span + "";
                        if (progressText != null) {
                            progressText.setText(getResources().getString(R.string.add_music) + "\n" + value);
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                // This callback is not posted to the UI thread. It deletes any partial output
                // before exportMusicOnly starts a new mix.
                if (finalPath != null) {
                    File file = new File(finalPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                exportMusicOnly(item, musicPath);

            }
        });
        return finalPath;
    }

    /**
     * Second mixing attempt for the same item, using the fields set by setMusic. It passes
     * originalVolume and then musicVolume, the reverse of the order of exportWithMusic's own
     * musicVolume and originalVolume parameters. Success is handled as in exportWithMusic, and
     * onComplete here ends the chain with the music error toast.
     */
    private void exportMusicOnly(final EffectItem effectItem, final String musicPath) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressText != null) {
                    progressText.setText(getResources().getString(R.string.add_music) + "\n0%");
                }
            }
        });

        // A new timestamp gives this attempt a different file from the one just deleted.
        final String finalPath = MyApplication.photoFolderPath + "/Video" + System.currentTimeMillis() + ".mp4";
        final File file = new File(finalPath);
        videoEditor.mixAudio(EditTextStickers.this, effectItem, musicPath, finalPath, originalVolume, musicVolume,
                new ProgressListener() {
                    @Override
                    public void onStart() {
                        EditTextStickers.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                if (finalPath != null) {
                                    fileManager.scanMediaFile(EditTextStickers.this, finalPath);
                                    Toast.makeText(EditTextStickers.this,
                                            getResources().getString(R.string.add_audio_complete) + finalPath,
                                            Toast.LENGTH_SHORT).show();
                                    // effectItem.path is the file that was mixed, and it is
                                    // deleted once the new file is written.
                                    if (effectItem.path != null) {
                                        File file = new File(effectItem.path);
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }
                                    Intent i = new Intent(EditTextStickers.this, ShareActivity.class);
                                    i.putExtra("path", "");
                                    i.putExtra("filenew", finalPath);
                                    i.putExtra("hasAudio", false);
                                    i.putExtra("video", true);
                                    startActivity(i);
                                    showInterstitialAd();
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(float progress) {
                        EditTextStickers.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int progressConverted = (int) ((progress * 100));
                                if (progressConverted == Integer.MAX_VALUE) {
                                    return;
                                }
                                String stringProgress = progressConverted + "%";
                                Spanned span = Html.fromHtml("<b>" + stringProgress + "</b> ");
                                String value = span + "";
                                if (progressText != null) {
                                    progressText.setText(getResources().getString(R.string.add_music) + "\n" + value);
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        EditTextStickers.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                                Toast.makeText(EditTextStickers.this, getResources().getString(R.string.error_music),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });

    }

    private void setFrameVisible(boolean visible) {
        frame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The icon changes with the panel: the sticker image while open, icon_click while closed.
     */
    private void setStickerVisible(boolean visible) {
        if (visible) {
            stickerIcon.setImageResource(R.mipmap.sticker);
            stickerview.setVisibility(View.VISIBLE);
        } else {
            stickerview.setVisibility(View.GONE);
            stickerIcon.setImageResource(R.mipmap.icon_click);
        }
    }

    /**
     * Called with false when a drag or stroke starts and with true when it ends.
     */
    private void setBottomBarVisible(boolean visible) {
        titleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Turning the pen on reapplies the selected color to drawView, because setupColorList only
     * pushes a color when the selection changes. This way color1 applies even before any pick.
     * Turning it off hides the color panel.
     */
    private void setPenMode(boolean isPen) {
        drawView.setDrawMode(isPen);
        if (isPen) {
            drawView.setNewPaintColor(getResources().getColor(paintColors[selectedColorIndex]));
            penIcon.setImageResource(R.mipmap.pen_click);
            colorPanel.setVisibility(View.VISIBLE);
        } else {
            colorPanel.setVisibility(View.GONE);
            penIcon.setImageResource(R.mipmap.pen);
        }
    }

    private void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Opening places the panel at screenHeight, below the screen, slides it to y 0 and then asks
     * for the keyboard. Closing hides the keyboard first and slides the panel down. Only at the
     * end of the animation does it set GONE and reset the icon, so the panel stays visible while
     * it moves.
     */
    private void setTextPanelVisible(boolean isInput) {
        if (isInput) {
            editTextLayout.setY(screenHeight);
            editTextLayout.setVisibility(View.VISIBLE);
            animateTextLayout(editTextLayout.getY(), 0, null);
            listenForKeyboard();
            textIcon.setImageResource(R.mipmap.text_click);
        } else {
            inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            animateTextLayout(0, screenHeight, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    editTextLayout.setVisibility(View.GONE);
                    textIcon.setImageResource(R.mipmap.text);
                }
            });
        }
    }

    /**
     * Pen colors: picking the current position does nothing. A new position updates drawView and
     * selectedColorIndex, which setPenMode reuses.
     */
    private void setupColorList() {
        float paddingLeft = getResources().getDimension(R.dimen.dp20);
        float itemWidth = getResources().getDimension(R.dimen.dp25);
        float itemPadding = getResources().getDimension(R.dimen.dp5);

        ColorAdapter colorAdapter = new ColorAdapter(EditTextStickers.this, new ColorSelectListener() {
            @Override
            public void onColorSelected(Object model, int position) {
                if (selectedColorIndex != position) {
                    drawView.setNewPaintColor(ContextCompat.getColor(EditTextStickers.this,
                            paintColors[position]));
                    selectedColorIndex = position;
                }
            }
        });
        colorsrecycle.setAdapter(colorAdapter);
    }

    /**
     * Maps seek progress 0 to 200 to a speed by dividing by 100, starting at 100 for 1.0x. Values
     * under 50 snap back to 50, so the range is 0.5x to 2.0x, and progress 150 gives 1.5. The snap
     * calls setProgress, which runs this listener again with 50.
     */
    private void setupSpeedSeek() {
        speedSeek.setMax(200);
        speedSeek.setProgress(100);
        speedSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress < 50) {
                    speedSeek.setProgress(50);
                    progress = 50;
                }
                speed = progress / 100.0f;
                speedText.setText(speed + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Finds the views ButterKnife does not bind and routes each listed tool button to onClick. It
     * must run before any code uses these fields, so onCreate calls it before setting the video
     * path.
     */
    private void bindViews() {
        videoView = findViewById(R.id.vv_play);
        RelativeLayout penLayout = findViewById(R.id.rl_pen);
        iconLayout = findViewById(R.id.rl_icon);
        textLayout = findViewById(R.id.rl_text);
        colorPanel = findViewById(R.id.ll_color);
        drawView = findViewById(R.id.tv_video);
        RelativeLayout expressionLayout = findViewById(R.id.rl_expression);
        touchLayer = findViewById(R.id.rl_touch_view);
        RelativeLayout frameLayout = findViewById(R.id.rl_frame_view);
        TextView closeText = findViewById(R.id.tv_close);
        TextView finishText = findViewById(R.id.tv_finish);
        editTextLayout = findViewById(R.id.rl_edit_text);
        inputEdit = findViewById(R.id.et_tag);
        previewText = findViewById(R.id.tv_tag);
        ImageView finishVideoIcon =  findViewById(R.id.tv_finish_video);
        penIcon = findViewById(R.id.iv_pen);
        stickerIcon = findViewById(R.id.iv_icon);
        ImageView speedIcon = findViewById(R.id.iv_speed);
        ImageView musicIcon = findViewById(R.id.iv_music);
        textIcon = findViewById(R.id.iv_text);
        ImageView cutIcon = findViewById(R.id.iv_cut);
        tuyaLayer = findViewById(R.id.rl_tuya);
        closeLayout = findViewById(R.id.rl_close);
        titleLayout = findViewById(R.id.rl_title);
        bottomLayout = findViewById(R.id.rl_bottom);
        deleteHint = findViewById(R.id.tv_hint_delete);
        RelativeLayout speedLayout = findViewById(R.id.rl_speed);
        progressLayout = findViewById(R.id.ll_progress);
        speedSeek = findViewById(R.id.sb_speed);
        speedText = findViewById(R.id.tv_speed);
        RelativeLayout cutLayout = findViewById(R.id.rl_cut);
        RelativeLayout musicLayout = findViewById(R.id.rl_music);
        RelativeLayout backLayout = findViewById(R.id.rl_back);
        penLayout.setOnClickListener(this);
        iconLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        colorPanel.setOnClickListener(this);
        closeText.setOnClickListener(this);
        finishText.setOnClickListener(this);
        finishVideoIcon.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        speedLayout.setOnClickListener(this);
        cutLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);
        setupColorList();
        setupSpeedSeek();
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps previewText in step with the input, because addTextSticker renders
                // previewText and not the EditText.
                previewText.setText(s.toString());
            }
        });
    }

    /**
     * Prepares the chosen track before export. When looping is on and the video is longer than the
     * track, the track is joined to itself enough times to cover the video. Without a chosen track
     * this does nothing, and a track the player cannot open is dropped.
     */
    private void startMusicMerge() {
        if (musicPath == null) {
            return;
        }
        // An open dialog is reused, so a second one is not stacked on top.
        if (!isLoadingShowing()) {
            progressText = showLoadingDialog(false);
        }
        if (progressText != null) {
            progressText.setText(getString(R.string.perform_initial_works1));
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(musicPath);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // The player cannot open the chosen file, so it has no length and cannot be mixed:
            // it is dropped and the user is told.
            mp.release();
            usingMusic = false;
            dismissLoadingDialog();
            Toast.makeText(this, getString(R.string.error_music), Toast.LENGTH_SHORT).show();
            return;
        }
        // Both durations are in milliseconds. They are held as floats so the division below is not
        // truncated.
        float trackDuration = mp.getDuration(); // in ms
        float videoDuration = videoView.getDuration();

        mp.reset();
        mp.release();

        // A 25000 ms video and a 10000 ms track give ceil(2.5) = 3 loops. A track at least as long
        // as the video gives 1, and nothing is built.
        int loops =
                (int) Math.ceil(videoDuration / trackDuration);
        // With looping off, or when one pass is enough, musicPath keeps the picked track and only
        // the dialog closes.
        if (loops > 1 && loopMusic) {
            // The looped track is written to a new .mp3 file from createVideoFile. In the length
            // argument below, the cast applies before the multiplication by 1000.
            final String out = fileManager.createVideoFile(".mp3").getPath();

            // The video duration is passed as the expected length for progress. MusicLoopCallback
            // points musicPath at out in its onStart.
            FfmpegExecutor.execute(
                    buildConcatCommand(musicPath, loops, out),
                    (long) videoDuration * 1000,
                    new MusicLoopCallback(EditTextStickers.this, out));
        } else {
            dismissLoadingDialog();
        }

    }

    /**
     * First export stage. It draws tuyaLayer into a bitmap, scales it to the video's pixel size,
     * saves it as tuya.png and asks overlayVideo to lay it over the video into outputPath. When
     * overlayVideo reports onStart, the next stage runs: speed, then music, or, with neither,
     * outputPath goes back to the caller through setResult and the screen finishes.
     */
    private String exportVideo(String videoPath) {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        progressText = showLoadingDialog(false);
        if (progressText != null) {
            progressText.setText(
                    getResources().getString(R.string.create_video) + "\n" + 0 + "%");
        }
        // The snapshot is at on-screen size, so tuyaLayer must already be laid out; a zero width
        // or height makes createBitmap throw.
        Bitmap snapshot = Bitmap.createBitmap(tuyaLayer.getWidth(), tuyaLayer.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(snapshot);
        tuyaLayer.draw(canvas);

        Matrix matrix = new Matrix();
        // The scale factors map screen pixels to video pixels. A 1080x607 layer over a 1920x1080
        // video scales by about 1.78 in each direction. videoWidth and videoHeight stay 0 until
        // playback is prepared.
        float scaleWidth = 1.0f * videoWidth / snapshot.getWidth();
        float scaleHeight = 1.0f * videoHeight / snapshot.getHeight();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap bitmap = Bitmap.createBitmap(snapshot, 0, 0, snapshot.getWidth(), snapshot.getHeight(), matrix, true);

        File appDir = new File(BitmapUtil.getInstance().getPicturesDirectoryPath());
        if (!appDir.isDirectory()) {
            appDir.mkdirs();
        }
        // The fixed file name means each export overwrites the previous overlay image.
        String inPath = appDir.toString() + "/tuya.png";
        File file = new File(inPath);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The scaled bitmap is freed once written. overlayVideo is given the PNG at inPath.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        outputPath = BitmapUtil.getInstance().createVideoFile(".mp4").getPath();
        MediaMetadataRetriever metaRet = new MediaMetadataRetriever();
        metaRet.setDataSource(videoPath);
        int durationVideo = Integer.parseInt(metaRet
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        int widthVideo = Integer.parseInt(metaRet
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int heightVideo = Integer.parseInt(metaRet
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        int rotation = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rotation = Integer.parseInt(metaRet
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        }
        try {
            metaRet.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Same quarter-turn swap as in exportWithSpeed.
        if (rotation == 90 || rotation == 270) {
            int tmp = widthVideo;
            widthVideo = heightVideo;
            heightVideo = tmp;
        }
        final EffectItem item = new EffectItem(videoPath, durationVideo, widthVideo, heightVideo,
                rotation, null);
        videoEditor.overlayVideo(EditTextStickers.this, item, inPath, outputPath,
                new ProgressListener() {
                    @Override
                    public void onStart() {
                        if (EditTextStickers.this == null) {
                            return;
                        }
                        EditTextStickers.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // onStart marks the end of the overlay here: progress shows 100%
                                // and the chain moves on.
                                String stringProgress = 100 + "%";
                                Spanned span = Html.fromHtml("<b>" + stringProgress + "</b> ");
                                String value = span + "";
                                if (progressText != null) {
                                    progressText.setText(getString(R.string.creating_video) + value);
                                }
                                // Speed runs first, and exportWithSpeed itself continues to the
                                // music stage when usingMusic is set.
                                if (speed != 1.0f) {
                                    exportWithSpeed(outputPath, speed);
                                } else {
                                    if (usingMusic) {
                                        exportWithMusic(outputPath, musicPath, 0.1f, 1.0f);
                                    } else {
                                        // Finishing directly gives the caller 'path' with
                                        // RESULT_OK and closes this screen. The later stages
                                        // instead open ShareActivity.
                                        exportProgress = 0.0f;
                                        dismissLoadingDialog();
                                        if (outputPath != null) {
                                            Intent intent = new Intent();
                                            intent.putExtra("path", outputPath);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onProgress(final float progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int progressConverted = (int) ((progress * 100));
                                // The progress is unknown here, so it is advanced step by step below 100%
                                if (progressConverted == Integer.MAX_VALUE) {
                                    // Starting from 0, the estimate rises by 0.1 per update to
                                    // about 0.9, then by 0.01, and is held at 0.99. It therefore
                                    // never shows 100% before onStart.
                                    if (exportProgress >= 0.9f && exportProgress < 1.0f) {
                                        exportProgress += 0.01f;
                                    } else if (exportProgress < 0.9f) {
                                        exportProgress += 0.1f;
                                    }
                                    if (exportProgress >= 1.0f) {
                                        exportProgress = 0.99f;
                                    }
                                } else {
                                    // A usable value from the encoder replaces the estimate.
                                    exportProgress = progress;
                                }
                                progressConverted = (int) ((exportProgress * 100));
                                String stringProgress = progressConverted + "%";
                                Spanned span = Html.fromHtml("<b>" + stringProgress + "</b> ");
                                String value = span + "";
                                if (progressText != null) {
                                    progressText.setText(
                                            getResources().getString(R.string.create_video) + "\n" + value);
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoadingDialog();
                            }
                        });
                    }
                });
        return outputPath;
    }

    /**
     * Moves editTextLayout's y from start to end over 200 ms. The optional listener lets callers
     * act when the slide ends.
     */
    private void animateTextLayout(float start, float end, AnimatorListenerAdapter listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                editTextLayout.setY(value);
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    /**
     * Adds an image sticker from the app's assets as a stickerSize square centered on touchLayer.
     * It gets the same bounds, hint colors and delete handling as text stickers. It also switches
     * the sticker tool icon to its closed image, but leaves the panel's visibility unchanged.
     */
    public void addAssetSticker(String assetName) {
        stickerIcon.setImageResource(R.mipmap.icon_click);
        InputStream is = null;
        try {
            is = getAssets().open(assetName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Drawable drawable = Drawable.createFromStream(is, null);
        StickerView sticker = new StickerView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            sticker.setBackground(drawable);
        } else {
            sticker.setBackgroundDrawable(drawable);
        }
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(stickerSize, stickerSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        sticker.setLayoutParams(params);
        sticker.setHorizontalBounds(0, screenWidth);
        sticker.setVerticalBounds(0, screenHeight - stickerSize / 2);
        sticker.setOnLimitsListener(new StickerView.OnLimitsListener() {
            @Override
            public void onWithinLimits(float x, float y) {
                deleteHint.setTextColor(Color.BLACK);
            }

            @Override
            public void onOutsideLimits(float x, float y) {
                deleteHint.setTextColor(ContextCompat.getColor(EditTextStickers.this,
                        R.color.camera_background));
            }
        });
        sticker.setOnTouchListener(new StickerView.OnStickerTouchListener() {
            @Override
            public void onStickerTap(StickerView stickerView, MotionEvent event) {

            }

            @Override
            public void onStickerRelease(StickerView stickerView, MotionEvent event) {
                deleteHint.setVisibility(View.GONE);
                setBottomBarVisible(true);
                if (stickerView.isInDeleteArea()) {
                    touchLayer.removeView(stickerView);
                }
            }

            @Override
            public void onStickerDragStart(StickerView stickerView, MotionEvent event) {
                deleteHint.setVisibility(View.VISIBLE);
                // This is the only assignment to currentSticker in this class.
                currentSticker = stickerView;
                setBottomBarVisible(false);

            }
        });
        touchLayer.addView(sticker);
    }

    /**
     * Wraps the base context with ViewPump, so views inflated by this activity pass through its
     * interceptors.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reads width and height from a decoded frame rather than from metadata, and from the
     * metadata only when no frame can be decoded. Any failure returns null.
     */
    public Point getVideoSize() {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            Point size = new Point();
            retriever.setDataSource(videoPath);
            Bitmap bmp = retriever.getFrameAtTime();
            if (bmp == null) {
                // No frame could be decoded: the size comes from the metadata, turned for a
                // rotation of 90 or 270 degrees as a decoded frame is.
                int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                return (rotation == 90 || rotation == 270) ? new Point(height, width) : new Point(width, height);
            }
            size.x = bmp.getWidth();
            size.y = bmp.getHeight();
            // The frame is needed only for its size, so it is recycled at once.
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
            return size;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 13321 is the request code used when onClick opens the music picker.
        if (requestCode == 13321 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                // Only the path part of the returned URI is kept, and it is later opened by
                // MediaPlayer as a file path.
                String filePath = data.getData().getPath();
                // Missing extras default to full music volume and looping on.
                float volume = data.getFloatExtra("volume", 1);
                boolean loop = data.getBooleanExtra("loop", true);
                if (filePath != null) {
                    setMusic(filePath, volume, loop);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the first open panel in this order: stickers, pen colors, text input, speed,
        // frames. Only when all are closed does the activity handle back itself. Only visibility
        // changes here, so the tool icons keep their current images.
        if (stickerview.getVisibility() == View.VISIBLE) {
            stickerview.setVisibility(View.GONE);
        } else if (colorPanel.getVisibility() == View.VISIBLE) {
            colorPanel.setVisibility(View.GONE);
        } else if (editTextLayout.getVisibility() == View.VISIBLE) {
            editTextLayout.setVisibility(View.GONE);
        } else if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        } else if (frame.getVisibility() == View.VISIBLE) {
            frame.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Each tool button toggles its own panel from its current visibility and closes the other
        // panels.
        switch (v.getId()) {
            case R.id.rl_back:
                drawView.undo();
                break;
            case R.id.rl_close:
                onBackPressed();
                break;
            case R.id.rl_cut:
                setTextPanelVisible(false);
                setPenMode(false);
                setStickerVisible(false);
                setProgressVisible(false);
                setFrameVisible(frame.getVisibility() != View.VISIBLE);
                break;
            case R.id.rl_text:
                setTextPanelVisible(editTextLayout.getVisibility() != View.VISIBLE);
                setPenMode(false);
                setStickerVisible(false);
                setProgressVisible(false);
                setFrameVisible(false);
                break;
            case R.id.rl_pen:
                setPenMode(colorPanel.getVisibility() != View.VISIBLE);
                setStickerVisible(false);
                setTextPanelVisible(false);
                setProgressVisible(false);
                setFrameVisible(false);
                break;
            case R.id.rl_icon:
                setStickerVisible(stickerview.getVisibility() != View.VISIBLE);
                setPenMode(false);
                setTextPanelVisible(false);
                setProgressVisible(false);
                setFrameVisible(false);
                break;
            case R.id.rl_speed:
                setTextPanelVisible(false);
                setPenMode(false);
                setStickerVisible(false);
                setFrameVisible(false);
                setProgressVisible(progressLayout.getVisibility() != View.VISIBLE);
                break;
            case R.id.rl_music:

                setPenMode(false);
                setStickerVisible(false);
                setTextPanelVisible(false);
                setProgressVisible(false);
                setFrameVisible(false);

                // Opens the music picker. Its result comes back to onActivityResult with code
                // 13321.
                Intent intent = new Intent(this, FenrivexSelectActivity.class);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intent, 13321);
                break;
            case R.id.tv_close:
                // The close button is reachable only while the panel is open, so the toggle closes
                // it without adding a sticker.
                setTextPanelVisible(editTextLayout.getVisibility() != View.VISIBLE);
                break;
            case R.id.tv_finish:
                // Closes the panel, then adds a sticker only when text was typed. previewText
                // still has its laid-out size at that point.
                setTextPanelVisible(editTextLayout.getVisibility() != View.VISIBLE);
                if (inputEdit.getText().length() > 0) {
                    addTextSticker();
                }
                break;
            case R.id.tv_finish_video:
                // Starts the export chain from the original video.
                exportVideo(videoPath);
                break;
        }
    }

    /**
     * Set-up order: ButterKnife binding, intent extras, the ad banner, screen sizes and the first
     * video size, list layout managers, the sticker pager, then bindViews before the video path is
     * set, then the font, color, width and tab wiring and finally the player listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        // 'pathfinal' carries the video to edit, and 'isText' selects text mode.
        videoPath = intent.getStringExtra("pathfinal");
        textMode = intent.getBooleanExtra("isText", false);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));
        adContainerView.addView(adView);
        AppHelper.getInstance().loadAdBanner(this, adView);
        videoEditor = VideoComposer.getInstance();
        fileManager = BitmapUtil.getInstance();
        // The banner is loaded, but its container stays hidden.
        setAdVisible(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().hide();
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        screenHeightPx = displaymetrics.heightPixels;
        screenWidthPx = displaymetrics.widthPixels;
        // Measured before playback starts. onPrepared reads this value, and onPlayStateChanged
        // measures again.
        videoSize = getVideoSize();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();
        colorsrecycle.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.HORIZONTAL, false));
        frame.setLayoutManager(
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // dp100 converted to pixels.
        stickerSize = (int) getResources().getDimension(R.dimen.dp100);
        StickerPagerAdapter adapter = new StickerPagerAdapter(getSupportFragmentManager(), this);
        viewpager.setAdapter(adapter);
        // Must run before setVideoPath and the listeners below, which use the views it finds.
        bindViews();
        videoView.setVideoPath(videoPath);

        LinearLayoutManager manager =
                new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        textcolor.setLayoutManager(manager);
        // Font list laid out in two rows that scroll horizontally.
        textstyle.setLayoutManager(new GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false));
        FontListAdapter fontListAdapter = new FontListAdapter(EditTextStickers.this, new ItemSelectListener() {
            @Override
            public void onItemSelected(Object model) {

                // Each font item is an asset path. The typeface goes to both the preview and the
                // input so they look the same.
                Typeface tf = Typeface.createFromAsset(getAssets(),
                        (String) model);
                previewText.setTypeface(tf);
                inputEdit.setTypeface(tf);
            }
        });
        textstyle.setAdapter(fontListAdapter);
        ColorAdapter colorAdapter = new ColorAdapter(EditTextStickers.this, new ColorSelectListener() {
            @Override
            public void onColorSelected(Object model, int position) {
                // Text colors also index paintColors, so positions must stay below 20.
                previewText.setTextColor(ContextCompat.getColor(EditTextStickers.this, paintColors[position]));
                inputEdit.setTextColor(
                        ContextCompat.getColor(EditTextStickers.this, paintColors[position]));
            }
        });
        textcolor.setAdapter(colorAdapter);

        textwidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress value is used directly as the text size in sp.
                previewText.setTextSize(progress);
                inputEdit.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        sliding_tabs.setupWithViewPager(viewpager);
        sliding_tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting any tab also reopens the sticker panel.
                stickerview.setVisibility(View.VISIBLE);
            }
        });
        // Icons and the custom tab view are set on the first 8 tabs, so the pager must supply at
        // least 8 pages and drawableList at least 8 drawables.
        for (int i = 0; i < 8; i++) {
            sliding_tabs.getTabAt(i)
                    .setIcon(((MyApplication) getApplication()).drawableList.get(i));

            TabLayout.Tab tab = sliding_tabs.getTabAt(i);
            if (tab != null)
                tab.setCustomView(R.layout.tabl);
        }


        videoView.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {

                // Fits the video into the screen minus 100 px of height and gives tuyaLayer the
                // same size. Drawing and stickers then line up with the frame that exportVideo
                // scales to.
                videoWidth = videoSize.x;
                videoHeight = videoSize.y;
                Point point = computeFitSize(videoWidth, videoHeight, screenWidthPx, screenHeightPx);
                RelativeLayout.LayoutParams lpVV =
                        (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                lpVV.width = point.x;
                lpVV.height = point.y;
                videoView.setLayoutParams(lpVV);
                RelativeLayout.LayoutParams lpTV =
                        (RelativeLayout.LayoutParams) tuyaLayer.getLayoutParams();
                lpTV.width = lpVV.width;
                lpTV.height = lpVV.height;
                tuyaLayer.setLayoutParams(lpTV);


                // Looping playback keeps the preview running while the user edits.
                videoView.setLooping(true);
                videoView.play();
            }
        });

        videoView.setOnPlayStateListener(new MyVideoView.OnPlayStateListener() {
            public void onPlayStateChanged(boolean playing) {
                if (playing) {

                    // Repeats the onPrepared sizing each time playback starts, reading the size
                    // from the file again.
                    videoSize = getVideoSize();
                    videoWidth = videoSize.x;
                    videoHeight = videoSize.y;
                    Point point = computeFitSize(videoWidth, videoHeight, screenWidthPx, screenHeightPx);
                    RelativeLayout.LayoutParams lpVV =
                            (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                    lpVV.width = point.x;
                    lpVV.height = point.y;
                    videoView.setLayoutParams(lpVV);
                    videoView.setLooping(true);
                    ViewGroup.LayoutParams lpTV2 = tuyaLayer.getLayoutParams();
                    lpTV2.width = lpVV.width;
                    lpTV2.height = lpVV.height;
                    tuyaLayer.setLayoutParams(lpTV2);
                }
            }
        });
        // The bars hide while a stroke is drawn and come back when it ends.
        drawView.setOnTouchListener(new TuyaView.DrawTouchListener() {
            public void onDrawEnd() {
                setBottomBarVisible(true);
            }

            public void onDrawStart() {
                setBottomBarVisible(false);
            }
        });
        paintwidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The progress picks a dimension from paintWidths: progress 5 selects dp5,
                // converted to pixels.
                drawView.setPaintWidth((int) getResources()
                        .getDimension(paintWidths[progress]));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Only one of the text tool and the sticker tool is offered.
        if (textMode) {
            textLayout.setVisibility(View.VISIBLE);
            iconLayout.setVisibility(View.GONE);

        } else {
            textLayout.setVisibility(View.GONE);
            iconLayout.setVisibility(View.VISIBLE);

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Playback follows the activity: paused on pause and resumed on resume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.play();
    }

    /**
     * Requests focus and the soft keyboard on the next global layout of inputEdit. If
     * showSoftInput returns false, the flag stays set and the request is retried on a later
     * layout. Each call adds a listener that removes itself once the flag is cleared.
     */
    public void listenForKeyboard() {
        waitingKeyboard = true;
        inputEdit.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (waitingKeyboard) {
                            waitingKeyboard = false;
                            inputEdit.setFocusable(true);
                            inputEdit.setFocusableInTouchMode(true);
                            inputEdit.requestFocus();
                            waitingKeyboard = !inputMethodManager.showSoftInput(inputEdit, 0);
                        }
                        // Once the keyboard is shown, this listener has nothing left to do.
                        if (!waitingKeyboard) {
                            inputEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    // Scales the frame size (fw, fh) to the view size (vw, vh - 100), keeping the aspect ratio.
    public Point computeFitSize(int fw, int fh, int vw, int vh) {
        float w = vw;
        float h = vh - 100;
        // Fits to width when the frame is at least as wide in shape as the usable area, and fits
        // to height otherwise, so it never overflows. With vw=1080 and vh=1920 the usable height
        // is 1820. A 1920x1080 frame gives (1080, 607), a 1080x2400 frame gives (819, 1820) and a
        // 1440x2560 frame gives (1023, 1820). The int casts drop the fractions.
        if ((float) fw / fh >= w / h) {
            h = w * ((float) fh / fw);
        } else {
            w = h * ((float) fw / fh);
        }
        Point point = new Point();
        point.x = (int) w;
        point.y = (int) h;
        return point;
    }

    public void setMusic(String path, float volume, boolean loop) {
        loopMusic = loop;
        musicVolume = volume;
        // The music share and the original share add up to 1: a volume of 0.3 gives originalVolume
        // 0.7.
        originalVolume = 1.0f - musicVolume;
        musicPath = path;
        usingMusic = true;
        startMusicMerge();
    }

    public void setAdVisible(boolean visible) {
        adContainerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

}
