package com.ZALVATO.PhotoVideoEditor.utility;

import Jni.FFmpegCmd;

import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

/**
 * FFmpeg steps of the photo slideshow export.
 */
public class FfmpegUtils {

    /**
     * Writes videoPath with audioPath as its sound track to outputPath. The video stream is copied
     * and keeps its length: the sound is encoded as AAC, padded with silence when shorter and cut
     * when longer. audioMs is the track's length, against which progress is reported.
     */
    public static void addAudio(String videoPath, String audioPath, String outputPath, int audioMs, ProgressListener listener) {
        String[] cmd = {"ffmpeg", "-y", "-i", videoPath, "-i", audioPath, "-map", "0:v:0", "-map", "1:a:0",
                "-c:v", "copy", "-af", "apad", "-c:a", "aac", "-shortest", outputPath};
        FFmpegCmd.exec(cmd, audioMs * 1000L, listener);
    }
}
