/*
 * Handles the result of the step that trims music to the rendered video's length. The branch that
 * logs success either delivers the trimmed output or, when musicVolume is not exactly 1.0,
 * schedules a volume mix on the UI thread. The other branch falls back to the silent rendered
 * video.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.util.Log;

import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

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
            // A slider value of 100 gives exactly 1.0f, so no mix is needed and the trimmed file
            // is final.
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
    public void onProgress(final float progress) {
        final int round = Math.round(100.0f * progress);
        Log.e("progress1", round + "");
        if (round > 0 && round <= 100) {
            // Example: with thirdStageWeight 30, offset 70 and a report of 50%, the value is 30 *
            // 50 / 100 + 70 = 85. Values of 100 or more are never shown.
            final int shownProgress = owner.thirdStageWeight * round / 100 + owner.progressOffset;
            if (shownProgress > owner.progressOffset && shownProgress <= owner.firstStageWeight + owner.secondStageWeight + owner.thirdStageWeight && shownProgress < 100) {
                owner.updateProgress(shownProgress);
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
