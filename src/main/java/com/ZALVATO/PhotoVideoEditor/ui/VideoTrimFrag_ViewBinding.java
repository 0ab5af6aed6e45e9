/*
 * Assigns VideoTrimFrag's trimmer view and progress bar from the fragment's root view, failing
 * when either required id is missing, and nulls them on unbind.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class VideoTrimFrag_ViewBinding implements Unbinder {
    private VideoTrimFrag target;

    public VideoTrimFrag_ViewBinding(VideoTrimFrag videoTrimFrag, View view) {
        this.target = videoTrimFrag;
        videoTrimFrag.mVideoTrimmer = Utils.findRequiredViewAsType(view, R.id.videoTrimView, "field 'mVideoTrimmer'", K4LVideoTrimmer.class);
        videoTrimFrag.progressBar = Utils.findRequiredView(view, R.id.progressBar, "field 'progressBar'");
    }

    @Override
    public void unbind() {
        VideoTrimFrag target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw rather than run twice.
        this.target = null;

        target.mVideoTrimmer = null;
        target.progressBar = null;
    }
}
