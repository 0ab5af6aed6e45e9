package com.ZALVATO.PhotoVideoEditor.utility;

/**
 * What PhotoAnimator reports while it plays: the start and end of every run, each photo change,
 * and, in recording mode, the start and the end of the recording with the time one photo plays.
 */
public interface AnimRecordListener {
    void onAnimationStarted();

    void onRecordingStarted();

    void onImageChanged();

    void onAnimationEnded();

    void onRecordingFinished(int durationMs);
}
