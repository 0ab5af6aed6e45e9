/*
 * Decodes a whole sound file up front into one in-memory buffer of interleaved 16-bit samples,
 * along with its sample rate, channel count and frame count. The constructor does all the work: it
 * selects a track with MediaExtractor, feeds that track's compressed samples into a MediaCodec
 * decoder, collects every decoded output byte and then wraps the bytes as shorts. The getters only
 * return what the constructor stored. The rate and channel figures come from the container first,
 * and are replaced if the decoder announces a different output format.
 */
package com.fenrivex.l;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * A sound file decoded to interleaved 16-bit PCM by the platform's MediaExtractor and MediaCodec,
 * held whole in memory for AudioPlayer.
 */
public class AudioSource {
    /**
     * Each dequeue call waits at most this many microseconds (10 ms) before returning a negative
     * index, so the loop keeps alternating between feeding input and draining output.
     */
    private static final long TIMEOUT_US = 10000;

    private final ShortBuffer samples;
    private int sampleRate;
    private int channels;
    /**
     * Samples per channel: the total count of 16-bit samples divided by the channel count, so
     * 88200 stereo samples give 44100 frames.
     */
    private final int numFrames;

    /** Decodes the first audio track of the file at path. */
    public AudioSource(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        extractor.setDataSource(path);
        MediaFormat format = null;
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat f = extractor.getTrackFormat(i);
            if (f.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                // Selecting the track makes readSampleData below return that track's samples; the
                // loop stops at the first match.
                extractor.selectTrack(i);
                format = f;
                break;
            }
        }
        if (format == null) {
            // The extractor is released before throwing, because the caller never receives an
            // object through which it could be released.
            extractor.release();
            throw new IOException("No audio track in " + path);
        }
        sampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

        MediaCodec codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, 0);
        codec.start();
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        // A reusable copy buffer that grows only when an output chunk is larger than any seen
        // before; it starts empty, so the first non-empty output allocates it.
        byte[] chunk = new byte[0];
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        boolean outputDone = false;
        // Input and output share one loop. Stopping when input runs out would lose the audio still
        // inside the decoder, so the loop ends only when an output buffer carries the
        // end-of-stream flag.
        while (!outputDone) {
            if (!inputDone) {
                int in = codec.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                    // A negative size means the extractor has no samples left. An empty buffer
                    // flagged end-of-stream tells the decoder to flush what it holds, and no
                    // further input is offered.
                    if (size < 0) {
                        codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // The sample is queued with its presentation time, then the extractor
                        // advances so the next read gets the following sample.
                        codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
            // Other negative results, such as a timeout, are simply retried on the next pass.
            if (out >= 0) {
                if (info.size > 0) {
                    ByteBuffer buffer = codec.getOutputBuffer(out);
                    // Decoded data starts at info.offset and spans info.size bytes, so the buffer
                    // is positioned there before copying.
                    buffer.position(info.offset);
                    if (chunk.length < info.size) {
                        chunk = new byte[info.size];
                    }
                    buffer.get(chunk, 0, info.size);
                    pcm.write(chunk, 0, info.size);
                }
                // The buffer goes back to the codec in every case, empty or not; false means
                // nothing is rendered to a surface.
                codec.releaseOutputBuffer(out, false);
                outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
            } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The decoder's output may differ from the container's figures (e.g. HE-AAC).
                MediaFormat outFormat = codec.getOutputFormat();
                sampleRate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            }
        }
        // The codec and extractor are released only after all output has been copied into pcm.
        codec.stop();
        codec.release();
        extractor.release();

        // MediaCodec writes PCM in the platform's byte order.
        samples = ByteBuffer.wrap(pcm.toByteArray()).order(ByteOrder.nativeOrder()).asShortBuffer();
        // The frame count uses the final channel count, which may be the decoder's figure rather
        // than the container's.
        numFrames = samples.capacity() / channels;
    }

    public ShortBuffer getSamples() {
        return samples;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    public int getNumFrames() {
        return numFrames;
    }
}
