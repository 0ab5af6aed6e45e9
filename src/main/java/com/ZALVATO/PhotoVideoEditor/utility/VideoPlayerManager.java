/*
 * Wraps ExoPlayer playback of one video at a time. The constructor prepares two data source
 * factories. setupPlayer builds a player, attaches it to the given PlayerView, turns the url into
 * a Uri and a media source by content type, and prepares it paused. startPlayback, seekTo and
 * setVolume act on that player, and releasePlayer frees it; every method except setVolume becomes
 * a no-op once the player is null.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.ZALVATO.PhotoVideoEditor.R;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class VideoPlayerManager {
    /**
     * Null before setupPlayer and after releasePlayer.
     */
    private SimpleExoPlayer player;
    private final DataSource.Factory dataSourceFactory;
    private final DataSource.Factory listeningDataSourceFactory;
    private PlayerControlView controlView;
    private long position;

    public VideoPlayerManager(Context context) {
        // The two factories differ only in the extra DefaultBandwidthMeter argument.
        // buildMediaSource passes listeningDataSourceFactory first and dataSourceFactory second.
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)));
        listeningDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)), new DefaultBandwidthMeter());
    }

    private MediaSource buildMediaSource(Uri uri) {
        // DASH, SmoothStreaming, HLS and other (progressive) files each build a different source.
        // Any other type (RTSP) throws IllegalStateException, which aborts setupPlayer.
        int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(listeningDataSourceFactory),dataSourceFactory).createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(listeningDataSourceFactory),dataSourceFactory).createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(listeningDataSourceFactory).createMediaSource(uri);
            case C.TYPE_OTHER:
                new DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true);
                return new ProgressiveMediaSource.Factory(listeningDataSourceFactory).createMediaSource(uri);
            default:
                throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * Each call builds a new player. The PlayerView passed in receives it; the view created here
     * is only kept in controlView.
     */
    public void setupPlayer(Context context, PlayerView playerView, String url) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // Each call builds a fresh player with adaptive track selection and a new bandwidth meter.
        player = new SimpleExoPlayer.Builder(context).setTrackSelector(new DefaultTrackSelector(context, videoTrackSelectionFactory)).setBandwidthMeter(bandwidthMeter).build();
        controlView = new PlayerControlView(context);
        controlView.setShowMultiWindowTimeBar(false);
        playerView.setPlayer(player);
        // A plain file path is escaped whole (Uri.encode escapes everything except letters, digits
        // and _-!.~'()*, including '/' and ':'), and its parsed path is the path again; an address
        // with a scheme (file://, http://) is parsed as it is.
        if (Uri.parse(url).getScheme() == null)
            url = Uri.encode(url);
        Uri uri = Uri.parse(url);
        MediaSource mediaSource = buildMediaSource(uri);
        // Prepared with playWhenReady false, so nothing plays until startPlayback.
        player.seekTo(position);
        player.prepare(mediaSource);
        player.setPlayWhenReady(false);
        player.setVolume(1f);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);
        playerView.setShowMultiWindowTimeBar(false);
    }

    /**
     * Reports playWhenReady, which is the intent to play: it stays true while buffering or after
     * the end of the media.
     */
    public boolean isPlaying() {
        if(player!=null)
            return player.getPlayWhenReady();
        return false;
    }

    public void startPlayback() {
        if(player!=null) {
            player.setPlayWhenReady(true);
        }
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * position is in milliseconds; it is logged even when there is no player.
     */
    public void seekTo(long position){
        Log.i("Timing0",""+position);
        if(player!=null) {
            player.seekTo(position);
        }
    }

    /**
     * Has no null check, so it must be called between setupPlayer and releasePlayer, or it throws
     * NullPointerException.
     */
    public void setVolume(float volume) {
        player.setVolume(volume);
    }

}
