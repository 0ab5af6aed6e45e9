package com.ZALVATO.PhotoVideoEditor.model;

/**
 * Progress of an FFmpeg job. onStart() reports success, onComplete() failure, and onProgress()
 * the share done, from 0 to 1.
 */
public interface ProgressListener {
    void onStart();

    void onProgress(float progress);

    void onComplete();
}
