/*
 * Stand-in for the K4L video trimmer library's view (not served here): a video preview (a tap
 * plays or pauses it), two bars for the range's start and end (in ms, children 1 and 2), and a
 * line telling the range. Save cuts the range with ffmpeg into the destination folder as
 * TrimVideo_<time>.mp4.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import Jni.FFmpegCmd;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * A vertical layout holding a VideoView preview, start and end SeekBars in milliseconds, and a
 * range line. One shared listener keeps start at or before end and the span within maxDurationMs,
 * moving the other bar when needed. setVideoURI with a file Uri, or setUri2, reads the duration
 * and resets the range to 0..min(duration, max). onSaveClicked runs ffmpeg through FFmpegCmd.exec
 * and turns its onStart (exit 0) into getResult and its onComplete into onError. Both of those
 * calls arrive on ffmpeg's worker thread.
 */
public class K4LVideoTrimmer extends LinearLayout {
    private static final int MIN_RANGE_MS = 1000;
    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView info;
    private String sourcePath;
    private String destinationPath;
    private int maxDurationMs = Integer.MAX_VALUE;
    private OnTrimVideoListener trimListener;
    private OnK4LVideoListener videoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        videoView = new VideoView(context);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        info = new TextView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(startBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(endBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        info.setVisibility(GONE);
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.seekTo(startBar.getProgress());
                if (videoListener != null) {
                    videoListener.onVideoPrepared();
                }
            }
        });
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The range keeps start before end and is at most the longest allowed cut.
                if (seekBar == startBar) {
                    if (progress > endBar.getProgress()) {
                        endBar.setProgress(progress);
                    } else if (endBar.getProgress() - progress > maxDurationMs) {
                        endBar.setProgress(progress + maxDurationMs);
                    }
                    videoView.seekTo(progress);
                } else if (progress < startBar.getProgress()) {
                    startBar.setProgress(progress);
                } else if (progress - startBar.getProgress() > maxDurationMs) {
                    startBar.setProgress(progress - maxDurationMs);
                }
                showRange();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);
    }

    /** The longest cut, in seconds. */
    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    /** The preview's source; a file Uri is also the file that save cuts. */
    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
        if ("file".equals(uri.getScheme())) {
            setSource(uri.getPath());
        }
    }

    /** The file that save cuts, when the preview plays it through another Uri. */
    public void setUri2(Uri uri) {
        setSource(uri.getPath());
    }

    public void setDestinationPath(String path) {
        destinationPath = path;
    }

    public void setVideoInformationVisibility(boolean visible) {
        info.setVisibility(visible ? VISIBLE : GONE);
    }

    /** The whole video is the range at first, up to the longest cut. */
    private void setSource(String path) {
        sourcePath = path;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        int durationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        startBar.setMax(durationMs);
        endBar.setMax(durationMs);
        startBar.setProgress(0);
        endBar.setProgress(Math.min(durationMs, maxDurationMs));
        showRange();
    }

    private void showRange() {
        info.setText(String.format(Locale.US, "%.1f s - %.1f s (%.1f s)", startBar.getProgress() / 1000f,
                endBar.getProgress() / 1000f, (endBar.getProgress() - startBar.getProgress()) / 1000f));
    }

    /** Cuts the chosen range; the listener gets the new file, or "error" for a range under 1 s. */
    public void onSaveClicked() {
        final int startMs = startBar.getProgress();
        final int lengthMs = endBar.getProgress() - startMs;
        if (lengthMs < MIN_RANGE_MS) {
            trimListener.onError("error");
            return;
        }
        videoView.pause();
        trimListener.onTrimStarted();
        String name = "TrimVideo_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        final File output = new File(destinationPath, name);
        String[] cmd = {"ffmpeg", "-y", "-ss", String.format(Locale.US, "%.3f", startMs / 1000f), "-i", sourcePath,
                "-t", String.format(Locale.US, "%.3f", lengthMs / 1000f), "-preset", "ultrafast", output.getPath()};
        FFmpegCmd.exec(cmd, lengthMs * 1000L, new ProgressListener() {
            @Override
            public void onStart() {
                trimListener.getResult(Uri.fromFile(output), true);
            }

            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onComplete() {
                trimListener.onError("Trimming failed");
            }
        });
    }

    /** Stops the preview and tells the listener. */
    public void onCancelClicked() {
        videoView.stopPlayback();
        trimListener.cancelAction();
    }

    /** Releases the preview. */
    public void destroy() {
        videoView.stopPlayback();
    }
}
