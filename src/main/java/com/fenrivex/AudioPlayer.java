/*
 * Streams 16-bit PCM samples from a ShortBuffer to an AudioTrack in streaming mode, writing
 * fixed-size chunks from a background thread that play() starts. The constructor sizes the track
 * to hold at least one second of audio and sets a notification marker at the last frame. When the
 * marker fires, the player stops and calls the PlaybackListener. seekTo() stops playback, stores a
 * start frame and re-arms the marker relative to it, because the track's head position restarts
 * after a stop and flush. The writer thread and callers share the buffer position, the chunk array
 * and the running flag, so stop() joins the thread before flushing the track.
 */
package com.fenrivex;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.fenrivex.l.AudioSource;

import java.nio.Buffer;
import java.nio.ShortBuffer;

public class AudioPlayer {
    private ShortBuffer buffer;
    private int sampleRate;
    private int channels;
    private int frameCount;
    /**
     * Frame where the current playback run begins; the track's head position counts from zero
     * after each flush, so reported positions and the end marker are offset by this value.
     */
    private int startFrame;
    private AudioTrack track;
    private short[] chunk;
    /**
     * Read by the writer thread on every loop pass; volatile so that a false set in stop() is seen
     * there, and the loop ends after its current write.
     */
    private volatile boolean running;
    private float volume;
    private Thread playbackThread;
    private PlaybackListener listener;

    public interface PlaybackListener {
        void onFinished();
    }

    public AudioPlayer(AudioSource source) {
        this(source.getSamples(), source.getSampleRate(), source.getChannels(), source.getNumFrames());
    }

    public AudioPlayer(ShortBuffer buffer, int sampleRate, int channels, int frameCount) {
        this.buffer = buffer;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.frameCount = frameCount;
        this.startFrame = 0;
        this.volume = 1.0f;

        int channelConfig = channels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        // Buffer at least one second of audio.
        int bufferSize = channels * sampleRate * 2;
        int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize < bufferSize) {
            minBufferSize = bufferSize;
        }
        this.chunk = new short[minBufferSize / 2];
        this.track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, this.chunk.length * 2, AudioTrack.MODE_STREAM);
        // The marker is in frames counted from the last flush, so it fires as the final frame of
        // the source plays.
        this.track.setNotificationMarkerPosition(frameCount - 1);
        this.track.setPlaybackPositionUpdateListener(new AudioTrack.OnPlaybackPositionUpdateListener() {
            @Override
            public void onMarkerReached(AudioTrack track) {
                // stop() runs first, so the track is already stopped and flushed when the listener
                // is told that playback finished.
                AudioPlayer.this.stop();
                if (AudioPlayer.this.listener != null) {
                    AudioPlayer.this.listener.onFinished();
                }
            }

            @Override
            public void onPeriodicNotification(AudioTrack track) {
            }
        });
        this.playbackThread = null;
        this.running = true;
        this.listener = null;
    }

    public int getPositionMs() {
        // Example: startFrame 22050 at 44100 Hz with head position 44100 gives 66150 * (1000.0 /
        // 44100) = 1500 ms.
        return (int) ((this.startFrame + track.getPlaybackHeadPosition()) * (1000.0 / sampleRate));
    }

    public float getVolume() {
        return volume;
    }

    public boolean isPaused() {
        return track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED;
    }

    public boolean isPlaying() {
        return track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    public void pause() {
        if (isPlaying()) {
            this.track.pause();
        }
    }

    public void release() {
        stop();
        // After release the track cannot be used again, so no other method should be called on
        // this player.
        track.release();
    }

    public void seekTo(int positionMs) {
        boolean playing = isPlaying();
        stop();
        // Example at 44100 Hz: 1500 ms gives 1500 * 44.1 = 66150 frames; positions past the end
        // clamp to frameCount.
        startFrame = (int) (positionMs * (sampleRate / 1000.0));
        if (startFrame > frameCount) {
            startFrame = frameCount;
        }
        // Set relative to the new start because stop() flushed the track and its head position
        // starts again from zero.
        this.track.setNotificationMarkerPosition((frameCount - 1) - startFrame);
        // A track that was paused before the seek is left stopped, since stop() above ended both
        // states.
        if (playing) {
            play();
        }
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setVolume(float value) {
        volume = value;
        // API level 21 and later take a single volume; older levels set left and right to the same
        // value.
        if (Build.VERSION.SDK_INT >= 21) {
            this.track.setVolume(volume);
        } else {
            this.track.setStereoVolume(volume, volume);
        }
    }

    public void play() {
        if (isPlaying()) {
            return;
        }
        // A paused track still has its writer thread, which carries on once the track resumes.
        if (isPaused()) {
            this.track.play();
            return;
        }
        this.running = true;
        // Clears any data left from an earlier run so the new run starts exactly at startFrame.
        this.track.flush();
        this.track.play();
        this.playbackThread = new Thread() {
            @Override
            public void run() {
                ((Buffer) AudioPlayer.this.buffer).position(AudioPlayer.this.startFrame * AudioPlayer.this.channels);
                int end = AudioPlayer.this.frameCount * AudioPlayer.this.channels;
                while (AudioPlayer.this.buffer.position() < end && running) {
                    int remaining = end - AudioPlayer.this.buffer.position();
                    if (remaining >= AudioPlayer.this.chunk.length) {
                        AudioPlayer.this.buffer.get(AudioPlayer.this.chunk);
                    } else {
                        // Pad the last partial chunk with silence.
                        for (int i = remaining; i < AudioPlayer.this.chunk.length; i++) {
                            AudioPlayer.this.chunk[i] = 0;
                        }
                        AudioPlayer.this.buffer.get(AudioPlayer.this.chunk, 0, remaining);
                    }
                    // In streaming mode this call blocks until the chunk is queued, which paces
                    // the loop to playback speed. The full chunk is written even on the last,
                    // padded pass, so up to one chunk of silence follows the end marker.
                    AudioPlayer.this.track.write(AudioPlayer.this.chunk, 0, AudioPlayer.this.chunk.length);
                }
            }
        };
        this.playbackThread.start();
    }

    public void stop() {
        // Does nothing when the track is already stopped, so calling it again after the marker
        // callback has stopped playback changes nothing.
        if (isPlaying() || isPaused()) {
            this.running = false;
            this.track.pause();
            this.track.stop();
            if (this.playbackThread != null) {
                try {
                    // Joining before the flush ensures no write from the old thread lands in the
                    // track after it is cleared; an interrupt is ignored and the thread reference
                    // is dropped anyway.
                    this.playbackThread.join();
                } catch (InterruptedException e) {
                }
                this.playbackThread = null;
            }
            this.track.flush();
        }
    }
}
