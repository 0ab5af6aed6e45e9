package com.ZALVATO.PhotoVideoEditor.utility;

import android.content.Context;

import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

import java.io.File;
import java.util.Locale;

import Jni.FFmpegCmd;
import Jni.VideoInfo;

/**
 * The FFmpeg steps of an animated slideshow: frames to video, and the music looped, put under the
 * video and mixed. Each step reports through the listener on FFmpeg's worker thread (onStart =
 * success, onComplete = failure).
 */
public class VideoHelper {

    /** A new path in dir for a track: a time stamp, then suffix, as an .m4a file. */
    public static String createTempPath(String dir, String suffix) {
        return new File(dir, "audio_" + System.currentTimeMillis() + suffix + ".m4a").getPath();
    }

    /** Copies the raw resource to dir/name.mp3 and returns that path, or null when it fails. */
    public static String extractRawAudio(Context context, int rawId, String dir, String name) {
        File file = new File(dir, name + ".mp3");
        try {
            FileHelper.copy(context.getResources().openRawResource(rawId), file);
            return file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Repeats audio until it covers the video's length, into out (AAC). */
    public static void loopAudio(String video, String audio, String out, ProgressListener listener) {
        long us = VideoInfo.getDuration(video);
        FFmpegCmd.exec(new String[]{"ffmpeg", "-y", "-stream_loop", "-1", "-i", audio, "-t", seconds(us), "-vn",
                "-c:a", "aac", out}, us, listener);
    }

    /** The video, copied as it is, with audio cut at ms milliseconds as its sound. */
    public static void trimAudio(String video, String audio, String out, int ms, ProgressListener listener) {
        FFmpegCmd.exec(new String[]{"ffmpeg", "-y", "-i", video, "-t", seconds(ms * 1000L), "-i", audio,
                "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-c:a", "aac", out}, VideoInfo.getDuration(video), listener);
    }

    /** The video with its own sound at videoVolume mixed with audio at audioVolume (1 = as it is). */
    public static void mixAudio(String video, String audio, String out, float videoVolume, float audioVolume,
                                ProgressListener listener) {
        String filter = String.format(Locale.US,
                "[0:a]volume=%.2f[a0];[1:a]volume=%.2f[a1];[a0][a1]amix=inputs=2:duration=first:normalize=0[a]",
                videoVolume, audioVolume);
        FFmpegCmd.exec(new String[]{"ffmpeg", "-y", "-i", video, "-i", audio, "-filter_complex", filter,
                "-map", "0:v", "-map", "[a]", "-c:v", "copy", "-c:a", "aac", out}, VideoInfo.getDuration(video), listener);
    }

    /**
     * Encodes the numbered pictures of pattern (image%3d.jpg: image000.jpg, image001.jpg, ...) at
     * fps into an H.264 video; odd sizes are cut to even ones, as the encoder needs.
     */
    public static String[] buildImageSequenceCommand(String pattern, String out, int fps) {
        return new String[]{"ffmpeg", "-y", "-framerate", String.valueOf(fps), "-i", pattern,
                "-vf", "scale=trunc(iw/2)*2:trunc(ih/2)*2", "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", out};
    }

    private static String seconds(long us) {
        return String.format(Locale.US, "%.3f", us / 1000000.0);
    }
}
