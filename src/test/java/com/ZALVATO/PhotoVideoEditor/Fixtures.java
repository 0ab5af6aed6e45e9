package com.ZALVATO.PhotoVideoEditor;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/**
 * Media made for a test with Debian's ffmpeg, and the device's part that Robolectric lacks: its
 * media shadows decode nothing, so the real figures of a file (measured with ffprobe) are handed to
 * them, as a device's decoder would report them.
 */
public final class Fixtures {
    private Fixtures() {
    }

    /**
     * Runs the main looper, a little of its clock at a time with short real pauses for the worker
     * threads (ffmpeg, Glide, ExoPlayer), until done; fails after two minutes.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 120_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs a command; returns its standard output, or throws with its output when it fails. */
    public static String run(String... cmd) {
        try {
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            StringBuilder out = new StringBuilder();
            try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) {
                    out.append(line).append('\n');
                }
            }
            if (p.waitFor() != 0) {
                throw new AssertionError(String.join(" ", cmd) + "\n" + out);
            }
            return out.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static File ffmpeg(File out, String... args) {
        out.getParentFile().mkdirs();
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(Arrays.asList(args));
        cmd.add(out.getAbsolutePath());
        run(cmd.toArray(new String[0]));
        return out;
    }

    /** A test-pattern clip, with a tone as its sound track when withAudio. */
    public static File video(File out, double seconds, int width, int height, boolean withAudio) {
        String src = "testsrc=duration=" + seconds + ":size=" + width + "x" + height + ":rate=25";
        if (withAudio) {
            return ffmpeg(out, "-f", "lavfi", "-i", src, "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds,
                    "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
        }
        return ffmpeg(out, "-f", "lavfi", "-i", src, "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p");
    }

    /** A tone; the container follows the file's extension (.mp3, .m4a, .wav). */
    public static File audio(File out, double seconds) {
        return ffmpeg(out, "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds);
    }

    /** A still picture of one colour (a colour name or 0xRRGGBB); the format follows the extension. */
    public static File photo(File out, int width, int height, String color) {
        return ffmpeg(out, "-f", "lavfi", "-i", "color=c=" + color + ":s=" + width + "x" + height, "-frames:v", "1");
    }

    /** ffprobe's value of one entry, for example "format=duration" or "stream=width". */
    public static String probe(File file, String streams, String entry) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffprobe", "-v", "error"));
        if (streams != null) {
            cmd.addAll(Arrays.asList("-select_streams", streams));
        }
        cmd.addAll(Arrays.asList("-show_entries", entry, "-of", "default=nw=1:nk=1", file.getAbsolutePath()));
        return run(cmd.toArray(new String[0])).trim().split("\n")[0].trim();
    }

    public static long durationMs(File file) {
        return Math.round(Double.parseDouble(probe(file, null, "format=duration")) * 1000);
    }

    public static boolean hasAudio(File file) {
        return !probe(file, "a", "stream=index").isEmpty();
    }

    /** What ffprobe measured of one version of a file: duration, sound, and the picture's size. */
    private static final class Figures {
        long durationMs;
        boolean audio;
        int width;
        int height;
    }

    private static final Map<String, Figures> measured = new ConcurrentHashMap<>();

    /** ffprobe's figures of the file, measured once per version of it; null for no media file. */
    private static Figures measure(File file) {
        String key = file.getAbsolutePath() + ':' + file.length() + ':' + file.lastModified();
        Figures figures = measured.get(key);
        if (figures == null && file.isFile()) {
            try {
                figures = new Figures();
                figures.durationMs = durationMs(file);
                figures.audio = hasAudio(file);
                String width = probe(file, "v", "stream=width");
                if (!width.isEmpty()) {
                    figures.width = Integer.parseInt(width);
                    figures.height = Integer.parseInt(probe(file, "v", "stream=height"));
                }
                measured.put(key, figures);
            } catch (AssertionError | NumberFormatException notMedia) {
                return null;
            }
        }
        return figures;
    }

    /**
     * Tells Robolectric's MediaMetadataRetriever and MediaPlayer what a device would read from the
     * file: duration, size, rotation, sound, and a first frame of that size.
     * Returns false, registering nothing, when ffprobe can't read the file.
     */
    public static boolean registerMedia(File file) {
        Figures figures = measure(file);
        if (figures == null) {
            return false;
        }
        DataSource ds = DataSource.toDataSource(file.getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(figures.durationMs));
        if (figures.audio) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
        }
        if (figures.width > 0) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(figures.width));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(figures.height));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
            ShadowMediaMetadataRetriever.addFrame(ds, 0, frame(file));
        }
        ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo((int) figures.durationMs, 0));
        return true;
    }

    /** Whether ffprobe finds a sound track; false for no media file. */
    static boolean soundOf(File file) {
        Figures figures = measure(file);
        return figures != null && figures.audio;
    }

    /** A picture of the video's size, as a decoded frame would be; null for no video. */
    static Bitmap frame(File file) {
        Figures figures = measure(file);
        return figures == null || figures.width == 0 ? null
                : Bitmap.createBitmap(figures.width, figures.height, Bitmap.Config.ARGB_8888);
    }
}
