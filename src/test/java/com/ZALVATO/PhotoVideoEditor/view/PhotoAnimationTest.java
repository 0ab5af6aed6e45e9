/*
 * Inflates the slideshow layout in a bare AppCompatActivity, gives AnimFrameLayout three generated
 * single-colour photos, and logs every AnimRecordListener callback in `events` together with
 * uptime stamps. The Choreographer is paused, so animation frames advance only while a test idles
 * the main looper. Tests start a theme with recordLayout.setAnimation, then start the recording
 * run with playReversedAnimation and check the order of callbacks, the reported timing, or the
 * colour at the centre of recordLayout drawn into a bitmap. The shatter test builds a
 * TileShatterAnimation on its own views.
 */
package com.ZALVATO.PhotoVideoEditor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.animation.TileShatterAnimation;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem.AnimationType;
import com.ZALVATO.PhotoVideoEditor.utility.AnimRecordListener;

import org.junit.Before;
import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The theme engine as the slideshow screen drives it: CustomFrameLayout.setAnimation starts the
 * preview, and the save button's recording run (twice the length, AnimFrameLayout
 * playReversedAnimation) reports to an AnimRecordListener over three photos.
 */
@RunWith(AppTestRunner.class)
public class PhotoAnimationTest {
    /**
     * Photo i is generated in COLORS[i], so shownPhoto can map a centre colour back to the photo's
     * index.
     */
    private static final String[] COLORS = {"red", "green", "blue"};
    private CustomFrameLayout recordLayout;
    private AnimFrameLayout animLayout;
    private final List<String> events = new ArrayList<>();
    /**
     * finishedAt stays 0 until onRecordingFinished runs, and the polling loops use that as their
     * stop signal. startedAt is the time of the first recording callback only.
     */
    private long startedAt, finishedAt;
    /**
     * Milliseconds per photo as onRecordingFinished reports them.
     */
    private int reportedMs;

    @Before
    public void setUp() {
        // frames at 60 per second, drawn only as the test moves the clock
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setContentView(R.layout.activity_photo_to_video);
        idle(100);
        recordLayout = activity.findViewById(R.id.record_layout);
        animLayout = activity.findViewById(R.id.animLayout);
        ArrayList<String> photos = new ArrayList<>();
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Each photo is 240x240 and written under the app's pictures directory, where the shatter
        // test reads photo0 and photo1 again.
        for (int i = 0; i < COLORS.length; i++) {
            photos.add(Fixtures.photo(new File(dir, "photo" + i + ".jpg"), 240, 240, COLORS[i]).getPath());
        }
        animLayout.setImageList(photos);
        animLayout.setAnimRecordListener(new AnimRecordListener() {
            public void onAnimationStarted() {
                events.add("started");
            }

            public void onRecordingStarted() {
                // ANIM_7 reports it again on every cycle; the screen starts capturing on the first
                if (!events.contains("recording")) {
                    startedAt = SystemClock.uptimeMillis();
                }
                events.add("recording");
            }

            public void onImageChanged() {
                events.add("image");
            }

            public void onAnimationEnded() {
                events.add("ended");
            }

            public void onRecordingFinished(int durationMs) {
                events.add("finished");
                finishedAt = SystemClock.uptimeMillis();
                reportedMs = durationMs;
            }
        });
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void recordingReportsEachPhotoOnceAndThePerPhotoTimeItPlayed() {
        // Each theme runs in turn on the same layouts, so the state is reset at the top of each
        // pass and the duration is restored at the end.
        for (AnimationType type : new AnimationType[]{AnimationType.ANIM_0, AnimationType.ANIM_7,
                AnimationType.ANIM_11, AnimationType.ANIM_15}) {
            recordLayout.setAnimation(type);
            // One second of preview before the events are cleared, so only the recording run is
            // counted.
            idle(1000);
            events.clear();
            finishedAt = 0;
            // the save button: twice the length, then the recording run
            animLayout.setCurrentDuration(animLayout.getDefaultDuration() * 2);
            animLayout.playReversedAnimation();
            // Polls at most 400 * 100 ms = 40 s of looper time.
            for (int i = 0; i < 400 && finishedAt == 0; i++) {
                idle(100);
            }
            assertTrue(type + " never finished: " + events, finishedAt != 0);
            // stopping the preview may still report its own end first
            int start = events.indexOf("recording");
            // The callback just before the first "recording" must be "started".
            assertEquals(type + ": " + events, "started", events.get(start - 1));
            List<String> run = events.subList(start, events.size());
            // Three photos give exactly two image changes and one finish in the recording part.
            assertEquals(type + ": " + events, 2, run.stream().filter("image"::equals).count());
            assertEquals(type + ": " + events, 1, run.stream().filter("finished"::equals).count());
            // the screen encodes reported ms x photo count as the video's length; a restart per
            // photo may wait for the next frame
            long played = finishedAt - startedAt;
            assertEquals(type + " played " + played + " ms, reported " + reportedMs + " per photo",
                    played, reportedMs * 3L, played * 0.02);
            // Restores the normal length so the next theme's preview does not run at double
            // length.
            animLayout.setCurrentDuration(animLayout.getDefaultDuration());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void splitSlideFullShowsThePhotosInTurn() {
        recordLayout.setAnimation(AnimationType.ANIM_6);
        idle(100);
        events.clear();
        // the recording run: one pass per photo
        animLayout.playReversedAnimation();
        // For photo p, first waits until p image changes have been seen (none for the first
        // photo), up to 100 * 50 ms. Then it steps one 16 ms frame at a time, plus 10 ms of real
        // time, until the centre shows photo p, up to 200 tries.
        for (int photo = 0; photo < COLORS.length; photo++) {
            // wait for this photo's pass, then for its picture to reach the screen
            int changes = photo;
            // NATIVE graphics mode makes recordLayout.draw produce real pixels, which shownPhoto
            // samples.
            for (int i = 0; i < 100 && events.stream().filter("image"::equals).count() < changes; i++) {
                idle(50);
            }
            assertEquals(changes, events.stream().filter("image"::equals).count());
            int shown = -1;
            for (int i = 0; i < 200 && shown != photo; i++) {
                idle(16);
                sleep(10);
                shown = shownPhoto();
            }
            assertEquals("photo shown after " + changes + " changes", photo, shown);
        }
    }

    @Test
    public void maskSlideShowsItsFallingOverlay() {
        recordLayout.setAnimation(AnimationType.ANIM_4);
        // The overlay is checked right after setAnimation, without idling the looper.
        assertEquals(View.VISIBLE, recordLayout.findViewById(R.id.snowview).getVisibility());
    }

    @Test
    public void aShatterReloadedWithTheNextPhotoWhileRunningShattersThatPhoto() {
        File dir = recordLayout.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        FrameLayout parent = new FrameLayout(recordLayout.getContext());
        ImageView view = new ImageView(recordLayout.getContext());
        parent.addView(view);
        // The shatter uses photo0 at its generated size of 240x240 over 4000 ms, and the photo is
        // replaced 100 ms after it starts.
        TileShatterAnimation shatter = new TileShatterAnimation(view, new File(dir, "photo0.jpg").getPath(), new Point(240, 240), 4000);
        shatter.shatter();
        idle(100);
        shatter.reload(new File(dir, "photo1.jpg").getPath());
        // the tiles of the second photo hold the view's place alone
        assertEquals(1, parent.getChildCount());
        assertTrue(parent.getChildAt(0) instanceof LinearLayout);
    }

    /** The photo (index into COLORS) whose colour the centre of the recorded layout shows. */
    private int shownPhoto() {
        // Draws the whole layout at its current size. A channel counts only if it is more than
        // twice each of the other two. For example, (200, 30, 40) gives 0, while a colour caught
        // mid-transition such as (120, 100, 20) gives -1.
        Bitmap frame = Bitmap.createBitmap(recordLayout.getWidth(), recordLayout.getHeight(), Bitmap.Config.ARGB_8888);
        recordLayout.draw(new Canvas(frame));
        int c = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        if (r > 2 * g && r > 2 * b) {
            return 0;
        }
        if (g > 2 * r && g > 2 * b) {
            return 1;
        }
        return b > 2 * r && b > 2 * g ? 2 : -1;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Real time passes here without advancing the main looper. An interrupt becomes an
     * AssertionError, so callers need no throws clause.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
