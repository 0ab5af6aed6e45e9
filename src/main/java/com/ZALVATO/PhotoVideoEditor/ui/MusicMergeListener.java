package com.ZALVATO.PhotoVideoEditor.ui;

import android.util.Log;

import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

/**
 * Listener for the trim step. onStart is the success path: at exactly full volume the trimmed
 * result is final, and any other volume adds a mix. onComplete falls back to firstPath, the
 * rendered video without music.
 */
class MusicMergeListener implements ProgressListener {
    
    final PhotoToVideoActivity owner;
    final String outputPath;
    final String secondPath;
    final String firstPath;
    
    MusicMergeListener(final PhotoToVideoActivity owner, final String outputPath, final String secondPath, final String firstPath) {
        this.owner = owner;
        this.outputPath = outputPath;
        this.secondPath = secondPath;
        this.firstPath = firstPath;
    }
    
    @Override
    public void onStart() {
        try {
            Log.e("process3", "success");
            if (owner.musicVolume == 1.0f) {
                owner.onVideoReady(outputPath);
            }
            else {
                owner.runOnUiThread(new DelayedMergeRunnable(this));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void onProgress(final float n) {
        final int round = Math.round(100.0f * n);
        Log.e("progress1", round + "");
        if (round > 0 && round <= 100) {
            // The audio stage's share is added to the last shown value and kept below 100.
            final int n2 = owner.thirdStageWeight * round / 100 + owner.progressOffset;
            if (n2 > owner.progressOffset && n2 <= owner.firstStageWeight + owner.secondStageWeight + owner.thirdStageWeight && n2 < 100) {
                owner.updateProgress(n2);
            }
        }
    }
    
    @Override
    public void onComplete() {
        try {
            Log.e("process3", "fail");
            owner.onVideoReady(firstPath);
        }
        catch (Exception ex) {}
    }
}
