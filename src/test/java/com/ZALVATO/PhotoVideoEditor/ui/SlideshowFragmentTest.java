/*
 * Each test walks the app's real route through open, works the slideshow's tools on real views,
 * and checks the screen's state. For exports, it also reads the written MP4 through ffmpeg run by
 * Fixtures. open sets the activity field, which every helper needs first, and export stores the
 * share intent in shared so a test can start ShareActivity on the result. Time moves two ways.
 * idle and idleFor advance the simulated main looper. waitABit also sleeps in real time so that
 * export and player threads can progress, and export polls this way for up to 120 s.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.fenrivex.FenrivexSelectActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.lorveno.multiple_media_picker.GalleryNew;

import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The photo slideshow as the app reaches it: home's "slide", the photo picker's result, the photos
 * copied into the fragment's folders, then SubActivity with SlideshowFragment; the tools are clicked
 * on their real views and the toolbar's done exports to the share screen. Frames are drawn for real.
 * Robolectric gives every native-graphics class one sandbox (its key ignores the classes left
 * uninstrumented), so this class runs as PhotoToVideoActivityTest does, whichever comes first.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideshowFragmentTest {
    /**
     * This holds the SubActivity from the last open and stays null until a test calls open.
     */
    private SubActivity activity;
    /** What the last export started: the share screen. */
    private Intent shared;

    @Test
    public void frameTimeSetsTheLengthAndThePickedMusicLoopsToTheEnd() {
        open(photo("a.jpg", "green"), photo("b.jpg", "yellow"), photo("c.jpg", "white"));
        click(R.id.music);
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FenrivexSelectActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker must be started for a result under 13321; receiveResult below answers that
        // same intent.
        assertEquals(13321, picker.requestCode);
        File track = Fixtures.audio(new File(dir(), "track.mp3"), 2);
        // The result carries the track's file URI with a volume of 1 and loop set to true; looping
        // is what lets a 2 s track cover the whole video.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(track)).putExtra("volume", 1f).putExtra("loop", true));
        idle();

        // Three photos at 2 s each give 3 × 2 = 6000 ms, which the check accepts within 300 ms.
        frameTime(R.id.style3); // 2 s
        File video = export();
        assertTrue(video.getName().matches("Slide_Show.*\\.mp4"));
        assertTrue(video.isFile());
        assertEquals(6000, Fixtures.durationMs(video), 300);
        // the 2 s track was looped: the last second still sounds (padding would be silent)
        String tail = Fixtures.run("sh", "-c", "ffmpeg -sseof -1 -i " + video
                + " -vn -af volumedetect -f null - 2>&1 | grep -o 'max_volume: [-0-9.]*'");
        // The shell keeps only the max_volume figure in dB from the last second of audio; the
        // regex strips everything but digits, minus signs and dots, and above -30 dB counts as
        // sound.
        assertTrue(tail, Double.parseDouble(tail.replaceAll("[^-0-9.]", "")) > -30);
        // the share screen plays it
        ActivityController<ShareActivity> share = Robolectric.buildActivity(ShareActivity.class, shared).setup();
        Player player = ((PlayerView) share.get().findViewById(R.id.video_view)).getPlayer();
        // The deadline uses wall-clock time, and each round advances the looper and sleeps so that
        // ExoPlayer's loading thread gets to run.
        for (long end = System.currentTimeMillis() + 10_000; player.getPlaybackState() != Player.STATE_READY; ) {
            assertTrue("the share screen did not play it", System.currentTimeMillis() < end);
            waitABit();
        }
        assertEquals(6000, player.getDuration(), 300);
        // The share screen is closed before the second export on the same SubActivity.
        share.pause().stop().destroy();

        frameTime(R.id.style2); // 1 s, on the same screen
        // Three photos at 1 s each give 3000 ms.
        assertEquals(3000, Fixtures.durationMs(export()), 300);
        // Picking the style2 row stores 1 under textstyle.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("textstyle", -1));
    }

    @Test
    public void blurredFirstSlideThenAColourIn916ShapeTheFrameAndBackAsksBeforeLeaving() {
        File halves = new File(dir(), "halves.jpg"); // red left half, blue right half
        // ffmpeg writes one 500×1500 red frame padded on the right with blue to 1000×1500, so the
        // split falls at x = 500.
        Fixtures.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=red:s=500x1500",
                "-vf", "pad=1000:1500:0:0:blue", "-frames:v", "1", halves.getPath());
        open(halves, photo("b.jpg", "green"), photo("c.jpg", "green"));
        // the default background: slide 0 blurred, the two halves mixed in the middle only
        Bitmap blurred = ((BitmapDrawable) activity.findViewById(R.id.imageback).getBackground()).getBitmap();
        // At the centre the blur mixes both halves, so red and blue must each lie between 0x50 and
        // 0xB0; at x = 0 pure red remains, with red above 0xF0 and blue below 0x10.
        int middle = blurred.getPixel(blurred.getWidth() / 2, blurred.getHeight() / 2);
        int edge = blurred.getPixel(0, blurred.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), red(middle) > 0x50 && red(middle) < 0xB0 && blue(middle) > 0x50 && blue(middle) < 0xB0);
        assertTrue(Integer.toHexString(edge), red(edge) > 0xF0 && blue(edge) < 0x10);

        click(R.id.filter);
        RecyclerView colors = ShadowDialog.getLatestDialog().findViewById(R.id.colors);
        // The click goes to the row's inner frame view, not to the row itself.
        colors.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frame).performClick(); // color2 #E91E63
        idle();
        // The LayoutParams reference is taken once, so the 1:1 check relies on the ratio change
        // updating this same object in place.
        ViewGroup.LayoutParams frame = activity.findViewById(R.id.mainlayout).getLayoutParams();
        pickRatio(1); // 1:1
        assertEquals(frame.width, frame.height);
        // The test ends on 9:16 so that the export is made in that shape.
        pickRatio(0); // 9:16

        File video = export();
        int width = Integer.parseInt(Fixtures.probe(video, "v", "stream=width"));
        int height = Integer.parseInt(Fixtures.probe(video, "v", "stream=height"));
        // The output's width over height must be within 0.02 of 0.5625.
        assertEquals(9 / 16.0, width / (double) height, 0.02);
        // Pixel (0, 0) lies in the coloured border, so each channel must match 0xE9, 0x1E and 0x63
        // within 12 to allow for compression.
        int[] corner = pixel(video, 0, 0);
        assertEquals(0xE9, corner[0], 12);
        assertEquals(0x1E, corner[1], 12);
        assertEquals(0x63, corner[2], 12);
        // A quarter of the way across at mid height falls in slide 0's red half, so red must be
        // high and blue low.
        int[] slide = pixel(video, width / 4, height / 2);
        assertTrue(slide[0] > 0xC0 && slide[2] < 0x40);

        // back closes the open panel, then asks; cancel stays, yes leaves
        click(R.id.rotation);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomlayout).getVisibility());
        // The first back press only closes the open panel; the second one opens the exit dialog.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.bottomlayout).getVisibility());
        activity.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.cancel).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFirstPhoto500PixelsTallStillGetsItsBlurredBackground() {
        // This photo is 750×500, shorter than the 1000×1500 default, and it must still produce a
        // BitmapDrawable background.
        open(Fixtures.photo(new File(dir(), "small.jpg"), 750, 500, "red"), photo("b.jpg", "green"));
        assertTrue(activity.findViewById(R.id.imageback).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void noSlideOrThumbnailIsLeftOpenOnceShown() throws Exception {
        open(photo("a.jpg", "green"), photo("b.jpg", "yellow"));
        // the slides and their thumbnails are copied under the app's pictures
        File pictures = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // /proc/self/fd lists the process's open descriptors, and getCanonicalPath resolves each
        // one to its file; any file still open under pictures fails the test, with its path as the
        // message.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            String open = fd.getCanonicalPath();
            assertFalse(open, open.startsWith(pictures.getPath()));
        }
    }

    // ---- the app's route and the device's part ----


    /** Home's "slide" → the photo picker → its result → SubActivity with SlideshowFragment. */
    private void open(File... photos) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.slide).performClick();
        idle();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryNew.class.getName(), picker.getComponent().getClassName());
        // Home's slide button must open the picker with mode 2.
        assertEquals(2, picker.getIntExtra("mode", 0));
        ArrayList<String> uris = new ArrayList<>();
        for (File photo : photos) {
            uris.add(Uri.fromFile(photo).toString());
        }
        // The picker answers with the photos' file URIs as strings under result.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", uris));
        idle();
        Intent sub = shadowOf(main).getNextStartedActivity();
        // The intent's action names the fragment class; that same name is the tag used to find the
        // fragment below.
        assertEquals(SlideshowFragment.class.getName(), sub.getAction());
        activity = Robolectric.buildActivity(SubActivity.class, sub).setup().get();
        idleFor(500); // the preview starts
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(SlideshowFragment.class.getName()).isVisible());
        // linear1 must hold one child per picked photo.
        assertEquals(photos.length, ((ViewGroup) activity.findViewById(R.id.linear1)).getChildCount());
    }

    private static File photo(String name, String color) {
        // Every photo made through this helper is 1000×1500.
        return Fixtures.photo(new File(dir(), name), 1000, 1500, color);
    }

    private static File dir() {
        // Source photos live in Downloads, outside pictures, so the descriptor check only sees
        // copies made by the fragment.
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** time → the frame-time dialog → one of its rows. */
    private void frameTime(int row) {
        click(R.id.time);
        // The row is looked up in the dialog that the time click opened.
        ShadowDialog.getLatestDialog().findViewById(row).performClick();
        idle();
    }

    private void pickRatio(int position) {
        click(R.id.llayoutRatio);
        RecyclerView ratios = ShadowDialog.getLatestDialog().findViewById(R.id.rvRatios);
        ratios.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The toolbar's done, then the share screen's file once the export has run. */
    private File export() {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // getNextStartedActivity removes each intent it returns, so any other started screen is
        // dropped while waiting for ShareActivity.
        for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end; ) {
            waitABit();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && ShareActivity.class.getName().equals(next.getComponent().getClassName())) {
                shared = next;
                return new File(next.getStringExtra("filenew"));
            }
        }
        // fail always throws, so the return after it is never reached.
        fail("the export did not reach the share screen");
        return null;
    }

    /** The colour (r, g, b) of the video's first frame at x, y. */
    private static int[] pixel(File video, int x, int y) {
        // The 4×4 crop at x, y is scaled to 1×1, which averages it; rgb24 raw output gives three
        // bytes, and od prints them as unsigned decimals. x and y must leave room for the crop.
        String[] rgb = Fixtures.run("sh", "-c", "ffmpeg -v error -i " + video + " -frames:v 1 -vf crop=4:4:"
                + x + ":" + y + ",scale=1:1 -f rawvideo -pix_fmt rgb24 - | od -An -tu1").trim().split("\\s+");
        return new int[]{Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2])};
    }

    private static int red(int color) {
        // Red sits in bits 16 to 23 of an ARGB int, and blue in bits 0 to 7.
        return (color >> 16) & 0xff;
    }

    private static int blue(int color) {
        return color & 0xff;
    }

    /** ButterKnife lets the next click through once the main looper has run. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void waitABit() {
        // The simulated clock moves 50 ms, then real time passes for 20 ms; an interrupt becomes
        // an AssertionError so callers need no throws clause.
        idleFor(50);
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        // Each idle moves the simulated clock forward by 100 ms.
        idleFor(100);
    }

    private static void idleFor(long ms) {
        // This runs every main-looper task that falls due within ms of simulated time, advancing
        // the clock as it goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
