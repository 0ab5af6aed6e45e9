/*
 * Replaces Robolectric's media shadows with versions that first register a file's ffprobe-measured
 * figures, so later reads of duration, size, tracks or frames return those figures. Retriever,
 * Player and Extractor each hook setDataSource. Their Uri overloads turn a file Uri into a path
 * and fall back to the stock shadow for other schemes. Video builds its own MediaPlayer on
 * setVideoPath to learn the duration, then simulates playback: the position is a stored offset
 * plus the uptime elapsed since start, and a delayed runnable on the main looper fires completion
 * at the end. Tests therefore advance playback by idling the main looper.
 */
package com.ZALVATO.PhotoVideoEditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * The device's media decoder, which Robolectric lacks: its media shadows decode nothing. Whenever
 * the app opens a file with MediaMetadataRetriever, MediaPlayer or MediaExtractor, the file's real
 * figures, measured with ffprobe (Fixtures.registerMedia), are handed to Robolectric's shadows
 * first: duration, size, the sound track, and a frame of the video's size at any time asked for;
 * a VideoView prepares and plays its file. Installed for every run through robolectric.properties.
 */
public final class DeviceMedia {
    /**
     * Holds only nested shadow classes and is never instantiated.
     */
    private DeviceMedia() {
    }

    /** A file Uri's path; a Uri without a scheme is a path, as the platform reads it. */
    private static String path(Uri uri) {
        return uri.getScheme() == null || "file".equals(uri.getScheme()) ? uri.getPath() : null;
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        /**
         * The file set last, kept so getFrameAtTime can fall back to a blank frame of its size; it
         * stays null after a Uri that is not a file.
         */
        private File file;

        @Implementation
        protected void setDataSource(String path) {
            file = new File(path);
            // Registration happens before the stock shadow's own setDataSource, so the data it
            // looks up for this source is already in place.
            Fixtures.registerMedia(file);
            super.setDataSource(path);
        }

        @Implementation
        protected void setDataSource(Context context, Uri uri) {
            String path = path(uri);
            if (path != null) {
                setDataSource(path);
            } else {
                super.setDataSource(context, uri);
            }
        }

        @Implementation
        protected Bitmap getFrameAtTime(long timeUs, int option) {
            Bitmap frame = super.getFrameAtTime(timeUs, option);
            // When the stock shadow has no frame for this time, a blank bitmap of the video's size
            // stands in. The result is still null for a file without video or after a non-file
            // Uri.
            return frame != null || file == null ? frame : Fixtures.frame(file);
        }

        @Implementation
        protected Bitmap getFrameAtTime() {
            // The no-argument form asks for time 0, for which registerMedia stores a frame.
            return getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Implementation
        protected void setDataSource(String path) throws IOException {
            // The file's duration is registered as media info first, so the stock shadow's prepare
            // finds it.
            Fixtures.registerMedia(new File(path));
            super.setDataSource(path);
        }

        @Implementation
        protected void setDataSource(Context context, Uri uri) throws IOException {
            String path = path(uri);
            if (path != null) {
                setDataSource(path);
            } else {
                super.setDataSource(context, uri);
            }
        }
    }

    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        /**
         * Paths already probed in this sandbox, so a track is added at most once per path; the
         * resetter clears the set between tests.
         */
        private static final Set<String> probed = new HashSet<>();

        @Resetter
        public static void forgetTracks() {
            // Clears the stock shadow's registered tracks together with the probed set, so both
            // are rebuilt in step.
            ShadowMediaExtractor.reset();
            probed.clear();
        }

        /** A file's sound track, once per file. */
        @Implementation
        protected void setDataSource(String path) {
            // probed.add returns true only the first time a path is seen, so repeats skip ffprobe.
            // The added track is always AAC at 44100 Hz with one channel and no sample bytes.
            if (probed.add(path) && Fixtures.soundOf(new File(path))) {
                addTrack(DataSource.toDataSource(path), MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), new byte[0]);
            }
            super.setDataSource(path);
        }
    }

    /**
     * A video preview that plays as a device's would: the file is prepared right after it is set,
     * the position moves with the clock while playing, and completion comes at the end.
     */
    @Implements(VideoView.class)
    public static class Video extends ShadowVideoView {
        /**
         * Timing runs on the main looper, whose clock Robolectric advances when tests idle it.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable completion = new Runnable() {
            @Override
            public void run() {
                // The position is pinned to the end and playback marked stopped before listeners
                // run, so they see isPlaying false and the full duration.
                position = duration;
                since = -1;
                if (getOnCompletionListener() != null) {
                    getOnCompletionListener().onCompletion(player);
                }
            }
        };
        private MediaPlayer player;
        private int duration;
        private int position;
        /**
         * Uptime at which playback last started; -1 while paused or stopped, which is the value
         * isPlaying tests.
         */
        private long since = -1;

        @Implementation
        protected void setVideoPath(String path) {
            super.setVideoPath(path);
            // A completion still pending from the previous file is cancelled, and the playback
            // state is reset.
            handler.removeCallbacks(completion);
            position = 0;
            since = -1;
            // A separate MediaPlayer, backed by the Player shadow, reads the duration registered
            // for this path.
            player = new MediaPlayer();
            try {
                player.setDataSource(path);
                player.prepare();
                duration = player.getDuration();
                setDuration(duration);
                // onPrepared is posted rather than called directly, so a listener set right after
                // setVideoPath still receives it once the looper runs.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getOnPreparedListener() != null) {
                            getOnPreparedListener().onPrepared(player);
                        }
                    }
                });
            } catch (IOException | RuntimeException unreadable) {
                if (getOnErrorListener() != null) {
                    getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            }
        }

        @Implementation
        protected void setVideoURI(Uri uri) {
            String path = path(uri);
            if (path != null) {
                setVideoPath(path);
            } else {
                super.setVideoURI(uri);
            }
        }

        @Implementation
        protected void start() {
            super.start();
            // Starting while already playing leaves the start time and the scheduled completion
            // unchanged.
            if (since < 0) {
                since = SystemClock.uptimeMillis();
                // Completion is due after the remaining time: a 5000 ms clip paused at 2000 ms
                // completes 3000 ms later. The delay is never negative.
                handler.postDelayed(completion, Math.max(0, duration - position));
            }
        }

        @Implementation
        protected void pause() {
            super.pause();
            // Elapsed time is folded into position before since is cleared, because
            // getCurrentPosition depends on since.
            position = getCurrentPosition();
            since = -1;
            handler.removeCallbacks(completion);
        }

        @Implementation
        protected void stopPlayback() {
            // Pausing first keeps the position and cancels completion before the stock shadow
            // stops.
            pause();
            super.stopPlayback();
        }

        @Implementation
        protected void seekTo(int msec) {
            // The play state is read before pause() clears it, so a seek during playback resumes
            // from the new position and reschedules completion.
            boolean playing = isPlaying();
            pause();
            // Seeks past the end are clamped to the duration.
            position = Math.min(msec, duration);
            if (playing) {
                start();
            }
        }

        @Implementation
        protected boolean isPlaying() {
            return since >= 0;
        }

        @Implementation
        protected int getCurrentPosition() {
            // While playing, the position is the stored offset plus the uptime elapsed, capped at
            // the duration: started at 2000 ms, 1500 ms ago, with a 3000 ms duration, gives 3000.
            return since < 0 ? position : (int) Math.min(duration, position + SystemClock.uptimeMillis() - since);
        }

        @Implementation
        protected int getDuration() {
            return duration;
        }
    }
}
