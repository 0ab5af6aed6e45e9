/*
 * Previews one video, with optional background music, and lets the user pick a playback speed on a
 * dial, then renders a copy at that speed. onCreate reads the arguments and loads clip metadata, a
 * blurred thumbnail and the export orientation. onViewCreated then starts the preview, which loops
 * because completion restarts it, and sizes the container once it is measured. The shared
 * musicPlayer is kept in step with the video by the prepare, pause, toggle and icon methods.
 * Pressing done passes the dial's speed to VideoComposer, whose callbacks update a loading dialog
 * and return the new file's path to the host activity as its result.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.annotation.SuppressLint;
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
import android.text.Spanned;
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
import com.ZALVATO.PhotoVideoEditor.media.VideoComposer.Orientation;
import com.ZALVATO.PhotoVideoEditor.model.EffectItem;
import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.AppPreferences;
import com.ZALVATO.PhotoVideoEditor.utility.BitmapUtil;
import com.ZALVATO.PhotoVideoEditor.view.Player;
import com.sdsmdg.harjot.crollerTest.Croller;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class SpeedClass extends Fragment {

    AppPreferences preferences;

    /**
     * Plays the music track alongside the video. It is null when there is no music or the track
     * could not be opened, and it is rebuilt on each video prepare.
     */
    MediaPlayer musicPlayer;

    @BindView(R.id.flMain)
    FrameLayout flMain;
    BitmapUtil mFileManager;
    /**
     * Shared composer. loadClips sets its orientation, which decides the getOutputSize that
     * applyViewSize reads, and exportVideo runs the speed change on it.
     */
    VideoComposer mVideoExporter;

    String musicPath;
    @BindView(R.id.ivBlurBg)
    ImageView ivBlurBg;
    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.croller)
    Croller speedseek;
    @BindView(R.id.speed)
    TextView speedtext;
    /**
     * Container size from the first layout pass. It stays null until then, so onResume re-applies
     * it only once it is known.
     */
    private Point viewSize;
    /**
     * Last export progress as a fraction from 0 to 1, reset to 0 before each export.
     */
    float progress = 0.0F;
    /**
     * Playback multiplier from the dial, equal to the dial value divided by 100. 1 means
     * unchanged, and the dial listener keeps it at 0.5 or above.
     */
    float speed=1;
    @BindView(R.id.videoView)
    Player videoView;
    /**
     * Path from the "url" argument. It is both the previewed clip and the export input.
     */
    String videoUrl;
    private TextView progressText;
    /**
     * Builds the arguments that onCreate reads back. The keys "url", "music", "deleteVideo" and
     * "isloop" must match those reads.
     */
    public static Bundle createArguments(String url, String music, boolean deleteOnDestroy,boolean loop) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("music", music);
        args.putBoolean("deleteVideo", deleteOnDestroy);
        args.putBoolean("isloop", loop);
        return args;
    }

    // Largest size with the aspect ratio of external that fits inside internal.
    private Point fitSize(Point external, Point internal) {
        // Example: external 1080x1920 and internal 1080x1500 give aspect 0.5625 and height 1920,
        // which overflows. Height then becomes 1500 and width 843.75, truncated to 843.
        float aspect = (float) external.x / external.y;
        float width = internal.x;
        float height = width / aspect;
        if (height > internal.y) {
            height = internal.y;
            width = aspect * height;
        }
        return new Point((int) width, (int) height);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        videoView.requestFocus();
        // The listeners are attached before restartPlayback sets the path, because preparing the
        // video is what starts playback and music.
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);

        // Loads the first clip, which onCreate has already filled in. Playback begins in
        // preparedListener once the player is prepared.
        restartPlayback();

        // The container is measured only once. After that, onResume applies the stored size again.
        if (viewSize == null) {
            observeLayoutSize(flMain);
        }

        // Dial values below 50 are pushed back to 50, so speed never drops under 0.5. Example:
        // dial 150 gives speed 1.5, label "150" and the faster text, since 150 is not below 150.
        // Dial 80 gives 0.8 and slow; dial 75 gives 0.75 and slower.
        speedseek.setOnProgressChangedListener(new Croller.onProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                if (progress < 50) {
                    speed = ((50) / 100f);
                    speedseek.setProgress(50);
                    progress = 50;
                }else {
                    speed = (progress) / 100f;
                }
                speedseek.setLabel(progress + "");
                if (progress == 100) {
                    speedtext.setText(getActivity().getResources().getString(R.string.normal));
                }
                else if (progress < 100) {
                    if (progress < 100 && progress > 75) {
                        speedtext.setText(getActivity().getResources().getString(R.string.slow));
                    }else{
                        speedtext.setText(getActivity().getResources().getString(R.string.slower));
                    }
                }
                else if (progress > 100) {
                    if (progress > 100 && progress < 150) {
                        speedtext.setText(getActivity().getResources().getString(R.string.fast));
                    }else{
                        speedtext.setText(getActivity().getResources().getString(R.string.faster));
                    }
                }
            }
        });
        // Starts the dial at normal speed. The label and text are also set directly, matching what
        // the listener shows for 100.
        speedseek.setProgress(100);

        speedseek.setLabel("100");
        speedtext.setText(getActivity().getResources().getString(R.string.normal));
    }
    /**
     * Closes the host activity with a slide animation. It is used both for cancel and after a
     * finished export.
     */
    public void finishWithTransition() {
        getActivity().supportFinishAfterTransition();
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    /**
     * Whether music loops; onCreate reads it from the "isloop" argument.
     */
    boolean loop=false;

    /**
     * On each prepare, the music player is released. A new one is then built from musicPath, so
     * music restarts together with the video; music that can't be opened is skipped.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Lets the Player view handle preparation itself before playback is started here.
            videoView.onPrepared(mp);
            System.out.println("prepare");
            progressBar.setVisibility(View.GONE);
            if (musicPlayer != null) {
                musicPlayer.release();
                musicPlayer = null;
            }

            if (musicPath != null) {
                try {
                    musicPlayer = new MediaPlayer();
                    musicPlayer.setDataSource(musicPath);
                    musicPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Clearing the field makes the looping and start checks below skip the failed
                    // player.
                    musicPlayer.release();
                    musicPlayer = null;
                }
                if (loop && musicPlayer != null) {
                    musicPlayer.setLooping(true);
                }

                if (musicPlayer != null) {
                    musicPlayer.start();
                }
            }
            // The video starts on every prepare, so each restart from completion plays again at
            // once.
            videoView.start();
            // Besides the icon, this also starts paused music when the video is playing.
            updatePlayPauseIcon();
        }
    };

    /**
     * Restarting on completion makes the preview loop for as long as the screen is shown.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            restartPlayback();


        }
    };

    /**
     * Resizes flMain to the composer's output aspect ratio, fitted inside the given size. It
     * depends on loadClips having set the orientation, since that decides getOutputSize.
     */
    public void applyViewSize(Point viewSize) {
        Point fittedSize = fitSize(mVideoExporter.getOutputSize(), viewSize);

        ViewGroup.LayoutParams params = flMain.getLayoutParams();
        params.width = fittedSize.x;
        params.height = fittedSize.y;
        flMain.setLayoutParams(params);
    }

    /**
     * Points the video at the first clip, which triggers a new prepare. The blurred thumbnail is
     * shown when the blur preference is on. Music is rewound here only when it is already playing;
     * otherwise preparedListener rebuilds it. Any exception, such as an empty clips list, is
     * logged and playback does not start.
     */
    private void restartPlayback() {
        try {
            videoView.setVideoPath(clips.get(0).path);
            if(preferences.isBlurBackground(getActivity())){
                ivBlurBg.setImageBitmap(clips.get(0).thumbnail);
            }
            if (musicPath != null) {
                // stop and then reset return the player to its idle state, which setDataSource
                // requires.
                if (musicPlayer != null && musicPlayer.isPlaying()) {
                    musicPlayer.stop();
                    musicPlayer.reset();
                    try {
                        musicPlayer.setDataSource(musicPath);
                        musicPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (loop) {
                        musicPlayer.setLooping(true);
                    }
                    musicPlayer.start();

                }
            }

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both players pause when the screen leaves the foreground. onResume does not restart
        // them; it only refreshes the icon.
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
        // Re-applies the stored size, because the one-shot layout listener does not run again.
        if (viewSize != null) {
            applyViewSize(viewSize);
        }
        updatePlayPauseIcon();
        // Without blur, the thumbnail is cleared and the container gets the chosen solid colour.
        if (!preferences.isBlurBackground(getActivity())) {
            ivBlurBg.setImageBitmap(null);
            flMain.setBackgroundColor(preferences.getColor(getActivity()));
        } else {
            ivBlurBg.setImageBitmap(clips.get(0).thumbnail);
        }
    }

    /**
     * Flips the video between playing and paused, moves music the same way, then syncs the icon.
     */
    private void togglePlayPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();

            }
        } else {
            videoView.start();
            if (musicPlayer != null && !musicPlayer.isPlaying()) {
                musicPlayer.start();

            }
        }
        updatePlayPauseIcon();
    }

    /**
     * Shows pause while the video plays and play otherwise, and forces music to match the video
     * state. Callers rely on this to keep the two players in step.
     */
    private void updatePlayPauseIcon() {
        if (videoView.isPlaying()) {
            if (musicPlayer != null && !musicPlayer.isPlaying()) {
                musicPlayer.start();

            }
            ivPlayPause.setImageResource(R.mipmap.pause);
        } else {
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();

            }
            ivPlayPause.setImageResource(R.mipmap.play);
        }
    }

    /**
     * cancel closes without setting a result, done starts exporting videoUrl, and the play button
     * toggles playback.
     */
    @OnClick({R.id.ivPlayPause, R.id.cancel, R.id.done})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:

                finishWithTransition();
                break;
            case R.id.done:
                exportVideo(videoUrl);
                break;

            case R.id.ivPlayPause:
                togglePlayPause();
                break;
        }

    }


    /**
     * Waits for the next global layout of the view, then removes the listener so it fires once. It
     * stores the measured size in viewSize and applies it. It does nothing when the view is null
     * or its observer is no longer alive.
     */
    private void observeLayoutSize(final View view) {
        if (view == null) {
            return;
        }
        ViewTreeObserver vto = view.getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // removeOnGlobalLayoutListener exists from API 16; older versions use the
                    // deprecated name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        //noinspection deprecation
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    viewSize = new Point(view.getWidth(), view.getHeight());
                    applyViewSize(viewSize);
                }
            });
        }
    }

    /**
     * Loaded clips, each with its display size and blurred thumbnail. Only index 0 is played and
     * used as the background.
     */
    ArrayList<EffectItem> clips;

    /**
     * Pauses the preview, opens the loading dialog, reads the metadata of outputFile (here the
     * source video, not a file being written) and passes it to VideoComposer.changeSpeed with the
     * rounded speed. The call returns the planned output path at once; the result arrives through
     * the listener.
     */
    private String exportVideo(final String outputFile) {

        if (videoView.isPlaying()) {
            videoView.pause();
            if (musicPlayer != null && musicPlayer.isPlaying()) {
                musicPlayer.pause();

            }
        }

        updatePlayPauseIcon();
        progress = 0.0F;
        // The dialog's text view is kept in progressText so the listener can update it; it may be
        // null.
        progressText = ((BaseActivity) getActivity()).showLoadingDialog(false);
        if (progressText != null) {
            progressText.setText(getActivity().getResources().getString(R.string.adjust_video) + "\n" + "0%");
        }
        final File output = BitmapUtil.getInstance().createVideoFile(".mp4");

        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(outputFile);

        // Duration is in milliseconds. If a key is missing, extractMetadata gives null and trim
        // throws here, and nothing catches it.
        int duration = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).trim());
        int width = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).trim());
        int height = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).trim());
        int rotation = 0;
        // Rotation metadata is read only on API 17 and later; earlier versions treat every video
        // as unrotated.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
            rotation = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).trim());
        try {
            metadataRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Quarter-turn videos swap to their displayed size, so 1920x1080 at rotation 90 becomes
        // 1080x1920.
        if (rotation == 90 || rotation == 270) {
            int t = width;
            width = height;
            height = t;

        }

        EffectItem item = new EffectItem(outputFile, duration, width, height, rotation, null);
        // Rounds speed to one decimal with US symbols, so the separator is always '.' and
        // Float.valueOf can parse it. For example, 1.23 becomes 1.2 and 0.5 stays 0.5.
        float roundedSpeed = Float.valueOf(new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(speed));

        mVideoExporter.changeSpeed(getActivity(), item, output.getPath(), roundedSpeed, new ProgressListener() {
            @Override
            public void onStart() {
                // onStart sets the dialog text to 100% on the UI thread and dismisses the dialog.
                // It then hands the output path back to the activity as an OK result and finishes
                // it.
                String text = "100%";
                final Spanned progress = Html.fromHtml("<b>" + text + "</b> ");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressText != null) {
                            progressText.setText(getActivity().getResources().getString(R.string.create_video) + "\n" + progress);
                        }

                    }
                });
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                if (output.getPath() != null) {
                    Intent i = new Intent();
                    i.putExtra("path", output.getPath());
                    getActivity().setResult(Activity.RESULT_OK, i);
                    finishWithTransition();
                }
            }

            @Override
            public void onProgress(final float value) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Drops values whose percentage cast saturates to Integer.MAX_VALUE, as
                        // positive infinity does, and any value above 1. For example, 0.42 shows
                        // as 42%.
                        if (((int) (value * 100)) == Integer.MAX_VALUE) {
                            return;
                        }
                        if (value > 1.0f) {
                            return;
                        }
                        progress = value;
                        String text = (int) (progress * 100) + "%";
                        // This local Spanned shadows the float field, which has already been
                        // updated.
                        final Spanned progress = Html.fromHtml("<b>" + text + "</b> ");
                        if (progressText != null) {
                            progressText.setText(getActivity().getResources().getString(R.string.adjust_video) + "\n" + progress);
                        }
                    }
                });
            }

            @Override
            public void onComplete() {
                // On completion, only the dialog is dismissed, on the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) getActivity()).dismissLoadingDialog();

                    }
                });
            }
        });
        // onClick does not read the returned path.
        return output.getPath();
    }

    /**
     * Rebuilds clips from the given paths. For each one it reads the duration and size, swaps to
     * display size for rotations of 90 or 270, and grabs a frame as a thumbnail. The frame goes
     * through scaleKeepAspect with 720 and 720 and through BitmapBlur.blur with 8. Each duration
     * is added to totalDuration, and afterwards the export orientation is chosen from the clips'
     * shapes.
     */
    private void loadClips(ArrayList<String> clipUrls) {
        if (clips != null && clips.size() > 0) {
            clips.clear();
        }
        totalDuration = 0;


        boolean hasPortrait = false, hasLandscape = false;
        for (String url : clipUrls) {
            MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
            metadataRetriever.setDataSource(url);

            int duration = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).trim());
            int width = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).trim());
            int height = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).trim());
            int rotation = 0;
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
                rotation = Integer.parseInt(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).trim());


            int displayWidth, displayHeight;
            if (rotation == 90 || rotation == 270) {
                displayWidth = height;
                displayHeight = width;
            } else {
                displayWidth = width;
                displayHeight = height;
            }

            // getFrameAtTime takes microseconds, so the times are 900 ms or 100 ms. The nearest
            // sync frame is used.
            Bitmap thumbnail = metadataRetriever.getFrameAtTime((duration >= 1000 ? 900 : 100) * 1000L,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            try {
                metadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

            thumbnail = mFileManager.scaleKeepAspect(thumbnail, 720, 720);
            thumbnail = BitmapBlur.blur(getActivity(), thumbnail, 8);

            EffectItem item = new EffectItem(url, duration, displayWidth, displayHeight, rotation, thumbnail);
            clips.add(item);

            totalDuration += duration;
        }


        // hasPortrait is set by any clip taller than wide, and hasLandscape by any clip
        // wider than tall. Clips that are exactly square set neither flag.
        for (EffectItem item : clips) {
            if (item.height > item.width) {
                hasPortrait = true;
            } else if (item.height < item.width) {
                hasLandscape = true;
            }
        }

        // Mixed clips take the orientation of the first clip.
        if (!hasPortrait && !hasLandscape) {
            mVideoExporter.setOrientation(Orientation.SQUARE);
        } else if (hasPortrait && !hasLandscape) {
            mVideoExporter.setOrientation(Orientation.PORTRAIT);
        } else if (!hasPortrait && hasLandscape) {
            mVideoExporter.setOrientation(Orientation.LANDSCAPE);
        } else if (hasPortrait && hasLandscape) {
            // If the first clip is exactly square in a mixed set, neither branch applies and no
            // orientation is set.
            EffectItem effectItem = clips.get(0);
            if (effectItem.height > effectItem.width) {
                mVideoExporter.setOrientation(Orientation.PORTRAIT);
            } else if (effectItem.height < effectItem.width) {
                mVideoExporter.setOrientation(Orientation.LANDSCAPE);
            }
        }


    }

    /**
     * Sum of the loaded clip durations in milliseconds, reset at the start of loadClips.
     */
    private int totalDuration;

    /**
     * Reads the arguments and loads the single clip before any view exists, so clips is ready when
     * onViewCreated and onResume read clips.get(0). Metadata reading and blurring run on the
     * calling thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoUrl = getArguments().getString("url");
        getArguments().getBoolean("deleteVideo");
        musicPath = getArguments().getString("music");
        // Defaults to looping when the key is absent, though createArguments always sets it.
        loop = getArguments().getBoolean("isloop", true);

        mFileManager = BitmapUtil.getInstance();
        AppHelper.getInstance();
        new Handler();
        clips = new ArrayList<>();
        mVideoExporter = VideoComposer.getInstance();
        preferences = AppPreferences.getInstance();

        ArrayList<String> clipUrls = new ArrayList<>();
        clipUrls.add(videoUrl);
        loadClips(clipUrls);

    }
    /**
     * Calls updateAdVisibility(true) on the host when it is MainActivity or SubActivity, then
     * inflates the layout. Binding with ButterKnife here fills the view fields that onViewCreated
     * uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        View view = inflater.inflate(R.layout.speed, container, false);
        ButterKnife.bind(this,view);
        return view;
    }

}
