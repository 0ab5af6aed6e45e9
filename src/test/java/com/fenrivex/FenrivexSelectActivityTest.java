/*
 * Tests the FenrivexSelectActivity music picker and AudioPlayer without device media.
 * MediaStoreProvider lists generated MP3 files, ShadowMediaExtractor serves the PCM that ffmpeg
 * decoded from each one, and a registered MP3 decoder copies that PCM through unchanged. PcmTrack
 * collects every sample written to any AudioTrack, so a test can compare what was played with what
 * was decoded. Playback writes arrive from outside the test's control, so tests poll for up to 10
 * s of real time with short sleeps, idling the main looper between checks.
 */
package com.fenrivex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import org.robolectric.RuntimeEnvironment;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.MediaStoreProvider;
import com.ZALVATO.PhotoVideoEditor.R;
import com.fenrivex.l.AudioSource;

import org.junit.Before;
import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(AppTestRunner.class)
// The pickers are an island: they run on a plain Application while MyApplication waits for the rest.
@Config(shadows = FenrivexSelectActivityTest.PcmTrack.class)
public class FenrivexSelectActivityTest {
    /** The device's speaker: keeps the 16-bit samples written to any AudioTrack. */
    @Implements(AudioTrack.class)
    public static class PcmTrack extends ShadowAudioTrack {
        /**
         * Shared by every AudioTrack and emptied in setUp. Each write builds a new, longer array
         * under the class lock and swaps it in whole.
         */
        static short[] written = new short[0];

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
            synchronized (PcmTrack.class) {
                short[] all = Arrays.copyOf(written, written.length + size);
                System.arraycopy(data, offset, all, written.length, size);
                written = all;
            }
            return size;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private final File dir = context.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
    private MediaStoreProvider store;

    @Before
    public void setUp() {
        // A fresh MediaStore for each test, so the picker lists only the tracks that test adds.
        store = MediaStoreProvider.install();
        PcmTrack.written = new short[0];
        // The device's MP3 decoder: the extractor hands out the PCM that ffmpeg decoded, passed through.
        ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_AUDIO_MPEG,
                new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
    }

    /** An MP3 tone listed in the MediaStore; returns its samples as a device's decoder gives them. */
    private short[] track(String name, double seconds) throws Exception {
        // The file is listed in the MediaStore, decoded by ffmpeg to 16-bit little-endian PCM, and
        // registered with the extractor under the sample rate and channel count ffprobe reports.
        // For instance, 1 s at 44100 Hz in stereo is 176,400 bytes, which gives 88,200 shorts.
        File mp3 = Fixtures.audio(new File(dir, name + ".mp3"), seconds);
        store.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mp3);
        File raw = new File(dir, name + ".pcm");
        Fixtures.run("ffmpeg", "-v", "error", "-y", "-i", mp3.getPath(), "-f", "s16le", raw.getPath());
        byte[] pcm = Files.readAllBytes(raw.toPath());
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG,
                Integer.parseInt(Fixtures.probe(mp3, "a", "stream=sample_rate")),
                Integer.parseInt(Fixtures.probe(mp3, "a", "stream=channels")));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(mp3.getPath()), format, pcm);
        short[] samples = new short[pcm.length / 2];
        ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    /** Starts the picker as the editors do. */
    private FenrivexSelectActivity start() {
        // ACTION_GET_CONTENT is the action the editors use. Idling afterwards lets the picker's
        // posted work run before the list is read.
        Intent intent = new Intent(context, FenrivexSelectActivity.class).setAction(Intent.ACTION_GET_CONTENT);
        FenrivexSelectActivity activity = Robolectric.buildActivity(FenrivexSelectActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(FenrivexSelectActivity activity, int position) {
        ListView list = activity.findViewById(R.id.fenrivex_list);
        // Uses the list child at the same index as the position, which matches only while the list
        // is not scrolled. Both lists here are short enough for that.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void previewsATrackAndReturnsItWithVolumeAndLoop() throws Exception {
        track("first", 1);
        short[] second = track("second", 1.5);
        FenrivexSelectActivity activity = start();
        assertEquals(2, ((ListView) activity.findViewById(R.id.fenrivex_list)).getCount());

        // Taps the second item, whose samples are in `second`.
        tap(activity, 1);
        long end = System.currentTimeMillis() + 10000;
        while (PcmTrack.written.length < second.length && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The last chunk is padded with silence.
        assertArrayEquals(second, Arrays.copyOf(PcmTrack.written, second.length));
        Button play = activity.findViewById(R.id.fenrivex_play);
        // The button reads "pause" while the track is playing, and a click switches it back to
        // "play".
        assertEquals(context.getString(R.string.fenrivex_pause), play.getText().toString());
        play.performClick();
        assertEquals(context.getString(R.string.fenrivex_play), play.getText().toString());

        ((SeekBar) activity.findViewById(R.id.fenrivex_volume)).setProgress(40);
        activity.findViewById(R.id.fenrivex_loop).performClick();
        activity.findViewById(R.id.fenrivex_choose).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent data = shadowOf(activity).getResultIntent();
        // The result's Uri is the picked file itself and points at an existing file.
        assertEquals(Uri.fromFile(new File(dir, "second.mp3")), data.getData());
        assertTrue(new File(data.getData().getPath()).isFile());
        assertEquals(0.4f, data.getFloatExtra("volume", 1), 0.001f);
        assertFalse(data.getBooleanExtra("loop", true));
    }

    @Test
    public void playAfterPauseGoesOnWithoutWritingTheTrackAgain() throws Exception {
        short[] tone = track("tone", 1);
        // Uses AudioPlayer directly with no activity, so there is no main looper to idle and the
        // loop only sleeps.
        AudioPlayer player = new AudioPlayer(new AudioSource(new File(dir, "tone.mp3").getPath()));
        player.play();
        long end = System.currentTimeMillis() + 10000;
        while (PcmTrack.written.length < tone.length && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        int written = PcmTrack.written.length;
        player.pause();
        player.play();
        Thread.sleep(500);
        player.release();
        // Pausing and playing again within 500 ms adds no samples, and the whole tone appears
        // exactly once at the start.
        assertEquals(written, PcmTrack.written.length);
        assertArrayEquals(tone, Arrays.copyOf(PcmTrack.written, tone.length));
    }

    @Test
    public void aTrackThatCannotBeDecodedReportsAnError() throws Exception {
        // A damaged file: the decoder finds no audio in it.
        File broken = new File(dir, "broken.mp3");
        Files.write(broken.toPath(), "not a sound".getBytes());
        store.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, broken);
        FenrivexSelectActivity activity = start();

        tap(activity, 0);
        long end = System.currentTimeMillis() + 10000;
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The failure shows something_went_wrong as a toast, and no sample reaches the AudioTrack.
        assertEquals(context.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());
        assertEquals(0, PcmTrack.written.length);
    }
}
