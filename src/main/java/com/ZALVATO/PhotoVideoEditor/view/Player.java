package com.ZALVATO.PhotoVideoEditor.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The video preview of the clip screens (EditFrag, CompressFrag, SpeedClass): a VideoView.
 */
public class Player extends VideoView {

    public Player(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called first by the screens' prepared listeners: the picture is drawn at the video's own
     * size and scaled into the view.
     */
    public void onPrepared(MediaPlayer mp) {
        if (mp.getVideoWidth() > 0 && mp.getVideoHeight() > 0) {
            getHolder().setFixedSize(mp.getVideoWidth(), mp.getVideoHeight());
        }
        requestLayout();
    }
}
