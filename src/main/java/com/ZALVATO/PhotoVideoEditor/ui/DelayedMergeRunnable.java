/*
 * Posts a MusicMergeRunnable on a new Handler after 500 ms, handing it this object so it can reach
 * the listener's paths.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.os.Handler;

class DelayedMergeRunnable implements Runnable {
    
    final MusicMergeListener listener;
    
    DelayedMergeRunnable(final MusicMergeListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        new Handler().postDelayed(new MusicMergeRunnable(this), 500L);
    }
}
