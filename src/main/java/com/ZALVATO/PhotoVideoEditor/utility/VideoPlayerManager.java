package com.ZALVATO.PhotoVideoEditor.utility;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ZALVATO.PhotoVideoEditor.R;
import com.google.android.exoplayer2.ui.PlayerView;

import f.d.a.a.j0;
import f.d.a.a.t0.t;
import f.d.a.a.t0.v;
import f.d.a.a.w0.r;
import f.d.a.a.x0.h0;

public class VideoPlayerManager {
    private j0 player;
    private final f.d.a.a.w0.k_2.a dataSourceFactory;
    private final f.d.a.a.w0.k_2.a listeningDataSourceFactory;
    private com.google.android.exoplayer2.ui.e_2 playerView;
    private long position;

    public VideoPlayerManager(Context context) {
        // The two factories differ only in the extra f.d.a.a.w0.p argument. buildMediaSource
        // passes listeningDataSourceFactory first and dataSourceFactory second.
        dataSourceFactory = new r(context, h0.L(context, context.getString(R.string.app_name)));
        listeningDataSourceFactory = new r(context, h0.L(context, context.getString(R.string.app_name)), new f.d.a.a.w0.p());
    }

    private v buildMediaSource(Uri uri) {
        // Cases 0 to 3 each build a different source. Any other value throws
        // IllegalStateException, which aborts setupPlayer.
        int type = h0.N(uri);
        switch (type) {
            case 0:
                return new f.d.a.a.t0.h0.f_2.d_2(new f.d.a.a.t0.h0.i_2.a(listeningDataSourceFactory),dataSourceFactory).a(uri);
            case 1:
                return new f.d.a.a.t0.j0.e_2.b(new f.d.a.a.t0.j0.b.a(listeningDataSourceFactory),dataSourceFactory).a(uri);
            case 2:
                return new f.d.a.a.t0.i0.l_2.b(listeningDataSourceFactory).a(uri);
            case 3:
                new f.d.a.a.p0.e_2().b(true);
                return new t.b(listeningDataSourceFactory).a(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Each call builds a new player. The PlayerView passed in receives it; the view created here
     * is only kept in playerView.
     */
    public void setupPlayer(Context context, PlayerView playerControlView, String url) {
        f.d.a.a.w0.p bandwidthMeter = new f.d.a.a.w0.p();
        f.d.a.a.v0.a.a_2 videoTrackSelectionFactory = new f.d.a.a.v0.a.a_2(bandwidthMeter);
        player = f.d.a.a.l_2.g(context, new f.d.a.a.v0.c_2(videoTrackSelectionFactory));
        playerView = new com.google.android.exoplayer2.ui.e_2(context);
        playerView.setShowMultiWindowTimeBar(false);
        playerControlView.setPlayer(player);
        // Uri.encode escapes everything except letters, digits and _-!.~'()*, including '/' and
        // ':'.
        url = Uri.encode(url);
        Uri uri = Uri.parse(url);
        v mediaSource = buildMediaSource(uri);
        // The stored position starts at 0 and is never changed by seekTo.
        player.S(position);
        player.o0(mediaSource);
        player.d(false);
        player.v0(1f);
        player.u(0);
        playerControlView.setShowMultiWindowTimeBar(false);
    }

    /**
     * Returns false when no player exists, including after releasePlayer.
     */
    public boolean isPlaying() {
        if(player!=null)
            return player.l();
        return false;
    }

    public void pausePlayback() {
        if(player!=null) {
            player.d(true);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // Nulling player makes the guarded methods no-ops afterwards and makes repeated calls
            // harmless.
            player.q0();
            player = null;
        }
    }

    public void seekTo(long position){
        Log.i("Timing0",""+position);
        if(player!=null) {
            player.S(position);
        }
    }

    /**
     * Requires setupPlayer to have run with no releasePlayer since, because player is dereferenced
     * without a check.
     */
    public void setVolume(float volume) {
        player.v0(volume);
    }

}
