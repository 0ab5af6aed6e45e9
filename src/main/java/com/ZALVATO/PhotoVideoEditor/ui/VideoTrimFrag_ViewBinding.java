package com.ZALVATO.PhotoVideoEditor.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ZALVATO.PhotoVideoEditor.R;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;

public class VideoTrimFrag_ViewBinding implements Unbinder {
    public VideoTrimFrag_ViewBinding(VideoTrimFrag videoTrimFrag, View view) {
        // Both views are required, so the trim listener can use progressBar and mVideoTrimmer
        // without null checks once bound.
        videoTrimFrag.mVideoTrimmer = Utils.findRequiredViewAsType(view, R.id.videoTrimView, "field 'mVideoTrimmer'", K4LVideoTrimmer.class);
        videoTrimFrag.progressBar = Utils.findRequiredView(view, R.id.progressBar, "field 'progressBar'");
    }
}
