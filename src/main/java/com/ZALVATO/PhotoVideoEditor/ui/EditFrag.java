/*
 * Previews a timeline of video clips and merges them into one video, with an optional music track
 * mixed in. onCreate reads the clip paths from the arguments, and loadClips reads each clip's
 * duration, size, rotation and a blurred thumbnail into clips, then picks the composer
 * orientation. The player runs one clip at a time through loadCurrentClip. completionListener
 * moves to the next clip, and progressRunnable, posted again every 10 ms on handler, turns the
 * clip position into a timeline position for the seek bar. Edit buttons open other screens for the
 * clip at currentIndex, and onActivityResult writes the returned path into paths at that index
 * before reloading clips, player and thumbnail strip. Export goes startExport, loopMusicAndExport,
 * exportVideo, then addAudioToVideo when music is set; each step continues from a callback on the
 * UI thread and ends in ShareActivity or the error dialog.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.adapter.ColorsListAdapter;
import com.ZALVATO.PhotoVideoEditor.adapter.ImageListAdapter;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.ZALVATO.PhotoVideoEditor.model.EffectItem;
import com.ZALVATO.PhotoVideoEditor.media.BitmapBlur;
import com.ZALVATO.PhotoVideoEditor.media.VideoComposer;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.AppPreferences;
import com.ZALVATO.PhotoVideoEditor.utility.BitmapUtil;
import com.ZALVATO.PhotoVideoEditor.utility.ItemSelectListener;
import com.ZALVATO.PhotoVideoEditor.utility.ImageClickListener;
import com.ZALVATO.PhotoVideoEditor.view.Player;
import com.lorveno.multiple_media_picker.GalleryNew;
import com.fenrivex.FenrivexSelectActivity;
import com.ZALVATO.PhotoVideoEditor.model.FfmpegExecutor;
import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * ButterKnife binds the view fields in onCreateView, so they are null during onCreate; loadClips
 * runs there and touches only clips, totalDuration and the composer.
 */
public class EditFrag extends Fragment {
    //region Variables
    @BindView(R.id.flMain)
    FrameLayout flMain;
    /**
     * Visible while the blur switch is on and gone while it is off, as set by blurListener and
     * onViewCreated.
     */
    @BindView(R.id.viewDisable)
    View viewDisable;
    /**
     * Five-column grid of colours; a pick is stored as the background colour preference and
     * redrawn at once.
     */
    @BindView(R.id.rvColors)
    RecyclerView rvColors;
    /**
     * Shows the blurred thumbnail of the current clip when blur is on, and is cleared to null when
     * the plain colour background is used.
     */
    @BindView(R.id.ivBlurBg)
    ImageView ivBlurBg;
    /**
     * Plays only the clip at currentIndex, so its getCurrentPosition and seekTo values are
     * relative to that clip, not to the timeline.
     */
    @BindView(R.id.videoView)
    Player videoView;
    /**
     * Shown from onViewCreated until the first clip is prepared; while it is shown, onClick
     * ignores every button.
     */
    @BindView(R.id.progressBar)
    View progressBar;
    @BindView(R.id.videolayout)
    RecyclerView videolayout;
    @BindView(R.id.tvDuration)
    TextView tvDuration;
    /**
     * Its max is totalDuration and its progress is a timeline position in milliseconds, so one bar
     * spans every clip.
     */
    @BindView(R.id.sbVideoHandler)
    SeekBar sbVideoHandler;
    @BindView(R.id.tvProgressTime)
    TextView tvProgressTime;
    @BindView(R.id.ivPlayPause)
    ImageView ivPlayPause;
    @BindView(R.id.edithorizontal)
    HorizontalScrollView edithorizontal;
    @BindView(R.id.swBlurBg)
    SwitchCompat swBlurBg;
    /**
     * Slides in and out vertically: translationY 0 means open and bottomOffset means hidden, which
     * collapsePanels checks exactly.
     */
    @BindView(R.id.shapelayout)
    CardView shapelayout;
    /**
     * Uses the same open and hidden translations as shapelayout.
     */
    @BindView(R.id.backgroundlayout)
    CardView backgroundlayout;
    @BindView(R.id.ivSquare)
    ImageView ivSquare;
    @BindView(R.id.ivVertical)
    ImageView ivVertical;
    @BindView(R.id.ivLandscape)
    ImageView ivLandscape;
    @BindView(R.id.tvLandscape)
    TextView tvLandscape;
    @BindView(R.id.tvSquare)
    TextView tvSquare;
    @BindView(R.id.tvVertical)
    TextView tvVertical;

    /**
     * Holds the blur flag and the background colour that both the preview and the export read.
     */
    AppPreferences preferences;
    /**
     * Kept in a field so the button listeners created before builder.create() can dismiss the
     * dialog later.
     */
    AlertDialog exitDialog = null;

    AppHelper timeFormatter;
    /**
     * Shared instance whose orientation decides the output size used for preview sizing in
     * applyPreviewSize and for merging in exportVideo.
     */
    private VideoComposer composer;
    private ColorsListAdapter colorsAdapter;
    private Handler handler;
    /**
     * One EffectItem per path whose frame and blur step did not throw, so clips can be shorter
     * than paths and the same index may name different files in the two lists.
     */
    private ArrayList<EffectItem> clips;
    /**
     * Size of flMain measured at its first layout; null until awaitLayout's listener runs, and
     * every resize is skipped until then.
     */
    private Point previewSize;
    /**
     * Sum in milliseconds of the durations of the clips in clips, reset and rebuilt by each
     * loadClips.
     */
    private int totalDuration;
    private BitmapUtil mediaFiles;
    /**
     * Index of the clip in the player, used for both clips and paths; several handlers pull it
     * back into range before using it.
     */
    private int currentIndex;
    /**
     * Source file paths of the timeline in order; edit results replace the entry at currentIndex
     * and gallery picks are appended.
     */
    ArrayList<String> paths;
    View thumbnailView;
    /**
     * Clip-relative player position saved by onPause and restored by onResume; 0 means there is
     * nothing to restore.
     */
    private int savedPosition;
    /**
     * When true, the next togglePlayback start seeks to 0 first and clears the flag.
     */
    private boolean playbackEnded;
    /**
     * Set by startExport and cleared by each success, failure or empty-timeline end, so a second
     * export is refused while one runs.
     */
    boolean exporting = false;


    /**
     * Merged file of the current export: the final file without music, or the intermediate file
     * that addAudioToVideo mixes music into.
     */
    String outputPath;
    /**
     * Music file path, null when there is no music. After the looping step it points to the
     * concatenated file instead of the picked one.
     */
    String audioPath;
    /**
     * Label returned by showLoadingDialog; every progress message of the export steps is written
     * here when it is not null.
     */
    TextView progressText;
    /**
     * setBackgroundMusic sets this to the picked volume and musicVolume to 1 minus it, so a pick
     * of 0.7 gives video 0.7 and music 0.3 (within float rounding); onCreate starts them at 1 and
     * 0.
     */
    float videoVolume;
    float musicVolume;
    /**
     * When true the preview music loops and loopMusicAndExport repeats the track to cover the
     * timeline; when false the track is used once.
     */
    boolean loopAudio = true;
    /**
     * openGalleryPicker sends mode 1 for VIDEO and 2 for IMAGE.
     */
    enum MediaType {
        VIDEO, IMAGE
    }
    //endregion


    int bottomOffset;
    /**
     * Kept in a field so both dialog buttons can dismiss the dialog they belong to.
     */
    AlertDialog errorDialog = null;



    //region Handlers
    private CompoundButton.OnCheckedChangeListener blurListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the switch is handled; the preview background itself is redrawn at the next
            // colour pick, orientation change or onResume, not here.
            if (buttonView == swBlurBg) {
                preferences.setBlurBackground(getActivity(), isChecked);
                viewDisable.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        }
    };
    /**
     * Advances to the next clip and wraps to index 0 after the last, so the preview loops the
     * timeline; with 3 clips, index 2 goes to 0.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            currentIndex = currentIndex < clips.size() - 1 ? currentIndex + 1 : 0;
            loadCurrentClip();
        }
    };
    /**
     * Each newly loaded clip starts by itself, hides the loading indicator and syncs the icon and
     * the music to the playing state.
     */
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            videoView.onPrepared(mp);
            System.out.println("prepare");
            progressBar.setVisibility(View.GONE);
            videoView.start();
            updatePlayPauseIcon();
            // Removing any pending update before posting keeps a single update loop running, even
            // when clips are prepared back to back.
            handler.removeCallbacks(progressRunnable);
            scheduleProgressUpdates();
        }
    };
    MediaPlayer audioPlayer;

    /**
     * Update loop of the preview timeline; it stops without posting again once the fragment has no
     * activity, and handlers end it by removing its callbacks.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }
            // The player position is relative to the current clip. The duration of every earlier
            // clip is added so the seek bar spans the whole timeline. If currentIndex has run past
            // the list, it is pulled back to the last clip.
            int absolutePos = videoView.getCurrentPosition();
            // calculate absolute position for timeline scrolling
            for (int i = 0; i < currentIndex; i++) {
                if (i > clips.size() - 1) {
                    currentIndex = clips.size() - 1;
                    break;
                }
                if (i < clips.size()) {
                    absolutePos += clips.get(i).duration;
                }
            }


            // reset audio sound after a complete playback
            if (absolutePos == 0) {
                // A timeline position of 0 means the first clip is at its start, as after
                // completionListener wraps around; a playing track is reset, prepared again from
                // audioPath and restarted so the music starts with the timeline.
                if (audioPlayer != null && audioPlayer.isPlaying()) {
                    audioPlayer.stop();
                    audioPlayer.reset();
                    try {
                        audioPlayer.setDataSource(audioPath);
                        audioPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                    if (loopAudio) {
                        audioPlayer.setLooping(true);
                    }
                    audioPlayer.start();
                }
            }


            // update preview timeline
            sbVideoHandler.setProgress(absolutePos);
            // The max is set on every tick because loadClips can change totalDuration while the
            // loop is running.
            sbVideoHandler.setMax(totalDuration);
            tvProgressTime.setText(timeFormatter.formatTime(absolutePos));
            tvDuration.setText(timeFormatter.formatTime(totalDuration));

            // Posting itself again every 10 ms keeps the loop going until removeCallbacks or a
            // missing activity stops it.
            handler.postDelayed(this, 10);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Updates pause while dragging, so the loop does not move the thumb back to the player
            // position under the finger.
            handler.removeCallbacks(progressRunnable);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            handler.removeCallbacks(progressRunnable);
            // The bar spans the whole timeline: find the clip under the thumb and seek inside it.
            int position = seekBar.getProgress();
            int index = 0;
            // Subtracts clip lengths until the position falls inside a clip; with durations 4000,
            // 3000 and 5000 and progress 8500, it goes 8500 to 4500 at index 1, then 1500 at index
            // 2, and seeks to 1500 in the third clip. The last clip keeps whatever remains.
            while (index < clips.size() - 1 && position >= clips.get(index).duration) {
                position -= clips.get(index).duration;
                index++;
            }
            // The player is only reloaded when the thumb lands in another clip; within the same
            // clip only the seek is needed.
            if (index != currentIndex) {
                currentIndex = index;
                loadCurrentClip();
            }
            videoView.seekTo(position);
            scheduleProgressUpdates();
        }
    };
    //endregion

    //region Audio track injection
    /**
     * Repeats the selected music with FFMPEG until it covers the whole timeline, then exports the video
     */
    private void loopMusicAndExport() {
        // Without music, the merge starts at once with no looping step.
        if (audioPath == null) {
            exportVideo();
        } else {
            // The loading dialog is opened only when none is showing, so progressText stays the
            // label of the dialog already on screen.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (!((BaseActivity) getActivity()).isLoadingShowing()) {
                        progressText = ((BaseActivity) getActivity()).showLoadingDialog(false);
                    }
                    if (progressText != null) {
                        progressText.setText(getActivity().getString(R.string.perform_initial_works1));
                    }
                }
            });

            float audioLength;

            // Music length in milliseconds from the preview player; restartAudioPlayer sets
            // audioPath back to null when preparing fails, so a set audioPath comes with a
            // prepared player.
            audioLength = audioPlayer.getDuration();


            // The timeline length is read again from each file in paths, not from clips, and the
            // track count is rounded up: a 25000 ms timeline with a 10000 ms track gives ceil(2.5)
            // = 3 copies.
            float timelineLength = 0;
            for (int i = 0; i < paths.size(); i++) {
                timelineLength += i < paths.size() ? getClipDuration(paths.get(i)) : 0;
            }
            int repeatNum = (int) Math.ceil(timelineLength / audioLength);


            // Concatenation runs only when more than one copy is needed and looping is on; a track
            // longer than the timeline, or one with looping off, goes to the merge unchanged.
            if (repeatNum > 1 && loopAudio) {
                // New .mp3 file that will hold the repeated track and that AudioFinish later sets
                // as audioPath.
                String outputPath = mediaFiles.createVideoFile(".mp3").getPath();
                String command = buildConcatCommand(audioPath, repeatNum, outputPath);
                long duration = (long) timelineLength * 1000;

                // executing FFMPEG to concatenate the music track repeatNum times
                FfmpegExecutor.execute(command, duration, new AudioCallback(this, outputPath));

            } else {
                exportVideo();
            }
        }
    }

    /**
     * Callback of the FFMPEG looping step. It holds the fragment and the concatenated file path,
     * returns early when the fragment has no activity, and moves each event onto the UI thread.
     */
    private static class AudioCallback implements ProgressListener {
        final String path;
        final EditFrag frag;

        AudioCallback(EditFrag fragment, String audioFile) {
            frag = fragment;
            path = audioFile;
        }

        /**
         * This code treats onStart as the end of the step: AudioFinish switches to the looped file
         * and starts the merge.
         */
        public void onStart() {
            if (frag.getActivity() == null) {
                return;
            }
            frag.getActivity().runOnUiThread(new AudioFinish(this));
        }

        public void onProgress(float progress) {
            if (frag.getActivity() == null) {
                return;
            }
            frag.getActivity().runOnUiThread(
                    new AudioProgress(this, progress));
        }

        /**
         * This code treats onComplete as a failure: AudioError ends the export and shows the error
         * dialog.
         */
        public void onComplete() {
            if (frag.getActivity() == null) {
                return;
            }
            frag.getActivity().runOnUiThread(
                    new AudioError(this));
        }
    }


    /**
     * Continues the export once the looped track exists, unless the fragment has lost its
     * activity.
     */
    private static class AudioFinish implements Runnable {
        final AudioCallback callback;

        AudioFinish(AudioCallback audioCallback) {
            callback = audioCallback;
        }

        public void run() {
            if (callback.frag.getActivity() == null) {
                return;
            }
            // From here on the looped file is the music used by exportVideo and mixed in by
            // addAudioToVideo.
            callback.frag.audioPath = callback.path;
            callback.frag.exportVideo();
        }
    }

    /**
     * Clears exporting so the user can try again, then shows the error dialog and closes the
     * loading dialog.
     */
    private static class AudioError implements Runnable {
        final AudioCallback callback;

        AudioError(AudioCallback audioCallback) {
            callback = audioCallback;
        }

        public void run() {
            if (this.callback.frag.getActivity() == null) {
                return;
            }
            this.callback.frag.exporting = false;
            this.callback.frag.showErrorDialog();
            ((BaseActivity) this.callback.frag.getActivity()).dismissLoadingDialog();
        }
    }

    /**
     * Writes the looping progress under the perform_initial_works text.
     */
    private static class AudioProgress implements Runnable {
        final AudioCallback callback;
        final float progress;

        AudioProgress(AudioCallback audioCallback, float value) {
            callback = audioCallback;
            progress = value;
        }

        public void run() {
            // A float times 100 that is too large for an int is cast to Integer.MAX_VALUE, so such
            // values are skipped and no text is shown for them.
            if ((int) (progress * 100) == Integer.MAX_VALUE) {
                return;
            }
            // Fractions become whole percentages, e.g. 0.42 gives "42%", while anything over 100
            // is shown as "0%" (1.5 gives 150, shown as 0).
            String text = ((int) (progress * 100) > 100 ? 0 : (int) (progress * 100)) + "%";
            Spanned spanned = Html.fromHtml("<b>" + text + "</b> ");

            if (callback.frag.progressText != null) {
                callback.frag.progressText.setText(callback.frag.getActivity().getString(R.string.perform_initial_works) + spanned);
            }
        }
    }
    //endregion

    //region Video Export
    final void exportVideo() {
        // Needs at least one loaded clip. Otherwise a toast is shown, exporting is reset and the
        // loading dialog of the music step is closed.
        if (clips != null && clips.size() > 0) {

            // Only the first clip is read here, which is why the timeline must hold at least one
            // clip.
            int width = clips.get(0).width;
            int height = clips.get(0).height;

            System.out.println(width + " X " + height);
            // The dialog from the music step is reused when it is still open; otherwise a new one
            // is shown.
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (!((BaseActivity) getActivity()).isLoadingShowing()) {
                        progressText = ((BaseActivity) getActivity()).showLoadingDialog(false);
                    }
                    if (progressText != null) {
                        progressText.setText(getActivity().getResources().getString(R.string.merging_video));
                    }
                }
            });

            // With music, the merge writes an intermediate file from createAnimFile and
            // addAudioToVideo writes the final one from createMergeFile; without music, the
            // createMergeFile output is final.
            if (audioPath != null) {
                outputPath = mediaFiles.createAnimFile(getActivity(), ".mp4").getPath();
            } else outputPath = mediaFiles.createMergeFile(getActivity(), ".mp4").getPath();

            VideoComposer.ComposeOptionsBuilder options = new VideoComposer.ComposeOptionsBuilder(outputPath);

            // Blur flag and colour are read from preferences at export time, so the choices made
            // in the panels apply; the colour goes through convertColor before it is passed on.
            composer.mergeClips(getActivity(), preferences.isBlurBackground(getActivity()),
                    timeFormatter.convertColor(preferences.getColor(getActivity())), clips, options, new ProgressListener() {
                        @Override
                        public void onStart() {
                            // Callbacks can arrive after the fragment has left its activity;
                            // without an activity they do nothing.
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // onStart is handled as a finished merge: with music the
                                    // mixing step follows, and without music the export ends here.
                                    if(outputPath!=null){
                                        if (audioPath != null) {
                                            addAudioToVideo(outputPath, audioPath);
                                        } else {
                                            exporting = false;
                                            ((BaseActivity) getActivity()).dismissLoadingDialog();

                                            // The output is passed to scanMediaFile before
                                            // ShareActivity opens with it as "filenew".
                                            BitmapUtil.getInstance().scanMediaFile(getActivity(), outputPath);
                                            Intent intent = new Intent(getActivity(), ShareActivity.class);
                                            intent.putExtra("path", "");
                                            intent.putExtra("filenew", outputPath);
                                            intent.putExtra("hasAudio", false);
                                            intent.putExtra("video", true);
                                            startActivity(intent);
                                            ((BaseActivity) getActivity()).showInterstitialAd();
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(float progress) {
                            if (getActivity() == null) {
                                return;
                            }
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same skip of values whose int cast is Integer.MAX_VALUE as
                                    // in AudioProgress, but here there is no cap at 100.
                                    if ((int) (progress * 100) == Integer.MAX_VALUE) {
                                        return;
                                    }
                                    String text = (int) (progress * 100) + "%";
                                    Spanned spanned = Html.fromHtml("<b>" + text + "</b> ");

                                    // This already runs on the UI thread, so
                                    // Activity.runOnUiThread runs the inner block at once instead
                                    // of queuing it.
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (progressText != null) {
                                                progressText.setText(getActivity().getResources().getString(R.string.merging_video) + "\n" + spanned);
                                            }
                                        }
                                    });
                                }
                            });
                        }

                        @Override
                        public void onComplete() {
                            if (getActivity() == null) {
                                return;
                            }
                            // onComplete is handled as a failed merge: exporting is cleared, the
                            // error dialog opens and the loading dialog closes.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    exporting = false;
                                    showErrorDialog();
                                    ((BaseActivity) getActivity()).dismissLoadingDialog();
                                }
                            });
                        }
                    });
        } else {
            exporting = false;
            ((BaseActivity) getActivity()).dismissLoadingDialog();
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.add_two), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Reads size, duration and rotation of the merged file, wraps it as an EffectItem and hands it
     * to composer.mixAudio with the music and the two volumes.
     */
    private void addAudioToVideo(String outputPath, String audioPath) {
        //region Out file path
        if (progressText != null) {
            // Progress text starts at 0 before mixing reports any value.
            progressText.setText(getActivity().getResources().getString(R.string.add_audio) + " " + "\n" + 0);
        }


        // Final output file of an export with music.
        String resultMergePath = mediaFiles.createMergeFile(getActivity(), ".mp4").getPath();
        //endregion

        // Video Info
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // Metadata comes from the merged file, not from the source clips, so the mix uses the real
        // merged size and length.
        retriever.setDataSource(outputPath);

        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        // The rotation key needs API 17 (JELLY_BEAN_MR1); older devices count every video as
        // unrotated.
        int rotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) : 0;
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int displayWidth;
        int displayHeight;


        // Same width/height swap as in loadClips: rotation 90 or 270 swaps the displayed width and
        // height.
        if (rotation != 90 && rotation != 270) {
            displayWidth = width;
            displayHeight = height;
        } else {
            displayWidth = height;
            displayHeight = width;
        }
        // No thumbnail is passed because this item is never shown in the preview.
        EffectItem clip = new EffectItem(outputPath, duration, displayWidth, displayHeight, rotation, null);
        // The music volume is passed before the video volume; ExportCallback carries
        // resultMergePath so the share screen opens with the mixed file.
        composer.mixAudio(getActivity(), clip, audioPath, resultMergePath, musicVolume, videoVolume, new ExportCallback(this, resultMergePath));
    }

    /**
     * Callback of the mixing step, built like AudioCallback: onStart goes to ShareOnFinish,
     * onProgress to ProgressUpdate and onComplete to ErrorOnFail, each on the UI thread.
     */
    private static class ExportCallback implements ProgressListener {
        final EditFrag frag;
        final String path;

        ExportCallback(EditFrag fragment, String resultPath) {
            frag = fragment;
            path = resultPath;
        }

        public void onStart() {
            if (frag.getActivity() == null) {
                return;
            }
            frag.getActivity().runOnUiThread(new ShareOnFinish(this));
        }

        public void onProgress(float progress) {
            if (frag.getActivity() == null) {
                return;
            }
            frag.getActivity().runOnUiThread(
                    new ProgressUpdate(this, progress));
        }

        public void onComplete() {
            if (frag.getActivity() == null) {
                return;
            }
            frag.getActivity().runOnUiThread(
                    new ErrorOnFail(this));
        }
    }

    private static class ShareOnFinish implements Runnable {
        final ExportCallback callback;

        ShareOnFinish(ExportCallback exportCallback) {
            callback = exportCallback;
        }

        /**
         * Ends an export with music the same way exportVideo ends one without music, but with the
         * mixed file as "filenew".
         */
        public void run() {
            if (callback.path != null) {
                callback.frag.exporting = false;
                ((BaseActivity) callback.frag.getActivity()).dismissLoadingDialog();


                BitmapUtil.getInstance().scanMediaFile(callback.frag.getActivity(), callback.path);
                Intent intent = new Intent(callback.frag.getActivity(), ShareActivity.class);
                intent.putExtra("path", "");
                intent.putExtra("filenew", callback.path);
                intent.putExtra("hasAudio", false);
                intent.putExtra("video", true);
                callback.frag.startActivity(intent);
                ((BaseActivity) callback.frag.getActivity()).showInterstitialAd();
            }
        }
    }

    private static class ErrorOnFail implements Runnable {
        final ExportCallback callback;

        ErrorOnFail(ExportCallback exportCallback) {
            callback = exportCallback;
        }

        /**
         * Clears exporting so another export can start, then shows the error dialog and closes the
         * loading dialog.
         */
        public void run() {
            callback.frag.exporting = false;
            callback.frag.showErrorDialog();
            ((BaseActivity) callback.frag.getActivity()).dismissLoadingDialog();
        }
    }

    private static class ProgressUpdate implements Runnable {
        final ExportCallback callback;
        final float progress;

        ProgressUpdate(ExportCallback exportCallback, float value) {
            callback = exportCallback;
            progress = value;
        }

        /**
         * Turns the mixing progress into a percentage text such as "37%" and posts it to
         * ProgressTextUpdate.
         */
        public void run() {
            if ((int) (progress * 100) == Integer.MAX_VALUE) {
                return;
            }
            String text = (int) (progress * 100) + "%";
            Spanned spanned = Html.fromHtml("<b>" + text + "</b> ");

            // toString keeps only the characters of the Spanned, so the label shows plain text
            // such as "37%".
            callback.frag.getActivity().runOnUiThread(new ProgressTextUpdate(this, spanned.toString()));
        }
    }

    private static class ProgressTextUpdate implements Runnable {
        final ProgressUpdate update;
        final String text;

        ProgressTextUpdate(ProgressUpdate progressUpdate, String value) {
            update = progressUpdate;
            text = value;
        }

        /**
         * Writes the add_audio text and the percentage on a second line, when a progress label
         * exists.
         */
        public void run() {
            if (update.callback.frag.progressText != null) {
                update.callback.frag.progressText.setText(update.callback.frag.getActivity().getResources().getString(R.string.add_audio) + "\n" + text);
            }
        }
    }



    //endregion

    //region Duration
    private int getClipDuration(String path) {
        // Opens the file once per call and returns its METADATA_KEY_DURATION value, which is in
        // milliseconds.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return duration;
    }
    //endregion

    //region Button onClick
    @OnClick({R.id.ivPlayPause, R.id.trim, R.id.add, R.id.music, R.id.speed, R.id.shape, R.id.contLandscape,
            R.id.contSquare, R.id.contVertical, R.id.bg, R.id.compressor, R.id.theme, R.id.sticker, R.id.text})
    void onClick(View view) {
        // While the first clip is still preparing, every button press is ignored.
        if (progressBar.isShown()) {
            return;
        }

        switch (view.getId()) {
            // The picker limit is 10 minus the clips already present, so with 3 clips up to 7 more
            // can be picked.
            case R.id.add:
                openGalleryPicker(MediaType.VIDEO, 10 - paths.size());
                break;
            // When currentIndex has run past paths, it is moved back one and kept at least 0
            // before the path is read; trim results come back with request code 2001.
            case R.id.trim:

                String path;
                if (currentIndex < paths.size()) {
                    path = paths.get(currentIndex);
                } else {
                    currentIndex -= 1;
                    if (currentIndex < 0) currentIndex = 0;
                    path = paths.get(currentIndex);
                }
                ((MainActivity) getActivity()).openFragmentForResult(VideoTrimFrag.class.getCanonicalName(), VideoTrimFrag.createArgs(path, false, false), 2001);
                break;
            // Opens EditTextStickers for the current clip with isText false; its result comes back
            // as 13322, the same code as the text editor.
            case R.id.sticker:

                String vidPath;
                if (currentIndex < paths.size()) {
                    vidPath = paths.get(currentIndex);
                } else {
                    currentIndex -= 1;
                    if (currentIndex < 0) currentIndex = 0;
                    vidPath = paths.get(currentIndex);
                }


                Intent i = new Intent(getActivity(), EditTextStickers.class);
                i.putExtra("pathfinal", vidPath);
                i.putExtra("isText", false);
                startActivityForResult(i, 13322);
                break;
            // Started through the host activity, not the fragment, so the 13321 result reaches the
            // activity's onActivityResult first.
            case R.id.music:
                Intent intent = new Intent(getActivity(), FenrivexSelectActivity.class);
                intent.setAction(Intent.ACTION_GET_CONTENT);
                getActivity().startActivityForResult(intent, 13321);
                break;
            // Buttons are recoloured before the panel slides up to translation 0, where
            // collapsePanels finds it open.
            case R.id.shape:
                updateOrientationButtons();
                shapelayout.animate().translationY(0);
                break;
            // The compress screen also gets the music path and loop flag; its result returns as
            // 2101.
            case R.id.compressor:

                String path0;
                if (currentIndex < paths.size()) {
                    path0 = paths.get(currentIndex);
                } else {
                    currentIndex -= 1;
                    if (currentIndex < 0) currentIndex = 0;
                    path0 = paths.get(currentIndex);
                }


                ((MainActivity) getActivity()).openFragmentForResult(CompressFrag.class.getCanonicalName(),
                        CompressFrag.createArgs(path0, audioPath, false, loopAudio),
                        2101);
                break;
            // Speed screen with the same arguments as compress; its result returns as 2111.
            case R.id.speed:

                String path1;
                if (currentIndex < paths.size()) {
                    path1 = paths.get(currentIndex);
                } else {
                    currentIndex -= 1;
                    if (currentIndex < 0) currentIndex = 0;
                    path1 = paths.get(currentIndex);
                }


                ((MainActivity) getActivity()).openFragmentForResult(SpeedClass.class.getCanonicalName(),
                        SpeedClass.createArguments(path1, audioPath, false, loopAudio),
                        2111);
                break;
            case R.id.text:

                String path3;
                if (currentIndex < paths.size()) {
                    path3 = paths.get(currentIndex);
                } else {
                    currentIndex -= 1;
                    if (currentIndex < 0) currentIndex = 0;
                    path3 = paths.get(currentIndex);
                }


                Intent ii = new Intent(getActivity(), EditTextStickers.class);
                ii.putExtra("pathfinal", path3);
                ii.putExtra("isText", true);
                startActivityForResult(ii, 13322);
                break;
            // Slides the colour panel up to translation 0, where collapsePanels finds it open.
            case R.id.bg:
                backgroundlayout.animate().translationY(0);
                break;
            case R.id.ivPlayPause:
                togglePlayback();
                break;
            // Changing orientation changes the composer output size, so the preview is fitted
            // again into the measured area and the background is redrawn: plain colour when blur
            // is off, current clip thumbnail when on.
            case R.id.contVertical:
                composer.setOrientation(VideoComposer.Orientation.PORTRAIT);
                updateOrientationButtons();
                if (previewSize != null) {
                    applyPreviewSize(previewSize);
                }
                if (!preferences.isBlurBackground(getActivity())) {
                    ivBlurBg.setImageBitmap(null);
                    flMain.setBackgroundColor(preferences.getColor(getActivity()));
                } else if (currentIndex < clips.size()) {
                    ivBlurBg.setImageBitmap(clips.get(currentIndex).thumbnail);
                }
                break;
            // Landscape goes through the same steps as portrait above.
            case R.id.contLandscape:
                composer.setOrientation(VideoComposer.Orientation.LANDSCAPE);
                updateOrientationButtons();
                if (previewSize != null) {
                    applyPreviewSize(previewSize);
                }
                if (!preferences.isBlurBackground(getActivity())) {
                    ivBlurBg.setImageBitmap(null);
                    flMain.setBackgroundColor(preferences.getColor(getActivity()));
                } else if (currentIndex < clips.size()) {
                    ivBlurBg.setImageBitmap(clips.get(currentIndex).thumbnail);
                }
                break;
            // Square goes through the same steps as portrait above.
            case R.id.contSquare:
                composer.setOrientation(VideoComposer.Orientation.SQUARE);
                updateOrientationButtons();
                if (previewSize != null) {
                    applyPreviewSize(previewSize);
                }
                if (!preferences.isBlurBackground(getActivity())) {
                    ivBlurBg.setImageBitmap(null);
                    flMain.setBackgroundColor(preferences.getColor(getActivity()));
                } else if (currentIndex < clips.size()) {
                    ivBlurBg.setImageBitmap(clips.get(currentIndex).thumbnail);
                }
                break;
        }
    }

    /**
     * Back action: closes the shape panel if open, else the colour panel, else asks to leave; one
     * call closes at most one panel. A panel still animating has a translation other than 0, so it
     * is not counted as open.
     */
    public void collapsePanels() {
        if (shapelayout.getTranslationY() == 0) {
            shapelayout.animate().translationY(bottomOffset);
        } else if (backgroundlayout.getTranslationY() == 0) {
            backgroundlayout.animate().translationY(bottomOffset);
        } else {
            showExitDialog();
        }
    }

    /**
     * Entry point of the export; the exporting flag makes repeated calls return until the running
     * export ends.
     */
    public void startExport() {
        if (exporting) {
            return;
        }

        exporting = true;

        // pause playback when starting export
        if (videoView.isPlaying()) {
            // togglePlayback also pauses the music and stops the timeline updates, so nothing
            // plays during the export.
            togglePlayback();
        }

        loopMusicAndExport();
    }

    /**
     * Opens GalleryNew for result 1123 with the mode and picked-item limit as extras; the
     * transition override is applied to the host activity.
     */
    public void openGalleryPicker(MediaType type, int max) {
        Intent intent = new Intent(getActivity(), GalleryNew.class);
        intent.putExtra("mode", type == MediaType.VIDEO ? 1 : 2);
        intent.putExtra("max", max);
        startActivityForResult(intent, 1123);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepted results change paths. Branches without their own return fall through to the
        // full reload at the end; 20112 reloads itself with a delay, music returns early, and
        // cancelled or unknown results return with nothing changed.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            // Trim returns its file as the data URI's path, while the other editors return it in
            // the "path" extra.
            String path = data.getData().getPath();
            // A result that arrives when currentIndex no longer points into paths is dropped.
            if (currentIndex >= paths.size()) {
                return;
            }
            this.paths.set(currentIndex, path);
        } else if (requestCode == 2111 && resultCode == Activity.RESULT_OK) {
            String path2 = data.getStringExtra("path");
            if (currentIndex >= paths.size()) {
                return;
            }
            this.paths.set(currentIndex, path2);
        } else if (requestCode == 2101 && resultCode == Activity.RESULT_OK) {
            String path2 = data.getStringExtra("path");
            if (currentIndex >= paths.size()) {
                return;
            }
            this.paths.set(currentIndex, path2);
        } else if (requestCode == 2112 && resultCode == Activity.RESULT_OK) {
            String path2 = data.getStringExtra("path");
            if (currentIndex >= paths.size()) {
                return;
            }
            this.paths.set(currentIndex, path2);
        } else if (requestCode == 20112 && resultCode == Activity.RESULT_OK) {
            String path2 = data.getStringExtra("path");
            if (currentIndex >= paths.size()) {
                return;
            }
            this.paths.set(currentIndex, path2);
            loadClips(paths);
            // clips are rebuilt at once, but the player and thumbnail strip are only reloaded 200
            // ms later, and only if the fragment still has an activity.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (getActivity() == null) {
                        return;
                    }
                    loadCurrentClip();
                    setupThumbnailStrip(thumbnailView, paths);
                }
            }, 200);
            return;
        } else if (requestCode == 13322 && resultCode == Activity.RESULT_OK) {
            String path = data.getStringExtra("path");
            if (currentIndex >= paths.size()) {
                return;
            }
            this.paths.set(currentIndex, path);
        } else if (requestCode == 1123 && resultCode == Activity.RESULT_OK) {

            if (data == null) {
                return;
            }

            ArrayList<String> returnValue = data.getStringArrayListExtra("result");

            ArrayList<Uri> uriList = new ArrayList<Uri>();
            // Each returned string is parsed as a Uri and resolved to a file path by
            // getRealPathFromUri with ".mp4", then appended to the end of the timeline.
            for (int i = 0; i < returnValue.size(); i++) {
                Uri uri = Uri.parse(returnValue.get(i));
                uriList.add(uri);
            }

            for (Uri uri : uriList)
                paths.add(mediaFiles.getRealPathFromUri(getActivity(), uri, ".mp4"));

        } else if (requestCode == 13321 && resultCode == Activity.RESULT_OK && null != data && data.getData() != null) {

            String path = data.getData().getPath();


            // When no extras are sent, the volume defaults to 1 and looping to true.
            float musicvolume = data.getFloatExtra("volume", 1);
            boolean repeat = data.getBooleanExtra("loop", true);


            if (path != null)
                setBackgroundMusic(path, musicvolume, repeat);
            return;
        } else
            return;

        // Reloading reads every file again and lets loadClips pick the orientation again; the
        // player restarts at currentIndex and the strip is rebuilt with the new paths.
        loadClips(paths);
        loadCurrentClip();
        setupThumbnailStrip(thumbnailView, paths);
    }

    /**
     * Stores the music settings, restarts the current clip from its start and restarts the track
     * from its start so both begin together.
     */
    public void setBackgroundMusic(String path, float musicvolume, boolean repeat) {
        loopAudio = repeat;
        videoVolume = musicvolume;
        musicVolume = 1 - musicvolume;
        audioPath = path;
        // Clearing the saved position keeps onResume from seeking back to where playback was
        // before the music was picked.
        savedPosition = 0;
        videoView.seekTo(0);
        videoView.start();
        restartAudioPlayer();
    }


    //region Preview playback controls
    private void restartAudioPlayer() {
        // release the current audio player and start the selected track from the beginning
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
        // prepare() loads the file on the calling thread before start can be called.
        audioPlayer = new MediaPlayer();
        try {
            audioPlayer.setDataSource(audioPath);
            audioPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A track that can't be played is not taken: the clips go on without music.
            audioPlayer.release();
            audioPlayer = null;
            audioPath = null;
            Toast.makeText(getActivity(), getActivity().getString(R.string.error_music), Toast.LENGTH_SHORT).show();
            return;
        }
        // Looping follows loopAudio, which setBackgroundMusic sets before this call.
        if (loopAudio) {
            audioPlayer.setLooping(true);
        }
        audioPlayer.start();
    }


    /**
     * Showing clip thumbnails on horizontal scrollbar
     */
    private void setupThumbnailStrip(View rootView, ArrayList<String> pathList) {
        // Rebuilds the strip adapter from the given path list; a tap selects that clip in the
        // player and an edit opens trim for it.
        ImageListAdapter adapter = new ImageListAdapter(getActivity(), pathList, new ImageClickListener() {
            @Override
            public void onItemClick(Object obj) {
                // The adapter passes the tapped position as an Integer, which is cast to an index
                // here.
                currentIndex = (int) obj;
                loadCurrentClip();
            }

            @Override
            public void onItemEdit(Object obj) {
                currentIndex = (int) obj;
                // An index past the end is moved back one and kept at least 0 before the path is
                // read, as in onClick.
                if (currentIndex >= pathList.size()) {
                    currentIndex = currentIndex - 1;
                    if (currentIndex < 0) currentIndex = 0;
                }
                String path = pathList.get(currentIndex);
                ((MainActivity) getActivity()).openFragmentForResult(VideoTrimFrag.class.getCanonicalName(),
                        VideoTrimFrag.createArgs(path, false, false), 2001);
            }
        });
        videolayout.setAdapter(adapter);
    }

    /**
     * Pauses video and music and stops timeline updates, or starts both and resumes the updates;
     * the icon is updated last from the player state.
     */
    private void togglePlayback() {
        if (videoView.isPlaying()) {
            videoView.pause();
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
            handler.removeCallbacks(progressRunnable);
        } else {
            if (playbackEnded) {
                playbackEnded = false;
                videoView.seekTo(0);
            }
            videoView.start();
            if (audioPlayer != null && !audioPlayer.isPlaying()) {
                audioPlayer.start();
            }
            scheduleProgressUpdates();
        }
        updatePlayPauseIcon();
    }

    /**
     * Besides setting the icon, it makes the music follow the video, so a clip that starts after
     * preparing also restarts a paused track.
     */
    private void updatePlayPauseIcon() {
        if (videoView.isPlaying()) {
            if (audioPlayer != null && !audioPlayer.isPlaying()) {
                audioPlayer.start();
            }
            ivPlayPause.setImageResource(R.mipmap.pause);
        } else {
            if (audioPlayer != null && audioPlayer.isPlaying()) {
                audioPlayer.pause();
            }
            ivPlayPause.setImageResource(R.mipmap.play);
        }
    }

    /**
     * The "paths" key must match the one onCreate reads.
     */
    public static Bundle createArguments(ArrayList<String> timeline) {
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("paths", timeline);
        return arguments;
    }
    //endregion

    //region Orientation and preview layout
    private void updateOrientationButtons() {
        // All three options get colorAccent, then the option matching the composer orientation is
        // drawn with the click2 colour.
        VideoComposer.Orientation orientation = composer.getOrientation();
        int inactiveColor = ContextCompat.getColor(getActivity(), R.color.click2);
        int activeColor = ContextCompat.getColor(getActivity(), R.color.colorAccent);


        ivLandscape.setColorFilter(activeColor);
        ivSquare.setColorFilter(activeColor);
        ivVertical.setColorFilter(activeColor);
        tvLandscape.setTextColor(activeColor);
        tvSquare.setTextColor(activeColor);
        tvVertical.setTextColor(activeColor);


        if (orientation == VideoComposer.Orientation.PORTRAIT) {
            ivVertical.setColorFilter(inactiveColor);
            tvVertical.setTextColor(inactiveColor);
        } else if (orientation == VideoComposer.Orientation.LANDSCAPE) {
            ivLandscape.setColorFilter(inactiveColor);
            tvLandscape.setTextColor(inactiveColor);
        } else {
            ivSquare.setColorFilter(inactiveColor);
            tvSquare.setTextColor(inactiveColor);
        }
    }

    /**
     * Waits for the first layout pass of the view, stores its size as previewSize, fits the
     * preview into it, and removes the listener so it runs only once.
     */
    private void awaitLayout(final View target) {
        if (target == null) {
            return;
        }
        ViewTreeObserver observer = target.getViewTreeObserver();
        if (observer.isAlive()) {
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        target.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    previewSize = new Point(target.getWidth(), target.getHeight());
                    applyPreviewSize(previewSize);
                }
            });
        }
    }

    /**
     * Only posts; callers that may already have a loop pending remove it first, as
     * preparedListener does.
     */
    private void scheduleProgressUpdates() {
        handler.postDelayed(progressRunnable, 10);
    }
    //endregion

    //region Loading clips
    private void loadClips(ArrayList<String> paths) {

        // Rebuilds clips and totalDuration from nothing for the given paths, one
        // MediaMetadataRetriever per file that is released after use.
        if (clips != null && clips.size() > 0) {
            clips.clear();
        }
        totalDuration = 0;
        for (String path : paths) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);

            int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ?
                    Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) : 0;

            int displayWidth;
            int displayHeight;

            // Rotation 90 or 270 swaps width and height for the displayed size. For example, 1920x1080
            // stored with rotation 90 gives displayWidth 1080 and displayHeight 1920.
            if (rotation != 90 && rotation != 270) {
                displayWidth = width;
                displayHeight = height;
            } else {
                displayWidth = height;
                displayHeight = width;
            }

            Bitmap thumbnail;
            // Clips shorter than one second use the earlier frame time (in microseconds).
            long frameTime = duration >= 1000 ? 900000 : 100000;

            try {
                // frameTime is 0.9 s or 0.1 s into the clip. With OPTION_CLOSEST_SYNC the sync
                // frame nearest that time is returned, not the exact frame.
                Bitmap frame = retriever.getFrameAtTime(frameTime, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // The frame is scaled to fit 720 by 720 while keeping its aspect ratio, then
                // blurred by BitmapBlur with 8 as the last argument, and the result becomes the
                // clip thumbnail.
                Bitmap frameScaled = mediaFiles.scaleKeepAspect(frame, 720, 720);
                thumbnail = BitmapBlur.blur(getActivity(), frameScaled, 8);


                // The clip and its duration are added only after the thumbnail is made, so
                // totalDuration always equals the sum over clips.
                clips.add(new EffectItem(path, duration, displayWidth, displayHeight, rotation, thumbnail));
                totalDuration += duration;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        // height above width counts as portrait, below as landscape, equal as square. With
        // clips of both kinds the first clip decides. If the first clip is square, the composer
        // orientation is left unchanged. With no clips, or only square ones, SQUARE is used.
        boolean hasPortrait = false;
        boolean hasLandscape = false;
        for (EffectItem clip : clips) {
            if (clip.height > clip.width) {
                hasPortrait = true;
            } else if (clip.height < clip.width) {
                hasLandscape = true;
            }
        }

        VideoComposer.Orientation orientation;
        if (!hasPortrait && !hasLandscape) {
            orientation = VideoComposer.Orientation.SQUARE;
            composer.setOrientation(orientation);
            return;
        } else if (hasPortrait && !hasLandscape) {
            orientation = VideoComposer.Orientation.PORTRAIT;
        } else if (!hasPortrait && hasLandscape) {
            orientation = VideoComposer.Orientation.LANDSCAPE;
        } else if (hasPortrait && hasLandscape) {
            if (clips != null && clips.size() > 0) {
                int height = clips.get(0).height;
                int width = clips.get(0).width;
                if (height > width) {
                    orientation = VideoComposer.Orientation.PORTRAIT;
                } else if (height < width) {
                    orientation = VideoComposer.Orientation.LANDSCAPE;
                } else return;
                composer.setOrientation(orientation);
                return;
            } else {
                return;
            }
        } else {
            return;
        }
        composer.setOrientation(orientation);
    }

    /**
     * Points the player at the clip at currentIndex and shows its thumbnail when blur is on; an
     * index past the end leaves the player unchanged, and exceptions are logged instead of thrown.
     */
    private void loadCurrentClip() {
        try {
            if (currentIndex < clips.size()) {
                videoView.setVideoPath(clips.get(currentIndex).path);
            }
            if (preferences.isBlurBackground(getActivity())) {
                if (currentIndex < clips.size())
                    ivBlurBg.setImageBitmap(clips.get(currentIndex).thumbnail);
            }

        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Scales source to the largest size with the same aspect ratio that fits bounds: 1080x1920 in
     * 1000x800 gives ratio 0.5625, height 1777.8 at width 1000, which is too tall, so height 800
     * and width 450.
     */
    private Point fitInside(Point source, Point bounds) {
        float ratio = source.x / (float) source.y;
        float width = bounds.x;
        float height = width / ratio;
        if (height > bounds.y) {
            height = bounds.y;
            width = height * ratio;
        }
        return new Point((int) width, (int) height);
    }

    /**
     * For a repeat count of 3 the result is "-i in -i in -i in -filter_complex
     * [0:a][1:a][2:a]concat=n=3:v=0:a=1 out": three inputs joined one after another into one
     * audio-only stream.
     */
    private String buildConcatCommand(String input, int repeatNum, String outputPath) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < repeatNum; i++) {
            sb.append("-i ").append(input).append(" ");
        }

        sb.append("-filter_complex ");
        for (int j = 0; j < repeatNum; j++) {
            sb.append("[").append(j).append(":a]");
        }
        sb.append("concat=n=").append(repeatNum).append(":v=0:a=1 ").append(outputPath);
        return sb.toString();
    }
    //endregion

    //region Fragment Lifecycle
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Sets up the player, thumbnail strip, seek bar, panels, blur switch and colour grid, then
        // starts the preview square.
        super.onViewCreated(view, savedInstanceState);


        // Adds overscroll behaviour to the horizontal tools bar.
        me.everything.android.ui.overscroll.OverScrollDecoratorHelper.setUpOverScroll(edithorizontal);

        // setup timeline video thumbnails

        videolayout.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        // setup video player
        progressBar.setVisibility(View.VISIBLE);
        videoView.requestFocus();
        // Listeners are set before loadCurrentClip so the first prepare and completion are handled
        // by them.
        videoView.setOnPreparedListener(preparedListener);
        videoView.setOnCompletionListener(completionListener);
        loadCurrentClip();

        // Measures flMain only once; a recreated view keeps the stored size.
        if (previewSize == null) {
            awaitLayout(flMain);
        }
        setupThumbnailStrip(view,paths);


        // set timeline listener
        sbVideoHandler.setOnSeekBarChangeListener(seekListener);

        // hide the shape and background panels below the screen
        bottomOffset = (int) getResources().getDimension(R.dimen.dp200);
        // Both panels start hidden below the view, where collapsePanels treats them as closed.
        shapelayout.animate().translationY(bottomOffset);
        backgroundlayout.animate().translationY(bottomOffset);


        updateOrientationButtons();

        // setup background blur
        boolean blur = preferences.isBlurBackground(getActivity());
        swBlurBg.setChecked(blur);
        swBlurBg.setOnCheckedChangeListener(blurListener);
        if (blur) {
            viewDisable.setVisibility(View.VISIBLE);
        } else {
            viewDisable.setVisibility(View.GONE);
        }

        rvColors.setLayoutManager(new GridLayoutManager(getActivity(), 5, GridLayoutManager.VERTICAL, false));
        // The adapter is kept across view recreation; only the layout manager and the adapter
        // binding are set again.
        if (colorsAdapter == null) {
            colorsAdapter = new ColorsListAdapter(getActivity(), new ItemSelectListener() {
                @Override
                public void onItemSelected(Object obj) {
                    // The picked colour is stored, the preview is resized and the background is
                    // redrawn the same way the orientation buttons do it.
                    int color = (int) obj;
                    preferences.setColor(getActivity(), color);
                    if (previewSize != null) {
                        applyPreviewSize(previewSize);
                    }
                    if (!preferences.isBlurBackground(getActivity())) {
                        ivBlurBg.setImageBitmap(null);
                        flMain.setBackgroundColor(preferences.getColor(getActivity()));
                    } else if (currentIndex < clips.size()) {
                        ivBlurBg.setImageBitmap(clips.get(currentIndex).thumbnail);
                    }
                }
            });
        }
        rvColors.setAdapter(colorsAdapter);

        // start with the square layout and update UI


        composer.setOrientation(VideoComposer.Orientation.SQUARE);
        // The SQUARE set just above replaces whatever orientation loadClips picked in onCreate, so
        // each new view starts square.
        updateOrientationButtons();


        if (previewSize != null) {
            applyPreviewSize(previewSize);
        }

        if (!preferences.isBlurBackground(getActivity())) {
            ivBlurBg.setImageBitmap(null);
            flMain.setBackgroundColor(preferences.getColor(getActivity()));
        } else if (currentIndex < clips.size()) {
            ivBlurBg.setImageBitmap(clips.get(currentIndex).thumbnail);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Arguments must hold the "paths" list made by createArguments.
        paths = getArguments().getStringArrayList("paths");
        mediaFiles = BitmapUtil.getInstance();
        timeFormatter = AppHelper.getInstance();
        handler = new Handler();
        clips = new ArrayList<>();
        composer = VideoComposer.getInstance();
        preferences = AppPreferences.getInstance();
        // Clips are read here, before any view exists; each file is opened, so this runs on the
        // main thread during creation.
        loadClips(paths);

        loopAudio = true;

        // Without picked music the video keeps full volume and the music none.
        videoVolume = 1;
        musicVolume = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved position is clip-relative, so it is applied to whichever clip the player
        // holds.
        if (savedPosition != 0) {
            videoView.seekTo(savedPosition);
            savedPosition = 0;
        }
        if (previewSize != null) {
            applyPreviewSize(previewSize);
        }
        // Brings the icon, and with it the music, in line with whether the video is playing.
        updatePlayPauseIcon();

        if (!preferences.isBlurBackground(getActivity())) {
            ivBlurBg.setImageBitmap(null);
            flMain.setBackgroundColor(preferences.getColor(getActivity()));
        } else if (currentIndex < clips.size()) {
            ivBlurBg.setImageBitmap(clips.get(currentIndex).thumbnail);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is saved before pausing so onResume can return to it.
        savedPosition = videoView.getCurrentPosition();
        videoView.pause();
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The music player is released with the screen.
        if (audioPlayer != null) {
            audioPlayer.release();
            audioPlayer = null;
        }
    }

    /**
     * Fits the composer output size into the given bounds and gives flMain that size, so the
     * preview shows the export aspect ratio; the local previewSize hides the field of the same
     * name.
     */
    public void applyPreviewSize(Point size) {
        Point outputSize = composer.getOutputSize();
        Point previewSize = fitInside(outputSize, size);
        ViewGroup.LayoutParams params = flMain.getLayoutParams();
        params.width = previewSize.x;
        params.height = previewSize.y;
        flMain.setLayoutParams(params);
    }
    //endregion

    //region Dialog Exit
    public void showExitDialog() {

        // Dialog can't be dismissed by tapping outside; "yes" leaves the editor by popping the
        // back stack and "cancel" only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        View view = View.inflate(getActivity(), R.layout.dialogexit_second, null);
        builder.setView(view);
        CardView yes = view.findViewById(R.id.yes);
        CardView cancel = view.findViewById(R.id.cancel);

        TextView title = view.findViewById(R.id.tvBackDilaogTitle);
        title.setText(getResources().getString(R.string.are_u_sure_exit));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });
        // The field is set here, before any button can be pressed, so the listeners above find it.
        exitDialog = builder.create();
        exitDialog.show();

    } //endregion

    //region Dialog Error
    public void showErrorDialog() {
        // Both buttons close the dialog and leave the editor by popping the back stack.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);
        View view = View.inflate(getActivity(), R.layout.dialog_error, null);
        builder.setView(view);
        CardView yes = view.findViewById(R.id.yes);
        CardView cancel = view.findViewById(R.id.cancel);
        TextView title = view.findViewById(R.id.tvBackDilaogTitle);
        title.setText(getResources().getString(R.string.something_wrong));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorDialog.dismiss();
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        errorDialog = builder.create();
        errorDialog.show();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ((BaseActivity) getActivity()).getSupportActionBar().show();
        ((BaseActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((BaseActivity) getActivity()).setDeleteVisible(false);
        ((BaseActivity) getActivity()).setDoneVisible(true);
        ((BaseActivity) getActivity()).setResetVisible(false);
        ((BaseActivity) getActivity()).setDeleteVisible(false);
        // Ads are made visible through whichever of the two activity types hosts the fragment.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).updateAdVisibility(true);
        } else if (getActivity() instanceof SubActivity) {
            ((SubActivity) getActivity()).updateAdVisibility(true);
        }
        View view = inflater.inflate(R.layout.frag_edit, container, false);
        // Binds the @BindView fields and @OnClick handler to the inflated layout; no view field
        // can be used before this line.
        ButterKnife.bind(this, view);
        return view;
    } //endregion

    {
        new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                togglePlayback();
                return true;
            }
        });
    }
}
