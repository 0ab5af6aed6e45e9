package com.ZALVATO.PhotoVideoEditor.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The editors' video preview: a VideoView that can loop and that tells a listener when playback
 * starts or pauses.
 */
public class MyVideoView extends VideoView {

    public interface OnPlayStateListener {
        void onPlayStateChanged(boolean playing);
    }

    private OnPlayStateListener playStateListener;
    private MediaPlayer player;
    private boolean looping;

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The player is kept when it is prepared, so setLooping also reaches a player that is already
     * playing.
     */
    @Override
    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                mp.setLooping(looping);
                if (listener != null) {
                    listener.onPrepared(mp);
                }
            }
        });
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setOnPlayStateListener(OnPlayStateListener listener) {
        this.playStateListener = listener;
    }

    public void play() {
        start();
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(true);
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (playStateListener != null) {
            playStateListener.onPlayStateChanged(false);
        }
    }
}
