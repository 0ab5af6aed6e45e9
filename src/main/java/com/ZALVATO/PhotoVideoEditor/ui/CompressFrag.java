/*
 * Shows a single video with optional background music, lets the user pick a quality level, and on
 * "done" compresses the video with the shared VideoComposer, returning the output path as the
 * activity result. onCreate reads the arguments and runs loadVideos, which reads the clip's
 * metadata, builds a blurred background frame and sets the composer's orientation. onViewCreated
 * wires the player listeners, starts playback and waits for the first layout to size the player
 * frame. The video player drives the music player: prepare, play, pause and completion all keep
 * musicPlayer in step with it. The compressing flag, progress and the dialog's text view are
 * shared between the click handler and the compressor's callbacks.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.ZALVATO.PhotoVideoEditor.media.BitmapBlur;
import com.ZALVATO.PhotoVideoEditor.media.VideoComposer;
import com.ZALVATO.PhotoVideoEditor.model.EffectItem;
import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.AppPreferences;
import com.ZALVATO.PhotoVideoEditor.utility.BitmapUtil;
import com.ZALVATO.PhotoVideoEditor.view.Player;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CompressFrag extends Fragment {
    /**
     * Path of the audio file played alongside the video, read from the "music" argument; when null
     * only the video plays.
     */
    String music;
    @BindView(R.id.flMain)
    FrameLayout flMain;
    @BindView(R.id.videoView)
    Player videoView;
    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;
    /**
     * Shared composer instance; loadVideos sets its orientation before applyContainerSize reads
     * its output size.
     */
    VideoComposer compressor;
    /**
     * Measured size of flMain, null until the first global layout; onResume reapplies it once it
     * is known.
     */
    private android.graphics.Point containerSize;
    @BindView(R.id.spinner)
    MaterialSpinner spinner;
    /**
     * Passed unchanged to compressVideo; the spinner maps positions 0 to 4 onto "20" to "24".
     */
    String qualityLevel = "20";
    MediaPlayer musicPlayer;

    /**
     * Text view of the loading dialog, which may be null, so every write to it is checked first.
     */
    private TextView tv;
    /**
     * Last progress fraction shown, from 0 to 1; it is reset to 0 at the start of each compress.
     */
    float progress = 0f;

    /**
     * Read from the "isloop" argument, and true when that key is absent.
     */
    boolean loopMusic = false;

    /**
     * One EffectItem per loaded path; playback and the blur background read only index 0, which
     * exists once onCreate's loadVideos call has added its single URL.
     */
    ArrayList<EffectItem> arrayList;
    AppPreferences appSetting;
    BitmapUtil fileHelper;
    @BindView(R.id.ivBlurBg)
    ImageView ivBlurBg;
    @BindView(R.id.progressBar)
    View progressBar;
    /**
     * Sum of the loaded clips' durations in milliseconds, e.g. clips of 3000 and 4500 give 7500.
     */
    private int totalDuration;

    /**
     * Builds the argument bundle that onCreate reads; its keys must match the ones read there,
     * e.g. createArgs(path, null, false, true) plays the video with no music.
     */
    public static Bundle createArgs(String video_url, String music, boolean deleteVideo, boolean loop) {
        Bundle args = new Bundle();
        args.putString("url", video_url);
        args.putString("music", music);
        args.putBoolean("deleteVideo", deleteVideo);
        args.putBoolean("isloop", loop);
        return args;
    }

    /**
     * Each prepare releases the music player and starts a fresh one on the same path, so video and
     * music start together. With no music path, or music that can't be opened, only the video
     * plays.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // The player gets the prepare event first, before the progress bar is hidden and
            // playback starts.
            videoView.onPrepared(mp);
            System.out.println("prepare");
            progressBar.setVisibility(View.GONE);
            if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }
            if (music != null) {
                try {
                    musicPlayer = new MediaPlayer();
                    musicPlayer.setDataSource(music);
                    // prepare() is synchronous, so the music is ready to start in the same call;
                    // on IOException the half-built player is released and the video plays alone.
                    musicPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    musicPlayer.release();
                    musicPlayer = null;
                }

                if (loopMusic && musicPlayer != null) {
                    musicPlayer.setLooping(true);
                }

                if (musicPlayer != null) {
                    musicPlayer.start();
                }
            }
            // updatePlayIcon also starts the music if it is not already playing, so the icon and
            // both players agree.
            videoView.start();
            updatePlayIcon();
        }
    };

    /**
     * Worked example: a 1920x1080 input in a 1000x800 box gives height 562.5, which fits, so
     * 1000x562; a 1080x1920 input gives 1777.8, too tall, so height 800 and width 450.
     */
    private Point fitSize(Point inSize, Point outSize) {
        // keep the input aspect ratio, filling the container's width first
        float aspectRatio = ((float) inSize.x) / inSize.y;
        float height = outSize.x / aspectRatio;
        float width = outSize.x;
        if (height > outSize.y) {
            // too tall for the container, fit to its height instead
            height = outSize.y;
            width = height * aspectRatio;
        }

        return new Point((int) width, (int) height);
    }

    /**
     * Points the player at the first item's path and, when blur is on, shows its blurred frame;
     * any exception is logged instead of thrown. It runs on view creation and on every completion,
     * so the video replays from the start.
     */
    private void reloadVideo() {
        try {
            videoView.setVideoPath(arrayList.get(0).path);
            if (appSetting.isBlurBackground(getActivity())) {
                ivBlurBg.setImageBitmap(arrayList.get(0).thumbnail);
            }

            // Music is restarted only if it is playing right now; stop and reset return the player
            // to its idle state, which setDataSource requires before the same path is loaded
            // again.
            if (music != null && musicPlayer != null && musicPlayer.isPlaying()) {

                musicPlayer.stop();
                musicPlayer.reset();

                try {
                    musicPlayer.setDataSource(music);
                    musicPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (loopMusic) {
                    musicPlayer.setLooping(true);
                }

                musicPlayer.start();
            }
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Pauses or resumes the video and keeps the music in the same state; the isPlaying checks
     * avoid pausing or starting the music twice.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            if(musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        } else {
            videoView.start();

            if(musicPlayer != null && !musicPlayer.isPlaying()) {
                musicPlayer.start();
            }
        }
        updatePlayIcon();
    }

    /**
     * Besides the icon, this brings the music into line with the video's current state, so callers
     * may change only the video and then call it.
     */
    private void updatePlayIcon() {
        if (videoView.isPlaying()) {

            if(musicPlayer != null && !musicPlayer.isPlaying()) {
                musicPlayer.start();
            }

            ivPlayPause.setImageResource(R.mipmap.pause);
        } else {

            if(musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }

            ivPlayPause.setImageResource(R.mipmap.play);
        }
    }

    /**
     * On the end of the video, reloadVideo plays the same path again.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            reloadVideo();
        }
    };

    /**
     * Measures the view once: the listener removes itself on its first call, then stores and
     * applies the size. With a null view or a dead observer nothing happens, and containerSize
     * stays null. Before Jelly Bean the older removal method name is used.
     */
    private void waitForLayout(final View mainView) {
        if (mainView == null) {
            return;
        }

        ViewTreeObserver vto = mainView.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        mainView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mainView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    CompressFrag.this.containerSize = new android.graphics.Point(mainView.getWidth(), mainView.getHeight());
                    applyContainerSize(CompressFrag.this.containerSize);
                }
            });
        }
    }

    /**
     * Starts an asynchronous compression and returns the new file's path at once, before the file
     * is written. Playback is paused first and a loading dialog shows progress until a listener
     * callback dismisses it.
     */
    private String compress(String selectedVideo) {
        if (videoView.isPlaying()) {
            videoView.pause();
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();
            }
        }
        updatePlayIcon();
        progress = 0;
        tv = ((BaseActivity) getActivity()).showLoadingDialog(false);
        if (tv != null) {
            // The dialog starts at "0%" before any callback arrives.
            tv.setText(getString(R.string.compressing_video)+0 + "%");
        }
        final File outputFile = BitmapUtil.getInstance().createVideoFile(".mp4");
        MediaMetadataRetriever retrieverSrc = new MediaMetadataRetriever();
        retrieverSrc.setDataSource(selectedVideo);
        String widthS = retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String heightS = retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String durationS = retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        int rotation = 0;
        // Rotation is read only on API 17 and above; older versions treat every clip as unrotated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rotation = Integer.parseInt(retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        }
        try {
            retrieverSrc.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The metadata values are kept as strings, so they outlive the retriever's release above.
        int flipedWidth = Integer.parseInt(widthS);
        int flipedHeight = Integer.parseInt(heightS);

        // For 90 or 270 degrees the stored frame is sideways, so width and height swap: a
        // 1920x1080 clip rotated 90 becomes 1080x1920.
        if (rotation == 90 || rotation == 270) {
            flipedWidth = Integer.parseInt(heightS);
            flipedHeight = Integer.parseInt(widthS);
        }

        // The compress job needs no thumbnail, so null is passed.
        EffectItem videoInfo = new EffectItem(selectedVideo, Integer.parseInt(durationS), flipedWidth, flipedHeight, rotation, null);

        new DecimalFormat("#.#");
        // qualityLevel starts at the spinner's first, shown level ("20") until another item is
        // picked. Callbacks touch views only through runOnUiThread.
        compressor.compressVideo(getActivity(), videoInfo, outputFile.getPath(), qualityLevel, new ProgressListener() {
            @Override
            public void onStart() {

                // In onStart the UI step writes "100%", dismisses the dialog, clears compressing,
                // returns the output path under the "path" extra with RESULT_OK and closes the
                // screen.
                String percentText = "" + Html.fromHtml("<b>100%</b> ");

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tv != null) {
                            tv.setText(getString(R.string.compressing_video)+percentText);
                        }
                        progress = 0;
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                        if (outputFile.getPath() != null) {
                            compressing = false;
                            Intent returnIntent = new Intent();
                            returnIntent.putExtra("path", outputFile.getPath());
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            close();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final float pt) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Casting +Infinity or any value of pt*100 at or above Integer.MAX_VALUE
                        // yields Integer.MAX_VALUE, so such a report is skipped.
                        if ((int) (pt * 100) == Integer.MAX_VALUE) return;
                        // Once progress reaches 1, later reports are dropped; otherwise pt 0.456
                        // shows as "45%" after the int cast.
                        if (progress >= 1) {
                            return;
                        }
                        progress = pt;
                        String percentText = "" + Html.fromHtml("<b>" + (int) (progress * 100) + "%</b> ");


                        if (tv != null) {
                            tv.setText(getString(R.string.compressing_video)+percentText);
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing compressing lets the done button start a new compression.
                        compressing = false;
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                    }
                });
            }
        });
        return outputFile.getPath();
    }

    /**
     * Path of the video to show and compress, read from the "url" argument.
     */
    String videoUrl;

    /**
     * Replaces the list with one EffectItem per path and recomputes totalDuration. Each path must
     * have readable width, height and duration metadata, because Integer.parseInt throws
     * NumberFormatException on a missing value.
     */
    private void loadVideos(ArrayList<String> videos) {

        if (arrayList != null && arrayList.size() > 0) {
            arrayList.clear();
        }
        totalDuration = 0;
        for (String s : videos) {
            MediaMetadataRetriever retrieverSrc = new MediaMetadataRetriever();
            retrieverSrc.setDataSource(s);
            String widthS = retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightS = retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String durationS = retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            int rotation = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rotation = Integer.parseInt(retrieverSrc.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            }

            int flipedWidth = Integer.parseInt(widthS);
            int flipedHeight = Integer.parseInt(heightS);

            if (rotation == 90 || rotation == 270) {
                flipedWidth = Integer.parseInt(heightS);
                flipedHeight = Integer.parseInt(widthS);
            }

            // getFrameAtTime takes microseconds, so this picks the sync frame nearest 900 ms when
            // the clip is at least 1000 ms long, otherwise the one nearest 100 ms. The frame is
            // fitted into 720x720 before blurring.
            Bitmap bitmap = retrieverSrc.getFrameAtTime((Integer.parseInt(durationS) >= 1000 ? 900 : 100) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            try {
                retrieverSrc.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bitmap = fileHelper.scaleKeepAspect(bitmap, 720, 720);
            // The blurred copy becomes the item's thumbnail, shown in ivBlurBg when the blur
            // background setting is on.
            Bitmap background = BitmapBlur.blur(getActivity(), bitmap, 8);
            arrayList.add(new EffectItem(s, Integer.parseInt(durationS), flipedWidth, flipedHeight, rotation, background));
            totalDuration += Integer.parseInt(durationS);
        }
        // height greater than width sets hasPortrait, the reverse sets hasLandscape, and equal
        // values set neither. An empty list therefore gives SQUARE.
        boolean hasPortrait = false, hasLandscape = false;
        for (EffectItem v : arrayList) {
            if (v.height > v.width) {
                hasPortrait = true;
            } else if (v.height < v.width) {
                hasLandscape = true;
            }
        }

        // mixed orientations follow the first video
        if (!hasPortrait && !hasLandscape) {
            compressor.setOrientation(VideoComposer.Orientation.SQUARE);
        } else if (hasPortrait && !hasLandscape) {
            compressor.setOrientation(VideoComposer.Orientation.PORTRAIT);
        } else if (!hasPortrait && hasLandscape) {
            compressor.setOrientation(VideoComposer.Orientation.LANDSCAPE);
        } else if (hasPortrait && hasLandscape) {
            // If the first clip is square, neither branch runs and the composer keeps its previous
            // orientation.
            EffectItem vidInfo = arrayList.get(0);
            if (vidInfo.height > vidInfo.width) {
                compressor.setOrientation(VideoComposer.Orientation.PORTRAIT);
            } else if (vidInfo.height < vidInfo.width) {
                compressor.setOrientation(VideoComposer.Orientation.LANDSCAPE);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null here, so the fragment needs a bundle such as the one
        // createArgs builds.
        videoUrl = getArguments().getString("url");
        getArguments().getBoolean("deleteVideo");
        music = getArguments().getString("music");
        loopMusic = getArguments().getBoolean("isloop", true);

        fileHelper = BitmapUtil.getInstance();
        AppHelper.getInstance();

        new Handler();
        // The list and the composer must exist before loadVideos, which fills the one and sets the
        // other's orientation.
        arrayList = new ArrayList<>();
        compressor = VideoComposer.getInstance();
        appSetting = AppPreferences.getInstance();
        ArrayList<String> videoList = new ArrayList<>();
        videoList.add(videoUrl);
        loadVideos(videoList);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both players pause when the screen leaves the foreground; onResume only refreshes the
        // icon and does not restart playback.
        videoView.pause();
        if (musicPlayer != null && musicPlayer.isPlaying()) {
            musicPlayer.pause();
        }
    }

    /**
     * The music player is released with the screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (musicPlayer != null) {
            musicPlayer.release();
            musicPlayer = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A size measured earlier is reapplied.
        if (containerSize != null) {
            applyContainerSize(containerSize);
        }
        updatePlayIcon();

        // With blur off the image is cleared and flMain takes the color from preferences; with
        // blur on the first item's blurred frame is shown again.
        if (!appSetting.isBlurBackground(getActivity())) {
            ivBlurBg.setImageBitmap(null);
            flMain.setBackgroundColor(appSetting.getColor(getActivity()));
        } else {
            ivBlurBg.setImageBitmap(arrayList.get(0).thumbnail);
        }
    }

    private String[] qualityLabels;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listeners are set before reloadVideo, so the prepare of the first path reaches
        // preparedListener.
        videoView.requestFocus();
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        reloadVideo();
        if (containerSize == null) {
            waitForLayout(flMain);
        }

        // Five labels, so the spinner's positions run from 0 to 4.
        qualityLabels = new String[]{getString(R.string.level_one),
                getString(R.string.level_two),
                getString(R.string.level_three),
                getString(R.string.level_four),
                getString(R.string.level_five)};
        spinner.setItems(qualityLabels);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<Object>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Any position outside 0 to 4 leaves qualityLevel unchanged.
                if (position == 0) {
                    qualityLevel = "20";
                } else if (position == 1) {
                    qualityLevel = "21";
                } else if (position == 2) {
                    qualityLevel = "22";
                } else if (position == 3) {
                    qualityLevel = "23";
                } else if (position == 4) {
                    qualityLevel = "24";
                }
            }
        });

    }

    /**
     * Finishes the host activity with the slide-out transition; the same path runs on cancel and
     * after compression.
     */
    public void close() {
        getActivity().supportFinishAfterTransition();
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Fits the composer's output frame into the given size and resizes flMain to match, e.g. a
     * 1920x1080 output in a 1000x800 container gives a 1000x562 frame.
     */
    public void applyContainerSize(android.graphics.Point size) {
        android.graphics.Point videoSize = compressor.getOutputSize();
        android.graphics.Point output = fitSize(videoSize, size);
        ViewGroup.LayoutParams playerLayout = flMain.getLayoutParams();
        playerLayout.width = output.x;
        playerLayout.height = output.y;
        flMain.setLayoutParams(playerLayout);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Turns on the ad area of either known host activity; any other host is left unchanged.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        View v = inflater.inflate(R.layout.compress, container, false);
        // Binding fills the @BindView fields and click handlers, which onViewCreated relies on.
        ButterKnife.bind(this, v);
        return v;
    }

    @OnClick({R.id.cancel, R.id.done, R.id.ivPlayPause})
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                close();
                break;
            case R.id.ivPlayPause:
                togglePlayback();
                break;
            case R.id.done:
                // A second tap while a compression runs does nothing; onStart or onComplete clears
                // the flag.
                if (compressing) {
                    return;
                }
                compressing = true;
                compress(videoUrl);
                break;
        }
    }

    /**
     * True from a done tap until a compressor callback resets it.
     */
    boolean compressing = false;
}
