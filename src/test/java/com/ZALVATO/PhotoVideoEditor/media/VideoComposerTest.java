/*
 * Runs VideoComposer's FFmpeg jobs on media made for each test in the app's external Movies dir.
 * Each job reports to an Outcome listener from its worker thread, and the test blocks in await()
 * until the job signals its end. The output is then measured through Fixtures (duration, streams,
 * ffprobe fields) and the local helpers: meanVolume() for loudness and pixel() for one pixel's
 * colour. All jobs share the one composer instance from getInstance().
 */
package com.ZALVATO.PhotoVideoEditor.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.model.EffectItem;
import com.ZALVATO.PhotoVideoEditor.model.ProgressListener;

import org.junit.Before;
import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The FFmpeg jobs of VideoComposer, run by Debian's ffmpeg on clips made for the run; results
 * measured with ffprobe.
 */
@RunWith(AppTestRunner.class)
public class VideoComposerTest {
    private final VideoComposer composer = VideoComposer.getInstance();
    private Context context;
    private File dir;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
    }

    /** What a job reported on its worker thread. */
    static class Outcome implements ProgressListener {
        /**
         * Progress arrives on the job's thread while the test reads it after await(), hence the
         * synchronized list and the volatile flag.
         */
        final List<Float> progress = Collections.synchronizedList(new ArrayList<Float>());
        final CountDownLatch done = new CountDownLatch(1);
        volatile boolean success;

        /**
         * onStart is the success signal: it sets success and releases the latch, while onComplete
         * releases the latch with success left false, which the failure test expects.
         */
        @Override
        public void onStart() {
            success = true;
            done.countDown();
        }

        @Override
        public void onProgress(float value) {
            progress.add(value);
        }

        @Override
        public void onComplete() {
            done.countDown();
        }

        Outcome await() throws InterruptedException {
            // A job that never calls back fails the test after 120 s instead of hanging.
            assertTrue("no end callback", done.await(120, TimeUnit.SECONDS));
            return this;
        }
    }

    /** A clip as the screens describe it: (path, duration ms, width, height, rotation, thumbnail). */
    private static EffectItem item(File clip, int width, int height) {
        // The duration comes from the file itself; rotation is 0 and there is no thumbnail.
        return new EffectItem(clip.getPath(), (int) Fixtures.durationMs(clip), width, height, 0, null);
    }

    /** Mean loudness in dB of the file's sound from second `from`, for `length` seconds. */
    private static double meanVolume(File file, double from, double length) {
        // volumedetect prints its "mean_volume" line at info level, hence -v info. -vn drops the
        // picture and -f null discards the output, so only the log text is parsed.
        String out = Fixtures.run("ffmpeg", "-v", "info", "-ss", String.valueOf(from), "-t", String.valueOf(length),
                "-i", file.getPath(), "-vn", "-af", "volumedetect", "-f", "null", "-");
        Matcher m = Pattern.compile("mean_volume: (-?[\\d.]+|-inf) dB").matcher(out);
        assertTrue(out, m.find());
        // A silent span prints "-inf", which Double.parseDouble rejects, so it is mapped to
        // negative infinity.
        return m.group(1).equals("-inf") ? Double.NEGATIVE_INFINITY : Double.parseDouble(m.group(1));
    }

    /** The RGB colour of pixel (x, y) in the frame at 0.5 s. */
    private static byte[] pixel(File video, int x, int y) throws Exception {
        File raw = new File(video.getPath() + ".rgb");
        // Converting to rgb24 and cropping to 1x1 at (x, y) leaves one raw frame of exactly three
        // bytes: R, G, B.
        Fixtures.run("ffmpeg", "-v", "error", "-y", "-ss", "0.5", "-i", video.getPath(), "-vf",
                "format=rgb24,crop=1:1:" + x + ":" + y, "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "rgb24", raw.getPath());
        return Files.readAllBytes(raw.toPath());
    }

    private static boolean isRed(byte[] rgb) {
        // The loose thresholds allow for compression; for example (230, 20, 15) still counts as
        // red.
        return (rgb[0] & 0xff) > 200 && (rgb[1] & 0xff) < 60 && (rgb[2] & 0xff) < 60;
    }

    @Test
    public void compressReportsProgressAndGivesAPlayableFile() throws Exception {
        File clip = Fixtures.video(new File(dir, "in.mp4"), 4, 320, 240, true);
        File out = new File(dir, "compressed.mp4");

        Outcome o = new Outcome();
        composer.compressVideo(context, item(clip, 320, 240), out.getPath(), "24", o);

        assertTrue(o.await().success);
        assertFalse(o.progress.isEmpty());
        for (float p : o.progress) {
            assertTrue("progress " + p, p >= 0f && p <= 1f);
        }
        // The last report must be past 0.9, so progress nearly reaches the end rather than
        // stopping early.
        assertTrue(o.progress.get(o.progress.size() - 1) > 0.9f);
        Fixtures.run("ffmpeg", "-v", "error", "-i", out.getPath(), "-f", "null", "-");
        // The 200 ms tolerance accepts anything from 3.8 s to 4.2 s for the 4 s input.
        assertEquals(4000, Fixtures.durationMs(out), 200);
        assertTrue(Fixtures.hasAudio(out));
    }

    @Test
    public void aFileFfmpegCannotReadReportsFailure() throws Exception {
        File broken = new File(dir, "broken.mp4");
        Files.write(broken.toPath(), "not a video".getBytes());

        Outcome o = new Outcome();
        composer.compressVideo(context, new EffectItem(broken.getPath(), 1000, 320, 240, 0, null),
                new File(dir, "never.mp4").getPath(), "20", o);

        // The job must end through onComplete rather than onStart when ffmpeg cannot read its
        // input.
        assertFalse(o.await().success);
    }

    @Test
    public void trimVideoKeepsTheRange() throws Exception {
        File clip = Fixtures.video(new File(dir, "long.mp4"), 6, 320, 240, true);

        Outcome o = new Outcome();
        // The output is expected next to the input with "_trim" added to its name: "long.mp4"
        // becomes "long_trim.mp4", and the span from 1 s to 4 s gives 3 s.
        composer.trimVideo(context, item(clip, 320, 240), "1", "4", 1f, 3f, o);

        assertTrue(o.await().success);
        assertEquals(3000, Fixtures.durationMs(new File(dir, "long_trim.mp4")), 200);
    }

    @Test
    public void speedTwoHalvesTheDuration() throws Exception {
        File clip = Fixtures.video(new File(dir, "in.mp4"), 4, 320, 240, true);
        File out = new File(dir, "fast.mp4");

        Outcome o = new Outcome();
        composer.changeSpeed(context, item(clip, 320, 240), out.getPath(), 2.0f, o);

        assertTrue(o.await().success);
        // Speed 2.0 on a 4 s clip gives 4 / 2 = 2 s.
        assertEquals(2000, Fixtures.durationMs(out), 200);
        // progress is measured against the output's length, so it reaches the end
        assertTrue(Collections.max(o.progress) > 0.9f);
    }

    @Test
    public void mixAudioGivesSoundOverTheWholeVideo() throws Exception {
        File music = Fixtures.audio(new File(dir, "music.m4a"), 2);
        // A video with its own sound: the music is mixed into it, both at volume 1.
        File withSound = Fixtures.video(new File(dir, "sound.mp4"), 4, 320, 240, true);
        File mixed = new File(dir, "mixed.mp4");
        Outcome o = new Outcome();
        composer.mixAudio(context, item(withSound, 320, 240), music.getPath(), mixed.getPath(), 1f, 1f, o);
        assertTrue(o.await().success);
        assertEquals(4000, Fixtures.durationMs(mixed), 200);
        // The first second must be over 1 dB louder than the original, showing the music was
        // added. At 3–4 s the 2 s music has ended, but the video's own sound keeps the level above
        // -40 dB.
        assertTrue(meanVolume(mixed, 0, 1) > meanVolume(withSound, 0, 1) + 1);
        assertTrue(meanVolume(mixed, 3, 1) > -40);

        // A silent video gets the music alone, cut to the video's length.
        File longMusic = Fixtures.audio(new File(dir, "long.m4a"), 6);
        File silent = Fixtures.video(new File(dir, "silent.mp4"), 4, 320, 240, false);
        File scored = new File(dir, "scored.mp4");
        o = new Outcome();
        // Music of 6 s on a 4 s silent clip must come out at 4 s, with sound still present in the
        // last second.
        composer.mixAudio(context, item(silent, 320, 240), longMusic.getPath(), scored.getPath(), 0.1f, 1f, o);
        assertTrue(o.await().success);
        assertEquals(4000, Fixtures.durationMs(scored), 200);
        assertTrue(meanVolume(scored, 3, 1) > -40);
    }

    @Test
    public void mergeClipsJoinsClipsWithSoundIntoTheAskedSquare() throws Exception {
        File wide = Fixtures.video(new File(dir, "wide.mp4"), 2, 320, 240, true);
        File tall = Fixtures.video(new File(dir, "tall.mp4"), 3, 240, 320, true);
        // The square orientation is set on the shared composer before merging, and the output is
        // checked at 720x720.
        composer.setOrientation(VideoComposer.Orientation.SQUARE);

        // Without blur the wide clip is padded with the colour above and below it.
        File padded = new File(dir, "padded.mp4");
        Outcome o = new Outcome();
        composer.mergeClips(context, false, "#FF0000", Arrays.asList(item(wide, 320, 240), item(tall, 240, 320)),
                new VideoComposer.ComposeOptionsBuilder(padded.getPath()), o);
        assertTrue(o.await().success);
        assertEquals("720", Fixtures.probe(padded, "v", "stream=width"));
        assertEquals("720", Fixtures.probe(padded, "v", "stream=height"));
        // The clips last 2 s and 3 s, so the join should last 5 s, within 300 ms.
        assertEquals(5000, Fixtures.durationMs(padded), 300);
        assertTrue(Fixtures.hasAudio(padded));
        // The frame at 0.5 s is from the wide clip. Scaled to 720 wide, 320x240 becomes 720x540,
        // leaving 90 px bands above and below, so (10, 10) falls in the red band.
        assertTrue(isRed(pixel(padded, 10, 10)));

        // With blur the border is the blurred clip instead.
        File blurred = new File(dir, "blurred.mp4");
        o = new Outcome();
        composer.mergeClips(context, true, "#FF0000", Arrays.asList(item(wide, 320, 240), item(tall, 240, 320)),
                new VideoComposer.ComposeOptionsBuilder(blurred.getPath()), o);
        assertTrue(o.await().success);
        assertEquals("720", Fixtures.probe(blurred, "v", "stream=width"));
        assertEquals(5000, Fixtures.durationMs(blurred), 300);
        // With blur the same band shows the blurred clip, so the pixel is no longer red.
        assertFalse(isRed(pixel(blurred, 10, 10)));
    }
}
