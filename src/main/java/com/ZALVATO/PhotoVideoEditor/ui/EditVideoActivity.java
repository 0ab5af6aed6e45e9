/*
 * Plays a video that the user decorates with freehand drawing, image and text stickers, a playback
 * speed and optional music, then renders those edits into a new video file and opens ShareActivity
 * with it. The drawing layer and the stickers share one layout sized to the video on screen. On
 * export that layout is drawn into a PNG, scaled to the video's pixel size and handed to
 * VideoComposer for overlaying. Export then runs as a chain of callbacks: overlay, then a speed
 * change when speedValue is not 1, then an audio mix when hasAudioTrack is set. A second mix
 * attempt starts from the first mix's onComplete callback. Music is prepared by processMusic when
 * it is picked, and that step may replace audioPath with a looped copy long enough for the whole
 * video.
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
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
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
 * Activity holding all editor state; it is its own click listener, and onClick switches on the
 * view id to open one tool panel at a time.
 */
public class EditVideoActivity extends BaseActivity implements View.OnClickListener {

    private MyVideoView videoView;
    private RelativeLayout titleLayout, bottomLayout;
    private LinearLayout bottomLinear;
    private RelativeLayout closeLayout;
    private LinearLayout colorLayout;
    RelativeLayout musicLayout;
    private ImageView penIcon;
    private ImageView stickerIcon;
    private ImageView textIcon;
    String videoPath;
    private TuyaView tuyaView;
    /**
     * Index into paintColors for the pen; 0 until the user picks another color, and setPenVisible
     * re-applies it each time the pen opens.
     */
    private int colorIndex;
    String outputPath;
    private RelativeLayout touchView;
    private RelativeLayout editTextLayout;
    private EditText editText;
    private TextView tagText;
    private InputMethodManager inputMethodManager;
    /**
     * Screen size from the deprecated Display getters; used for sticker bounds and for sliding the
     * text panel in and out, while screenWidthPx and screenHeightPx drive video fitting.
     */
    private int screenHeight;
    private int screenWidth;

    /**
     * Set by showKeyboard and cleared once showSoftInput accepts the request; the layout listener
     * keeps retrying while it is true.
     */
    boolean waitingKeyboard;
    @BindView(R.id.textcolor)
    RecyclerView textcolor;
    @BindView(R.id.textstyle)
    RecyclerView textstyle;
    @BindView(R.id.textwidth)
    SeekBar textwidth;
    @BindView(R.id.sliding_tabs)
    TabLayout sliding_tabs;
    @BindView(R.id.stickerview)
    LinearLayout stickerview;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.colors)
    RecyclerView colorsrecycle;
    @BindView(R.id.frame)
    RecyclerView frame;
    @BindView(R.id.paintwidth)
    SeekBar paintwidth;
    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    AdView adView;

    /**
     * Pixel size of dp100, used as the side of asset stickers and to keep sticker bounds half a
     * sticker above the screen's bottom.
     */
    private int stickerSize;
    /**
     * Assigned only when an asset sticker starts a drag.
     */
    public StickerView selectedSticker;

    private RelativeLayout drawingLayout;
    private LinearLayout progressLayout;
    TextView progressText;
    private SeekBar speedSeekBar;
    private TextView speedText;

    BitmapUtil fileManager;

    private int videoWidth, videoHeight;
    /**
     * Last fraction shown while overlaying, kept between progress callbacks so an export without
     * real progress can still creep forward; the finish branch without speed or audio sets it back
     * to 0.
     */
    float progressValue = 0;
    /**
     * Pixel size from DisplayMetrics, passed to fitVideoSize for the preview.
     */
    int screenWidthPx, screenHeightPx;
    /**
     * Pixel size of the source video with rotation already applied; read in onCreate and read
     * again each time playback starts.
     */
    Point videoSize;
    private VideoComposer processor;
    /**
     * True after music has been picked and its file could be opened; decides whether the export
     * chain ends with an audio mix.
     */
    boolean hasAudioTrack = false;
    /**
     * Path to the music file; processMusic may replace it with a looped copy made by ffmpeg.
     */
    String audioPath;
    private TextView deleteHint;
    /**
     * Pen widths from 0 dp to 22 dp, indexed by the pen width seek bar's progress, so that bar
     * must stay within 0..22.
     */
    private int[] paintWidthDimens = {R.dimen.dp0, R.dimen.dp1, R.dimen.dp2, R.dimen.dp3, R.dimen.dp4, R.dimen.dp5, R.dimen.dp6, R.dimen.dp7, R.dimen.dp8,
            R.dimen.dp9, R.dimen.dp10, R.dimen.dp11, R.dimen.dp12, R.dimen.dp13, R.dimen.dp14, R.dimen.dp15, R.dimen.dp16, R.dimen.dp17, R.dimen.dp18, R.dimen.dp19,
            R.dimen.dp20, R.dimen.dp21, R.dimen.dp22};
    /**
     * The 20 swatch colors shared by the pen and text color pickers; both pickers index this array
     * by the selected position.
     */
    private int[] paintColors = {R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5, R.color.color6, R.color.color7, R.color.color8,
            R.color.color9, R.color.color10, R.color.color11, R.color.color12, R.color.color13, R.color.color14, R.color.color15, R.color.color16, R.color.color17,
            R.color.color18, R.color.color19, R.color.color20};
    /**
     * Playback-speed factor for export, from 0.5 to 2.0 in steps of 0.01; exactly 1 means the
     * speed step is skipped.
     */
    private float speedValue = 1;
    /**
     * Set from the "check" extra; when true the music button is hidden.
     */
    boolean hideMusic = false;
    /**
     * Music volume from the picker, 1.0 by default; setMusic keeps originalVolume at 1 minus this
     * value, so the two add up to one.
     */
    float musicVolume = 1.0F;
    float originalVolume = 0.0F;
    /**
     * Whether music shorter than the video is repeated to cover it.
     */
    boolean loopMusic = true;

    /**
     * Wraps the base context with ViewPump so its inflation interceptors apply to every view this
     * activity inflates.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Reads the video's size from a decoded frame rather than from metadata, and from the
     * metadata only when no frame can be decoded. Returns null if any step throws.
     */
    public Point getVideoSize() {
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            Point point = new Point();
            mediaMetadataRetriever.setDataSource(videoPath);
            Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime();
            if (frameAtTime == null) {
                // No frame could be decoded: the size comes from the metadata, turned for a
                // rotation of 90 or 270 degrees as a decoded frame is.
                int width = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int height = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                int degree = Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                return (degree == 90 || degree == 270) ? new Point(height, width) : new Point(width, height);
            }
            point.x = frameAtTime.getWidth();
            point.y = frameAtTime.getHeight();
            if (frameAtTime != null && !frameAtTime.isRecycled()) {
                // Only the frame's size is needed, so its pixel memory is freed right away.
                frameAtTime.recycle();
            }
            return point;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 13321 is the request code the music button passes to startActivityForResult.
        if (requestCode == 13321) {
            // Cancelling the picker leaves the current music unchanged.
            if (resultCode == RESULT_OK) {
                if (intent != null && intent.getData() != null) {
                    // The path part of the returned Uri is used directly as a file path by
                    // MediaPlayer and ffmpeg.
                    String pickedPath = intent.getData().getPath();
                    // Missing extras fall back to full music volume and looping on.
                    float volume = intent.getFloatExtra("volume", 1.0F);
                    boolean loop = intent.getBooleanExtra("loop", true);
                    if (pickedPath != null) {
                        setMusic(pickedPath, volume, loop);
                    }
                }
            }
        }
    }

    /**
     * Records the picked music and its options, then prepares it for the export. hasAudioTrack
     * stays true from here, so every later export mixes this audio, unless processMusic finds
     * that the file cannot be played.
     */
    public void setMusic(String path, float volume, boolean loop) {
        // Example: a picked volume of 0.7 gives musicVolume 0.7 and originalVolume about 0.3,
        // which addAudioToEffect uses later.
        this.loopMusic = loop;
        this.musicVolume = volume;
        this.originalVolume = 1.0F - volume;
        audioPath = path;
        hasAudioTrack = true;
        processMusic();
    }

    /**
     * Measures the music and the video and, when the music is shorter and looping is on, asks
     * ffmpeg to concatenate enough copies into a new .mp3; a loading dialog stays up until that
     * work reports back.
     */
    private void processMusic() {
        if (audioPath != null) {
            // A dialog already open is reused and only its text is changed.
            if (!isLoadingShowing()) {
                progressText = showLoadingDialog(false);
            }

            if (progressText != null) {
                progressText.setText(getString(R.string.perform_initial_works1));
            }


            // The player is used only to read the music's length, then released.
            MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(audioPath);
                mp.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                // The player cannot open the picked file, so it has no length and cannot be
                // mixed: it is dropped and the user is told.
                mp.release();
                hasAudioTrack = false;
                dismissLoadingDialog();
                Toast.makeText(this, getString(R.string.error_music), Toast.LENGTH_SHORT).show();
                return;
            }
            // Both lengths are in milliseconds; float division below avoids truncating before the
            // ceiling.
            float audiolen = mp.getDuration();
            float videolen = videoView.getDuration();
            mp.reset();
            mp.release();

            // Repeat the audio often enough to cover the whole video
            int loopCount = (int) Math.ceil(videolen / audiolen);

            // Example: a 25000 ms video with 10000 ms of music gives ceil(2.5) = 3 copies; with
            // 30000 ms of music it gives 1 and no file is made.
            if (loopCount > 1 && loopMusic) {
                // Each looping run writes a fresh file from BitmapUtil, so the picked music file
                // itself is not overwritten.
                final String loopedPath = fileManager.createVideoFile(".mp3").getPath();
                // The duration argument is the video length in milliseconds multiplied by 1000.
                FfmpegExecutor.execute(buildConcatCommand(audioPath, loopCount, loopedPath), (long) videolen * 1000, new ProgressListener() {
                    @Override
                    public void onStart() {
                        EditVideoActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // audioPath switches to the looped file in onStart, so an export
                                // started after that point mixes the concatenated file.
                                audioPath = loopedPath;
                                dismissLoadingDialog();
                            }
                        });
                    }

                    @Override
                    public void onProgress(final float progress) {

                        if (EditVideoActivity.this == null) {
                            return;
                        }
                        EditVideoActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // A float too large for an int, infinity included, casts to
                                // Integer.MAX_VALUE, so such values are not displayed.
                                if ((int) (progress * 100.0f) == Integer.MAX_VALUE) {
                                    return;
                                }
                                int per = (int) (progress * 100.0f);
                                // Values above 100% are shown as 0%.
                                if (per > 100) {
                                    per = 0;
                                }
                                // Html.fromHtml returns styled text; concatenating it into a
                                // String keeps only its characters, so no bold styling reaches the
                                // TextView.
                                String percent = "" + Html.fromHtml("<b>" + per + "%</b> ");

                                if (progressText != null) {
                                    progressText.setText(getString(R.string.perform_initial_works) + percent);
                                }

                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        EditVideoActivity.this.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (EditVideoActivity.this == null) {
                                    return;
                                }
                                dismissLoadingDialog();
                            }
                        });

                    }
                });
            } else {
                // No looping is needed, so the picked file is used as is and the dialog closes.
                dismissLoadingDialog();
            }
        }
    }

    private void setFrameVisible(boolean visible) {
        frame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows or hides the sticker pager and swaps the sticker icon to match.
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
     * Builds ffmpeg arguments that read the same file loopCount times and join the audio streams
     * end to end. Example with loopCount 2, input a.mp3 and output b.mp3: "-i a.mp3 -i a.mp3
     * -filter_complex [0:a][1:a]concat=n=2:v=0:a=1 b.mp3".
     */
    private String buildConcatCommand(String inputPath, int loopCount, String outputPath) {
        StringBuilder command = new StringBuilder();

        // Ajout de l'audio
        for (int i = 0; i < loopCount; i++) {
            command.append("-i ").append(inputPath).append(" ");
        }

        // Ajout du filtre complexe
        command.append("-filter_complex ");

        // Ajout de l'entrée audio
        for (int i = 0; i < loopCount; i++) {
            command.append("[").append(i).append(":a]");
        }

        // Ajout du concat en sortie audio
        command.append("concat=n=").append(loopCount).append(":v=0:a=1").append(" ");

        command.append(outputPath);

        // Retourner la commande complète
        return command.toString();
    }

    /**
     * Hides or shows the title bar and both bottom bars together; drawing and sticker drags hide
     * them so the whole video area is free.
     */
    private void setOverlayVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        titleLayout.setVisibility(visibility);
        bottomLayout.setVisibility(visibility);
        bottomLinear.setVisibility(visibility);
    }

    /**
     * Turns TuyaView's draw mode on or off; opening the pen re-applies the color at colorIndex and
     * shows the color row.
     */
    private void setPenVisible(boolean visible) {
        tuyaView.setDrawMode(visible);
        if (visible) {
            tuyaView.setNewPaintColor(getResources().getColor(paintColors[colorIndex]));
            penIcon.setImageResource(R.mipmap.pen_click);
            colorLayout.setVisibility(View.VISIBLE);
        } else {
            colorLayout.setVisibility(View.GONE);
            penIcon.setImageResource(R.mipmap.pen);
        }
    }

    /**
     * Connects the pen color row to TuyaView; the selected position indexes paintColors, so the
     * adapter must not offer more than 20 colors.
     */
    private void initColorPicker() {
        int colorSize = (int) getResources().getDimension(R.dimen.dp20);
        int colorSelect = (int) getResources().getDimension(R.dimen.dp25);
        int colorMarge = (int) getResources().getDimension(R.dimen.dp5);

        ColorAdapter adapter = new ColorAdapter(this, new ColorSelectListener() {
            @Override
            public void onColorSelected(final Object item, int colorId) {
                // Picking the color already in use does nothing.
                if (colorIndex == colorId) {
                    return;
                }

                tuyaView.setNewPaintColor(ContextCompat.getColor(EditVideoActivity.this, paintColors[colorId]));
                colorIndex = colorId;
            }
        });
        colorsrecycle.setAdapter(adapter);

    }

    private void setProgressVisible(boolean visible) {
        progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Slides the text panel up from the bottom edge and asks for the keyboard, or hides the
     * keyboard and slides the panel down; visibility and icon switch to hidden only after the
     * slide ends.
     */
    private void setTextEditVisible(boolean visible) {
        if (visible) {
            // Start below the screen so the animation to y = 0 slides the panel in.
            editTextLayout.setY(screenHeight);
            editTextLayout.setVisibility(View.VISIBLE);
            animateEditText(editTextLayout.getY(), 0, null);
            showKeyboard();
            textIcon.setImageResource(R.mipmap.text_click);
        } else {
            // The keyboard is dismissed first so it does not stay up over the panel while it
            // slides away.
            inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            animateEditText(0, screenHeight, new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    editTextLayout.setVisibility(View.GONE);
                    textIcon.setImageResource(R.mipmap.text);
                }
            });
        }
    }

    /**
     * Maps seek bar progress 0..200 to a speed of progress / 100, starting at 100 for 1.0x.
     */
    private void initSpeedSeekBar() {

        speedSeekBar.setMax(200);
        speedSeekBar.setProgress(100);
        speedSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Speed can't go below 0.5x
                if (progress < 50) {
                    progress = 50;
                    // Setting the progress here calls this listener again with 50, which passes
                    // the check and sets speedValue to 0.5.
                    speedSeekBar.setProgress(progress);
                }
                // Example: progress 150 gives 1.5, shown as "1.5".
                speedValue = progress / 100f;
                speedText.setText(speedValue + "");
            }
        });

    }

    /**
     * First export step: renders the on-screen edits into a PNG at the video's resolution and
     * overlays it on the video at inputPath. Later steps run from the overlay's onStart callback,
     * and the returned path is set before any processing finishes.
     */
    private String exportTuyaVideo(String inputPath) {

        // Pausing keeps the preview still while the layout is drawn.
        if (videoView.isPlaying()) {
            videoView.pause();
        }


        progressText = showLoadingDialog(false);
        if (progressText != null) {
            progressText.setText(getString(R.string.rendering_video) + "0%");
        }

        // Drawing the layout captures the TuyaView strokes and any stickers placed inside it, at
        // their on-screen size.
        Bitmap outBitmap = Bitmap.createBitmap(drawingLayout.getWidth(), drawingLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outBitmap);
        drawingLayout.draw(canvas);

        // Scale the drawing to the video's resolution
        Matrix mx = new Matrix();
        // Example: a 1080 x 607 layout for a 1920 x 1080 video scales by about 1.778 both ways, so
        // strokes land where they appeared on screen.
        float scaleWidth = videoWidth * 1.0f / outBitmap.getWidth();
        float scaleHeight = videoHeight * 1.0f / outBitmap.getHeight();
        mx.postScale(scaleWidth, scaleHeight);

        outBitmap = Bitmap.createBitmap(outBitmap, 0, 0, outBitmap.getWidth(), outBitmap.getHeight(), mx, true);

        // The PNG always goes to tuya.png in the pictures folder, replacing the one from an
        // earlier export.
        File filesDir = new File(BitmapUtil.getInstance().getPicturesDirectoryPath());
        if (!filesDir.isDirectory()) {
            filesDir.mkdirs();
        }

        File file = new File(filesDir.toString() + "/tuya.png");
        BufferedOutputStream bos;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            outBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The scaled bitmap is no longer needed once written; only the file is passed on.
        if (outBitmap != null && !outBitmap.isRecycled()) {
            outBitmap.recycle();
        }
        // A timestamped name keeps each export from overwriting an earlier one.
        outputPath = MyApplication.photoFolderPath + "/Video" + System.currentTimeMillis() + ".mp4";
        File outputFile = new File(outputPath);

        // Duration, size and rotation come from the file's metadata, not from videoSize.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);

        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        int degree = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            degree = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Swap width and height for portrait videos
        int videoOutputHeight = (degree == 90 || degree == 270) ? width : height;
        int videoOutputWidth = (degree == 90 || degree == 270) ? height : width;
        // The item carries the display-oriented size plus the raw rotation degree for
        // VideoComposer.
        final EffectItem item = new EffectItem(inputPath, duration, videoOutputWidth, videoOutputHeight, degree, null);

        // overlayVideo gets the PNG path and the new output path; each callback posts its UI work
        // with runOnUiThread.
        processor.overlayVideo(this, item, file.getPath(), outputPath, new ProgressListener() {
            @Override
            public void onStart() {
                if (EditVideoActivity.this == null) {
                    return;
                }
                EditVideoActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        int per = 100;
                        String percent = "" + Html.fromHtml("<b>" + per + "%</b> ");

                        if (progressText != null) {
                            progressText.setText(getString(R.string.creating_video) + percent);
                        }

                        // Exact comparison works because the speed bar's default of 100 divided by
                        // 100f is exactly 1.0.
                        if (speedValue != 1) {
                            applySpeedAndExport(outputPath, speedValue);
                        } else if (hasAudioTrack) {
                            // The overlay output is the mix input; this first attempt uses fixed
                            // volumes of 0.1 for the original sound and 1.0 for the music.
                            addAudioTrack(outputPath, audioPath, 0.1f, 1.0f);
                        } else {
                            progressValue = 0.0f;
                            dismissLoadingDialog();
                            if (outputPath != null) {
                                fileManager.scanMediaFile(EditVideoActivity.this, outputPath);
                                Toast.makeText(EditVideoActivity.this, getResources().getString(R.string.editing_complete) + outputPath, Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(EditVideoActivity.this, ShareActivity.class);
                                // ShareActivity gets the finished file under "filenew"; every
                                // finishing branch of this chain passes the same four extras.
                                intent.putExtra("path", "");
                                intent.putExtra("filenew", outputPath);
                                intent.putExtra("hasAudio", false);
                                intent.putExtra("video", true);
                                startActivity(intent);
                                showInterstitialAd();
                            }
                        }
                    }
                });

            }

            // Shows a padded percentage that never reaches 100%: a real progress is raised by 0.1
            // below 0.9 or by 0.01 from 0.9, then capped at 0.99. Example: 0.5 shows 60% and 0.95
            // shows 96%; without real progress the shown value steps up from its last value by
            // roughly 10 points, then by 1 from about 90%, and stops at 99%.
            @Override
            public void onProgress(final float progress) {
                EditVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Without a real progress value the shown progress creeps forward below 100%
                        if ((int) (progress * 100.0f) == Integer.MAX_VALUE) {

                            if (progressValue >= 0.9f && progressValue < 1.0f) {
                                progressValue += 0.01f;
                            } else if (progressValue < 0.9f) {
                                progressValue += 0.1f;
                            }
                            if (progressValue >= 1.0f) {
                                progressValue = 0.99f;
                            }

                        } else {
                            progressValue = progress;

                            if (progressValue >= 0.9f && progressValue < 1.0f) {
                                progressValue += 0.01f;
                            } else if (progressValue < 0.9f) {
                                progressValue += 0.1f;
                            }
                            if (progressValue >= 1.0f) {
                                progressValue = 0.99f;
                            }

                        }
                        final String percent = "" + Html.fromHtml("<b>" + (int) (progressValue * 100.0f) + "%</b> ");

                        // The enclosing code already runs on the UI thread, so this only queues
                        // the text change for a later pass of the same thread.
                        EditVideoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressText != null) {
                                    progressText.setText(getResources().getString(R.string.loading) + percent);
                                }
                            }
                        });

                    }
                });

            }

            // Only closes the dialog; the next step is started from onStart, not here.
            @Override
            public void onComplete() {
                EditVideoActivity.this.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        dismissLoadingDialog();
                    }
                });


            }
        });

        // Returned at once, before overlaying ends; onClick ignores the value.
        return outputPath;
    }

    /**
     * Second export step: writes a copy of the overlaid video at the given speed, then either
     * mixes audio into that copy or finishes. The speedValue parameter shadows the field of the
     * same name.
     */
    private String applySpeedAndExport(String inputPath, float speedValue) {


        // Posting keeps the text change on the UI thread whichever thread calls this.
        EditVideoActivity.this.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (progressText != null) {
                    progressText.setText(getResources().getString(R.string.speed) + "\n" + "0%");
                }
            }
        });
        // This local outputPath shadows the field, so the field keeps the overlay file's path.
        final String outputPath = MyApplication.photoFolderPath + "/Video" + System.currentTimeMillis() + ".mp4";

        File outputFile = new File(outputPath);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);

        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        int degree = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            degree = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        }
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int videoOutputHeight = (degree == 90 || degree == 270) ? width : height;
        int videoOutputWidth = (degree == 90 || degree == 270) ? height : width;
        final EffectItem item = new EffectItem(inputPath, duration, videoOutputWidth, videoOutputHeight, degree, null);

        processor.changeSpeed(this, item, outputPath, speedValue, new ProgressListener() {
            @Override
            public void onStart() {
                EditVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With music the sped-up file becomes the mix input, and the mix step
                        // deletes it once it succeeds.
                        if (hasAudioTrack) {
                            addAudioTrack(outputPath, EditVideoActivity.this.audioPath, 0.1f, 1.0f);
                        } else {
                            dismissLoadingDialog();
                            if (outputPath != null) {
                                fileManager.scanMediaFile(EditVideoActivity.this, outputPath);
                                Toast.makeText(EditVideoActivity.this, getResources().getString(R.string.editing_complete) + outputPath, Toast.LENGTH_SHORT).show();
                                // Without music the overlaid intermediate file is removed and only
                                // the sped-up file remains.
                                File fdelete = new File(inputPath);
                                if (fdelete.exists()) {
                                    fdelete.delete();
                                }

                                Intent intent = new Intent(EditVideoActivity.this, ShareActivity.class);
                                intent.putExtra("path", "");
                                intent.putExtra("filenew", outputPath);
                                intent.putExtra("hasAudio", false);
                                intent.putExtra("video", true);

                                startActivity(intent);
                                showInterstitialAd();
                            }
                        }
                    }
                });
            }

            @Override
            public void onProgress(final float progress) {
                // Same saturated-value guard as in processMusic.
                if ((int) (progress * 100.0f) == Integer.MAX_VALUE) {
                    return;
                }
                int per = (int) (progress * 100.0f);
                String percent = "" + Html.fromHtml("<b>" + per + "%</b> ");
                EditVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (progressText != null) {
                            progressText.setText(getResources().getString(R.string.merge) + " " + getResources().getString(R.string.video) + "\n" + percent);
                        }

                    }
                });
            }

            @Override
            public void onComplete() {
                EditVideoActivity.this.runOnUiThread(new Runnable() {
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
     * First audio mix attempt: it mixes audioPath into the video at inputPath with volumes
     * videoVolume (original) and musicVolume (music). On success it deletes inputPath and opens
     * ShareActivity. On failure it retries through addAudioToEffect.
     */
    private String addAudioTrack(final String inputPath, final String audioPath, float videoVolume, float musicVolume) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String processingText = getResources().getString(R.string.add_audio);
                if (progressText != null) {
                    progressText.setText(processingText);
                }
            }
        });

        // Each mix attempt writes its own timestamped file.
        final String outputFilePath = MyApplication.photoFolderPath + "/Video" + System.currentTimeMillis() + ".mp4";
        File outputFile = new File(outputFilePath);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(inputPath);

        // Integer.parseInt throws NumberFormatException if a metadata key is missing.
        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

        int rotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) : 0;
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // For a rotation of 90 or 270 degrees the stored width and height are swapped, so a 1920 x
        // 1080 file with rotation 90 becomes a 1080 x 1920 item.
        final int outputWidth = (rotation == 90 || rotation == 270) ? height : width;
        final int outputHeight = (rotation == 90 || rotation == 270) ? width : height;

        final EffectItem item = new EffectItem(inputPath, duration, outputWidth, outputHeight, rotation, null);

        // The volume parameters shadow the fields: callers pass 0.1 and 1.0 here, not the picker's
        // values.
        processor.mixAudio(this, item, audioPath, outputFilePath, videoVolume, musicVolume, new ProgressListener() {
            @Override
            public void onStart() {
                EditVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (outputFilePath != null) {
                            fileManager.scanMediaFile(EditVideoActivity.this, outputFilePath);
                            String successMessage = getResources().getString(R.string.add_audio_complete) + outputFilePath;
                            Toast.makeText(EditVideoActivity.this, successMessage, Toast.LENGTH_SHORT).show();

                            // The mix input, an intermediate file, is removed so only the mixed
                            // result stays.
                            if (inputPath != null) {
                                File inputFile = new File(inputPath);
                                if (inputFile.exists()) {
                                    inputFile.delete();
                                }
                            }

                            Intent intent = new Intent(EditVideoActivity.this, ShareActivity.class);
                            intent.putExtra("path", "");
                            intent.putExtra("filenew", outputFilePath);
                            intent.putExtra("hasAudio", false);
                            intent.putExtra("video", true);
                            startActivity(intent);
                            showInterstitialAd();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final float progress) {
                if ((int) (progress * 100.0f) == Integer.MAX_VALUE) {
                    return;
                }
                final String percent = "" + Html.fromHtml("<b>" + (int) (progress * 100.0f) + "%</b> ");
                EditVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressText != null) {
                            progressText.setText(getResources().getString(R.string.add_audio) + percent);
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                // Retry with the chosen music and original volumes
                if (outputFilePath != null) {
                    // The first attempt's output is removed before the retry writes a file of its
                    // own.
                    File tempOutputFile = new File(outputFilePath);
                    if (tempOutputFile.exists()) {
                        tempOutputFile.delete();
                    }
                }
                // The item still points at the first attempt's input, so the retry reads the same
                // video.
                addAudioToEffect(item, audioPath);
            }
        });

        return outputFilePath;
    }

    /**
     * Second and last mix attempt, with the volumes chosen in the picker: originalVolume for the
     * video's own sound and musicVolume for the music. Its onComplete only reports an error; no
     * further attempt follows.
     */
    private void addAudioToEffect(final EffectItem item, final String audioPath) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String processingText = getResources().getString(R.string.add_audio);
                if (progressText != null) {
                    progressText.setText(processingText);
                }
            }
        });

        final String outputFilePath = MyApplication.photoFolderPath + "/Video" + System.currentTimeMillis() + ".mp4";
        File outputFile = new File(outputFilePath);

        // Example: with a picked volume of 0.7 the video's own sound mixes at about 0.3 and the
        // music at 0.7.
        processor.mixAudio(this, item, audioPath, outputFilePath, originalVolume, musicVolume, new ProgressListener() {
            @Override
            public void onStart() {
                EditVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        if (outputFilePath != null) {
                            fileManager.scanMediaFile(EditVideoActivity.this, outputFilePath);
                            String successMessage = getResources().getString(R.string.add_audio_complete) + outputFilePath;
                            Toast.makeText(EditVideoActivity.this, successMessage, Toast.LENGTH_SHORT).show();

                            // item.path is the input the first attempt used; it is deleted here
                            // once this mix succeeds.
                            if (item.path != null) {
                                File inputFile = new File(item.path);
                                if (inputFile.exists()) {
                                    inputFile.delete();
                                }
                            }

                            Intent intent = new Intent(EditVideoActivity.this, ShareActivity.class);
                            intent.putExtra("path", "");
                            intent.putExtra("filenew", outputFilePath);
                            intent.putExtra("hasAudio", false);
                            intent.putExtra("video", true);
                            startActivity(intent);
                            showInterstitialAd();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final float progress) {
                if ((int) (progress * 100.0f) == Integer.MAX_VALUE) {
                    return;
                }
                final String percent = "" + Html.fromHtml("<b>" + (int) (progress * 100.0f) + "%</b> ");
                EditVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressText != null) {
                            progressText.setText(getResources().getString(R.string.add_audio) + "\n" + percent);
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                EditVideoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // Mixing the music failed
                        Toast.makeText(EditVideoActivity.this, getResources().getString(R.string.error_music), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * Turns the current text preview into a movable sticker: tagText is drawn into a bitmap used
     * as the sticker's background, then both text fields are cleared for the next entry. The
     * drawing must happen before the clearing, since tagText mirrors editText.
     */
    private void addTextSticker() {
        final StickerView stickerView = new StickerView(getApplicationContext());

        // The sticker takes the preview's laid-out size; Bitmap.createBitmap throws if that width
        // or height is 0.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tagText.getWidth(), tagText.getHeight());
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        stickerView.setLayoutParams(layoutParams);

        // Render the typed text into a bitmap used as the sticker's background
        Bitmap bmp = Bitmap.createBitmap(tagText.getWidth(), tagText.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        tagText.draw(canvas);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            stickerView.setBackground(new BitmapDrawable(bmp));
        } else {
            stickerView.setBackgroundDrawable(new BitmapDrawable(bmp));
        }

        // Stickers may be dragged across the full width and down to half a sticker above the
        // bottom edge; with stickerSize 300 px the lower bound is screenHeight minus 150.
        stickerView.setHorizontalBounds(0, screenWidth);
        stickerView.setVerticalBounds(0, screenHeight - (stickerSize / 2));
        // Changes the delete hint's text color as the sticker moves outside its bounds or back
        // within them.
        stickerView.setOnLimitsListener(new StickerView.OnLimitsListener() {

            @Override
            public void onWithinLimits(float x, float y) {
                deleteHint.setTextColor(Color.BLACK);
            }

            @Override
            public void onOutsideLimits(float x, float y) {
                deleteHint.setTextColor(ContextCompat.getColor(EditVideoActivity.this, R.color.camera_background));
            }
        });
        // While a sticker is dragged the bars are hidden and the delete hint shown; releasing it
        // in the delete area removes it from touchView.
        stickerView.setOnTouchListener(new StickerView.OnStickerTouchListener() {

            @Override
            public void onStickerTap(StickerView sv, MotionEvent evt) {
            }

            @Override
            public void onStickerRelease(StickerView view, MotionEvent evt) {
                deleteHint.setVisibility(View.GONE);
                setOverlayVisible(true);
                if (view.isInDeleteArea()) {
                    touchView.removeView(view);
                }
            }

            // Unlike asset stickers, dragging a text sticker leaves selectedSticker unchanged.
            @Override
            public void onStickerDragStart(StickerView view, MotionEvent evt) {
                deleteHint.setVisibility(View.VISIBLE);
                setOverlayVisible(false);
            }
        });

        touchView.addView(stickerView);

        // Clearing editText also clears tagText through the TextWatcher set in initViews.
        editText.setText("");
        tagText.setText("");
    }

    /**
     * Adds an asset image as a square sticker of stickerSize centered on touchView, with the same
     * bounds, delete-area and bar-hiding behavior as text stickers.
     */
    public void addAssetSticker(String stickerName) {
        // Resets the sticker icon before the sticker is added.
        stickerIcon.setImageResource(R.mipmap.icon_click);
        InputStream ims = null;
        try {
            ims = getAssets().open(stickerName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The stream opened from assets is decoded into the sticker's background drawable.
        Drawable d = Drawable.createFromStream(ims, null);

        final StickerView iv_sticker = new StickerView(this);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            iv_sticker.setBackground(d);
        } else {
            iv_sticker.setBackgroundDrawable(d);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(stickerSize, stickerSize);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv_sticker.setLayoutParams(lp);

        iv_sticker.setHorizontalBounds(0, screenWidth);
        iv_sticker.setVerticalBounds(0, screenHeight - (stickerSize / 2));
        iv_sticker.setOnLimitsListener(new StickerView.OnLimitsListener() {

            @Override
            public void onWithinLimits(float x, float y) {
                deleteHint.setTextColor(Color.BLACK);
            }

            @Override
            public void onOutsideLimits(float x, float y) {
                deleteHint.setTextColor(ContextCompat.getColor(EditVideoActivity.this, R.color.camera_background));
            }
        });
        iv_sticker.setOnTouchListener(new StickerView.OnStickerTouchListener() {
            @Override
            public void onStickerTap(StickerView sv, MotionEvent evt) {
            }

            @Override
            public void onStickerRelease(StickerView view, MotionEvent evt) {
                deleteHint.setVisibility(View.GONE);
                setOverlayVisible(true);
                if (view.isInDeleteArea()) {
                    touchView.removeView(view);
                }
            }

            @Override
            public void onStickerDragStart(StickerView sticker, MotionEvent evt) {
                deleteHint.setVisibility(View.VISIBLE);
                // The dragged sticker is remembered as selectedSticker.
                selectedSticker = sticker;
                setOverlayVisible(false);
            }
        });
        touchView.addView(iv_sticker);
    }

    /**
     * Animates editTextLayout's y from start to end over 200 ms, with an optional listener that
     * runs at the end.
     */
    private void animateEditText(float start, float end, AnimatorListenerAdapter listener) {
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
     * Requests the soft keyboard for editText once layout allows it; the request is made again on
     * each layout pass until showSoftInput accepts it.
     */
    public void showKeyboard() {
        waitingKeyboard = true;
        // Keep asking for the keyboard on layout passes until it is shown
        editText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (waitingKeyboard) {
                    waitingKeyboard = false;
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    // showSoftInput returns false when the request is not accepted, which keeps
                    // waitingKeyboard true for the next pass.
                    waitingKeyboard = !inputMethodManager.showSoftInput(editText, 0);
                }
                // Once the keyboard is shown, this listener has nothing left to do.
                if (!waitingKeyboard) {
                    editText.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    /**
     * Order matters here: views are bound, screen and video sizes read, pickers and tabs set up,
     * then initViews runs before the video view gets its path and listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main1);
        ButterKnife.bind(this);
        // The banner is always created but is added and loaded only without an active
        // subscription.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));

        if (!AppUtils.hasActiveSubscription(this)) {
            adContainerView.addView(adView);
            AppHelper.getInstance().loadAdBanner(this, adView);
        }
        processor = VideoComposer.getInstance();
        fileManager = BitmapUtil.getInstance();
        // The ad container starts hidden.
        updateAdVisibility(false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar is installed as the action bar but kept hidden; closing goes through the
        // close layout instead.
        getSupportActionBar().hide();
        Intent intent = getIntent();
        // "pathfinal" names the video to edit; onDestroy deletes this file.
        videoPath = intent.getStringExtra("pathfinal");
        hideMusic = intent.getBooleanExtra("check", false);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeightPx = displayMetrics.heightPixels;
        screenWidthPx = displayMetrics.widthPixels;
        videoSize = getVideoSize();

        videoSize = getVideoSize();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        colorsrecycle.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));


        frame.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        // dp100 converted to pixels for the current density.
        stickerSize = (int) getResources().getDimension(R.dimen.dp100);
        viewpager.setAdapter(new StickerPagerAdapter(getSupportFragmentManager(), this));


        LinearLayoutManager layoutManager = new LinearLayoutManager(EditVideoActivity.this, RecyclerView.HORIZONTAL, false);
        textcolor.setLayoutManager(layoutManager);
        textstyle.setLayoutManager(new GridLayoutManager(EditVideoActivity.this, 2, RecyclerView.HORIZONTAL, false));
        // Fonts are asset paths; selecting one applies the typeface to both the preview and the
        // input field so they match.
        final FontListAdapter fontAdapter = new FontListAdapter(this, new ItemSelectListener() {
            @Override
            public void onItemSelected(Object item) {
                String font = (String) item;
                Typeface typeface = Typeface.createFromAsset(getAssets(), font);
                tagText.setTypeface(typeface);
                editText.setTypeface(typeface);
            }
        });
        textstyle.setAdapter(fontAdapter);
        ColorAdapter textColorAdapter = new ColorAdapter(EditVideoActivity.this, new ColorSelectListener() {

            @Override
            public void onColorSelected(Object item, int position) {

                // position indexes paintColors, so the adapter must offer no more than its 20 colors.
                tagText.setTextColor(ContextCompat.getColor(EditVideoActivity.this, paintColors[position]));
                editText.setTextColor(ContextCompat.getColor(EditVideoActivity.this, paintColors[position]));


            }
        });

        textcolor.setAdapter(textColorAdapter);
        // Progress is used directly as the text size in sp for both fields.
        textwidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tagText.setTextSize(progress);
                editText.setTextSize(progress);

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
                // Picking any sticker tab reopens the sticker pager.
                stickerview.setVisibility(View.VISIBLE);
            }
        });
        // Needs the pager to provide at least eight tabs and the application's drawableList to
        // hold at least eight icons.
        for (int i = 0; i < 8; i++) {
            sliding_tabs.getTabAt(i).setIcon(((MyApplication) getApplication()).drawableList.get(i));

            TabLayout.Tab tab = sliding_tabs.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(R.layout.tabl);
            }
        }
        // initViews finds videoView, so it must run before the calls below.
        initViews();

        videoView.setVideoPath(videoPath);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fit the video view and the drawing layer to the screen
                videoWidth = videoSize.x;
                videoHeight = videoSize.y;

                // Example: a 1920 x 1080 video on a 1080 x 2340 screen fits to 1080 x 607.
                Point size = fitVideoSize(videoWidth, videoHeight, screenWidthPx, screenHeightPx);
                RelativeLayout.LayoutParams videoViewlayoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                videoViewlayoutParams.width = size.x;
                videoViewlayoutParams.height = size.y;
                videoView.setLayoutParams(videoViewlayoutParams);

                // The drawing layer gets the preview's size, which is what lets export scale it by
                // the video-to-layout ratio.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) drawingLayout.getLayoutParams();
                layoutParams.width = videoViewlayoutParams.width;
                layoutParams.height = videoViewlayoutParams.height;
                drawingLayout.setLayoutParams(layoutParams);
                // The preview loops until the activity pauses.
                videoView.setLooping(true);
                videoView.play();
            }
        });
        // Each time playback starts the size is read again and the preview and drawing layer
        // resized, so the two stay matched.
        videoView.setOnPlayStateListener(new MyVideoView.OnPlayStateListener() {

            @Override
            public void onPlayStateChanged(boolean playing) {
                if (playing) {
                    // Fit the video view and the drawing layer to the screen
                    videoSize = getVideoSize();
                    videoWidth = videoSize.x;
                    videoHeight = videoSize.y;

                    Point size = fitVideoSize(videoWidth, videoHeight, screenWidthPx, screenHeightPx);
                    RelativeLayout.LayoutParams videoViewlayoutParams = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
                    videoViewlayoutParams.width = size.x;
                    videoViewlayoutParams.height = size.y;
                    videoView.setLayoutParams(videoViewlayoutParams);

                    videoView.setLooping(true);

                    ViewGroup.LayoutParams layoutParams = drawingLayout.getLayoutParams();
                    layoutParams.width = videoViewlayoutParams.width;
                    layoutParams.height = videoViewlayoutParams.height;
                    drawingLayout.setLayoutParams(layoutParams);
                }
            }
        });


        // Toggle the overlay views while painting on the video
        tuyaView.setOnTouchListener(new TuyaView.DrawTouchListener() {

            @Override
            public void onDrawStart() {
                setOverlayVisible(false);
            }

            @Override
            public void onDrawEnd() {
                setOverlayVisible(true);
            }
        });
        // Progress indexes paintWidthDimens, and that dimension is converted to pixels for
        // TuyaView.
        paintwidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                tuyaView.setPaintWidth((int) getResources().getDimension(paintWidthDimens[progress]));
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
     * Finds the editor views and routes every tool button to onClick; also sets up the pen colors
     * and the speed bar, and mirrors typed text into tagText.
     */
    private void initViews() {
        videoView = findViewById(R.id.vv_play);

        RelativeLayout penLayout = findViewById(R.id.rl_pen);
        RelativeLayout stickerLayout = findViewById(R.id.rl_icon);
        RelativeLayout textLayout = findViewById(R.id.rl_text);
        colorLayout = findViewById(R.id.ll_color);

        tuyaView = findViewById(R.id.tv_video);

        RelativeLayout expressionLayout = findViewById(R.id.rl_expression);
        touchView = findViewById(R.id.rl_touch_view);
        RelativeLayout frameview = findViewById(R.id.rl_frame_view);

        TextView closeEditText = findViewById(R.id.tv_close);
        TextView finishEditText = findViewById(R.id.tv_finish);
        editTextLayout = findViewById(R.id.rl_edit_text);
        editText = findViewById(R.id.et_tag);
        tagText = findViewById(R.id.tv_tag);

        ImageView finishVideo = findViewById(R.id.tv_finish_video);
        penIcon = findViewById(R.id.iv_pen);
        stickerIcon = findViewById(R.id.iv_icon);
        ImageView speedIcon = findViewById(R.id.iv_speed);
        ImageView musicIcon = findViewById(R.id.iv_music);
        textIcon = findViewById(R.id.iv_text);
        ImageView cutIcon = findViewById(R.id.iv_cut);


        drawingLayout = findViewById(R.id.rl_tuya);
        closeLayout = findViewById(R.id.rl_close);
        titleLayout = findViewById(R.id.rl_title);
        bottomLayout = findViewById(R.id.rl_bottom);
        bottomLinear = findViewById(R.id.ll_bottom);
        deleteHint = findViewById(R.id.tv_hint_delete);
        RelativeLayout speedRelativeLayout = findViewById(R.id.rl_speed);
        progressLayout = findViewById(R.id.ll_progress);
        speedSeekBar = findViewById(R.id.sb_speed);
        speedText = findViewById(R.id.tv_speed);
        RelativeLayout cutRelativeLayout = findViewById(R.id.rl_cut);
        musicLayout = findViewById(R.id.rl_music);
        RelativeLayout backLayout = findViewById(R.id.rl_back);


        penLayout.setOnClickListener(this);
        stickerLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        colorLayout.setOnClickListener(this);
        closeEditText.setOnClickListener(this);
        finishEditText.setOnClickListener(this);
        finishVideo.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        speedRelativeLayout.setOnClickListener(this);
        cutRelativeLayout.setOnClickListener(this);
        musicLayout.setOnClickListener(this);

        initColorPicker();

        initSpeedSeekBar();

        // onCreate reads hideMusic from the intent before calling this, so the flag is already set
        // here.
        if (hideMusic) {
            musicLayout.setVisibility(View.GONE);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // tagText is the preview drawn into text stickers, so it always holds the field's
                // current text.
                tagText.setText(editable.toString());
            }
        });
    }

    /**
     * Returns the on-screen size for a video of width x height. It fits the screen width unless
     * the video is narrower in shape than the space left (screen width by screen height minus
     * 100 px). In that case it fits that height instead, so the video never overflows.
     */
    public Point fitVideoSize(int width, int height, int screenWidth, int screenHeight) {
        // Scale the video to the screen width or to the height left above the bottom bar, keeping its aspect ratio
        int bottomHeightNeed = 100;
        // The 100 px reserve keeps the video clear of the bottom tool bar.
        float w = width;
        float h = height;
        float targetWidth = screenWidth;
        float targetHeight = screenHeight - bottomHeightNeed;
        float ratio = w / h;
        float inverseRatio = h / w;
        // Example: a 1080 x 1920 video on a 1080 x 1920 screen gives a 1080 x 1820 target; ratio
        // 0.5625 is below 0.593, so the width becomes 1820 x 0.5625 = 1023.75, truncated to 1023.
        if (ratio >= targetWidth / targetHeight) {
            targetHeight = targetWidth * inverseRatio;
        } else {
            targetWidth = targetHeight * ratio;
        }

        return new Point((int) targetWidth, (int) targetHeight);
    }

    /**
     * The pen, sticker, text, speed and frame buttons each toggle their own panel and close the
     * other four, so at most one panel is open after such a click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.rl_pen:
                // The color row's visibility doubles as the pen's on/off state.
                setPenVisible(colorLayout.getVisibility() != View.VISIBLE);
                setStickerVisible(false);
                setTextEditVisible(false);
                setProgressVisible(false);
                setFrameVisible(false);
                break;
            case R.id.rl_icon:
                setStickerVisible(stickerview.getVisibility() != View.VISIBLE);
                setPenVisible(false);
                setTextEditVisible(false);
                setProgressVisible(false);
                setFrameVisible(false);
                break;
            case R.id.rl_text:
                setTextEditVisible(editTextLayout.getVisibility() != View.VISIBLE);
                setPenVisible(false);
                setStickerVisible(false);
                setProgressVisible(false);
                setFrameVisible(false);
                break;
            case R.id.rl_speed:
                setTextEditVisible(false);
                setPenVisible(false);
                setStickerVisible(false);
                setFrameVisible(false);
                setProgressVisible(!(progressLayout.getVisibility() == View.VISIBLE));
                break;
            case R.id.rl_back:
                // Undoes the last TuyaView stroke.
                tuyaView.undo();
                break;

            case R.id.rl_cut:
                setTextEditVisible(false);
                setPenVisible(false);
                setStickerVisible(false);
                setProgressVisible(false);
                setFrameVisible(!(frame.getVisibility() == View.VISIBLE));
                break;
            case R.id.rl_music:

                setPenVisible(false);
                setStickerVisible(false);
                setTextEditVisible(false);
                setProgressVisible(false);
                setFrameVisible(false);
                // The picker's result comes back to onActivityResult under request code 13321.
                Intent i = new Intent(EditVideoActivity.this, FenrivexSelectActivity.class);
                i.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(i, 13321);
                break;
            case R.id.rl_close:
                onBackPressed();
                break;
            case R.id.tv_close:
                // The panel is visible when this is clicked, so the toggle hides it.
                setTextEditVisible(editTextLayout.getVisibility() != View.VISIBLE);
                break;
            case R.id.tv_finish:
                // The slide-out only starts here; tagText is still filled when addTextSticker
                // draws it in this same call.
                setTextEditVisible(editTextLayout.getVisibility() != View.VISIBLE);
                if (editText.getText().length() > 0) {
                    addTextSticker();
                }
                break;
            case R.id.tv_finish_video:
                // Starts the export chain from the video passed in.
                exportTuyaVideo(videoPath);
                break;
        }
    }

    /**
     * Pauses the preview while in the background; onResume restarts it.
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
     * The input file is deleted when the activity is destroyed, so the caller must pass a file the
     * editor may remove.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        File fdelete = new File(videoPath);
        if (fdelete.exists())
            fdelete.delete();
    }

    /**
     * Back closes the first visible panel in this order: stickers, colors, text, speed, frames;
     * only with none open does it leave, returning RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        if (stickerview.getVisibility() == View.VISIBLE) {
            stickerview.setVisibility(View.GONE);
        } else if (colorLayout.getVisibility() == View.VISIBLE) {
            colorLayout.setVisibility(View.GONE);
        } else if (editTextLayout.getVisibility() == View.VISIBLE) {
            editTextLayout.setVisibility(View.GONE);
        } else if (progressLayout.getVisibility() == View.VISIBLE) {
            progressLayout.setVisibility(View.GONE);
        } else if (frame.getVisibility() == View.VISIBLE) {
            frame.setVisibility(View.GONE);
        } else {
            setResult(RESULT_OK);
            super.onBackPressed();
        }
    }

    /**
     * Shows the banner container only when asked, when canShowAds allows it and without an active
     * subscription; otherwise hides it.
     */
    public void updateAdVisibility(boolean show) {
        if (show && canShowAds() && !AppUtils.hasActiveSubscription(this)) {
            adContainerView.setVisibility(View.VISIBLE);
        } else {
            adContainerView.setVisibility(View.GONE);
        }
    }

}
