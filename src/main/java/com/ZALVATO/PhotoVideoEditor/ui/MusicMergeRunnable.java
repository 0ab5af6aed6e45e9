/*
 * Runs the volume mix for a MusicMergeListener's trimmed video and audio paths. It does so only
 * when the owning activity is not finishing and, from API 17, not destroyed. Any exception from
 * the mix call is logged and dropped.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.os.Build;
import android.util.Log;

class MusicMergeRunnable implements Runnable {

    final DelayedMergeRunnable parent;

    MusicMergeRunnable(final DelayedMergeRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !parent.listener.owner.isDestroyed()) && !parent.listener.owner.isFinishing()
                && parent.listener.owner != null) {
            try {
                Log.e("to", "run");
                final MusicMergeListener listener = parent.listener;
                listener.owner.mixAudioWithVolume(listener.outputPath, listener.secondPath);
            } catch (Exception ex) {
                Log.e("ex", "" + ex.getMessage());
                ex.printStackTrace();
            }
        }
    }
}
