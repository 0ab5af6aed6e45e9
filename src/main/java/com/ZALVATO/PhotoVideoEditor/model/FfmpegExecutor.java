package com.ZALVATO.PhotoVideoEditor.model;

import Jni.FFmpegCmd;

/**
 * Runs the app's FFmpeg commands through FFmpegCmd. Durations are in microseconds; the listener
 * is called on FFmpeg's worker thread (onStart = success, onComplete = failure).
 */
public class FfmpegExecutor {

    /** cmd holds the arguments separated by single spaces, with or without a leading "ffmpeg". */
    public static void execute(String cmd, long durationUs, ProgressListener listener) {
        FFmpegCmd.exec(cmd.split(" "), durationUs, listener);
    }

    /**
     * Cuts startTime..endTime (ffmpeg times, for example "2.5" or "00:00:02.500") out of path into
     * a file beside it named after it with "_trim". duration is the cut's length in seconds;
     * startSeconds is not needed, as ffmpeg counts the output's time from 0.
     */
    public static void trim(String path, String startTime, String endTime, float startSeconds, float duration, ProgressListener listener) {
        int dot = path.lastIndexOf('.');
        String output = dot > path.lastIndexOf('/') ? path.substring(0, dot) + "_trim" + path.substring(dot) : path + "_trim";
        String[] cmd = {"ffmpeg", "-y", "-i", path, "-ss", startTime, "-to", endTime, "-preset", "ultrafast", output};
        FFmpegCmd.exec(cmd, (long) (duration * 1000000), listener);
    }
}
