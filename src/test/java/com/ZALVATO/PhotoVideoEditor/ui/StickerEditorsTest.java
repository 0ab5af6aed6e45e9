/*
 * Drives the two sticker editors through Robolectric the way a user would, with taps, touch events
 * and seek bar changes on a freshly generated clip, and checks what they produce with ffmpeg.
 * Every helper except the static touch ones acts on the `activity` field, which `open` sets, so
 * each test must open an editor before it clicks or picks music. Exports finish on their own
 * schedule, so tests poll with Fixtures.waitFor until a ShareActivity intent appears or the editor
 * finishes. Burnt-in drawing is found by comparing grey frames taken at 1 s inside chosen
 * rectangles. Music is found by measuring a 660 Hz band of the sound.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.fenrivex.FenrivexSelectActivity;

import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The two sticker editors as the clip editor and the EDIT route open them: EditVideoActivity
 * (extras pathfinal, check) and EditTextStickers (extras pathfinal, isText), on a 4 s 320x240 clip
 * with sound. Robolectric's screen is 320x470 px at density 1, so the drawing layer maps 1:1 onto
 * the video once the preview reports itself prepared.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerEditorsTest {

    /**
     * The editor opened most recently. A second `open` in the same test replaces it, so later
     * helpers then act on the new screen.
     */
    private Activity activity;

    /**
     * Writes in.mp4 under the app's external files directory on every call, so each test starts
     * from the same freshly generated clip.
     */
    private File clip() {
        return Fixtures.video(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "in.mp4"), 4, 320, 240, true);
    }

    /**
     * setup() takes the activity through create, start and resume. The 100 ms idle then runs work
     * the editor posted while opening before any test touches its views.
     */
    private <T extends Activity> T open(Class<T> cls, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtras(extras);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        activity = a;
        idle(100);
        return a;
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks that fall due in that span. Posted
     * UI work only runs when a helper calls this.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * performClick returns false when no click listener handled the click, so a view that ignores
     * clicks fails the test here. The 300 ms idle lets the panel changes that follow settle.
     */
    private void click(int id) {
        assertTrue(activity.findViewById(id).performClick());
        idle(300);
    }

    /**
     * Down time and event time are the same instant and meta state is 0. The coordinates go
     * straight to v's dispatchTouchEvent, so v reads them as given. The event is recycled once v
     * has handled it.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Passes through the midpoint, so the view sees two moves. For example, drag(v, 160, 230, 60,
     * 230) sends moves to (110, 230) and then (60, 230).
     */
    private static void drag(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /** Taps the first sticker of the first page; the page closes the sticker panel. */
    private void addImageSticker() {
        click(R.id.rl_icon);
        RecyclerView page = activity.findViewById(R.id.rvstickers);
        assertTrue(page.getChildAt(0).performClick());
        idle(100);
        assertEquals(View.GONE, activity.findViewById(R.id.stickerview).getVisibility());
    }

    /**
     * Opens the text panel, fills et_tag, and confirms with tv_finish, which adds the text as a
     * sticker.
     */
    private void addTextSticker(String text) {
        click(R.id.rl_text);
        ((EditText) activity.findViewById(R.id.et_tag)).setText(text);
        idle(100);
        click(R.id.tv_finish);
    }

    /**
     * Only peeks at the queue without taking from it, so it can be called over and over inside
     * waitFor and once more by exportToShare. Any other started activity counts as no share yet.
     */
    private Intent shareIntent() {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next != null && ShareActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    /**
     * The share intent's "filenew" extra holds the path of the exported video.
     */
    private File exportToShare() throws InterruptedException {
        click(R.id.tv_finish_video);
        Fixtures.waitFor(() -> shareIntent() != null);
        return new File(shareIntent().getStringExtra("filenew"));
    }

    /** Picks music as the music picker returns it: the file's Uri, a volume and the loop flag. */
    private void pickMusic(File music) throws InterruptedException {
        // The picker is never run. The test answers the editor's request directly with
        // receiveResult, then waits until the loading indicator goes, which happens whether the
        // editor accepts the music or rejects it.
        click(R.id.rl_music);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FenrivexSelectActivity.class.getName(), picker.getComponent().getClassName());
        Intent result = new Intent().setData(Uri.fromFile(music)).putExtra("volume", 0.8f).putExtra("loop", true);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, result);
        Fixtures.waitFor(() -> !((BaseActivity) activity).isLoadingShowing());
    }

    /**
     * Seeks to 1 s and writes one frame as raw 8-bit grey scaled to 320x240. That is 76,800 bytes,
     * one per pixel, row by row, which is the layout diff indexes as y * 320 + x.
     */
    private static byte[] grayFrame(File video) throws Exception {
        File out = new File(video.getPath() + ".gray");
        Fixtures.run("ffmpeg", "-v", "error", "-y", "-ss", "1", "-i", video.getPath(), "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "gray", "-s", "320x240", out.getPath());
        return Files.readAllBytes(out.toPath());
    }

    /** Mean absolute difference of two 320x240 grey frames inside a rectangle. */
    private static double diff(byte[] a, byte[] b, int x0, int y0, int x1, int y1) {
        // `& 0xff` reads each byte as 0..255. For example, the stroke rectangle (35, 25)..(85, 35)
        // covers 50 * 10 = 500 pixels, so the result is the summed difference / 500. The right and
        // bottom edges are excluded.
        long sum = 0;
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                sum += Math.abs((a[y * 320 + x] & 0xff) - (b[y * 320 + x] & 0xff));
            }
        }
        return (double) sum / ((x1 - x0) * (y1 - y0));
    }

    /** Loudness of the music's 660 Hz tone in a file's sound (the clip's own tone is 440 Hz). */
    private static double tone660Db(File f) {
        // The bandpass keeps a 60 Hz wide band around 660 Hz, and volumedetect prints its
        // mean_volume, which is parsed from the text ffmpeg reports. The 12 skipped characters are
        // the length of "mean_volume:". The number is read up to "dB".
        String out = Fixtures.run("ffmpeg", "-i", f.getPath(), "-af", "bandpass=f=660:width_type=h:w=60,volumedetect", "-f", "null", "-");
        String v = out.substring(out.indexOf("mean_volume:") + 12);
        return Double.parseDouble(v.substring(0, v.indexOf("dB")).trim());
    }

    @Test
    public void drawingImageAndTextStickersAreBurntIntoTheExportedVideo() throws Exception {
        File input = clip();
        byte[] before = grayFrame(input);
        open(EditVideoActivity.class, new Intent().putExtra("pathfinal", input.getPath()));

        // rl_pen opens the pen panel. The seek bar sets the stroke width to 22, so the stroke
        // along y = 30 covers about y 19..41, which contains the checked band 25..35.
        click(R.id.rl_pen);
        ((SeekBar) activity.findViewById(R.id.paintwidth)).setProgress(22);
        View tuya = activity.findViewById(R.id.tv_video);
        touch(tuya, MotionEvent.ACTION_DOWN, 30, 30);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_title).getVisibility());
        touch(tuya, MotionEvent.ACTION_MOVE, 90, 30);
        touch(tuya, MotionEvent.ACTION_UP, 90, 30);
        // The bars come back once the stroke is done.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_title).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_bottom).getVisibility());
        // A second click on rl_pen closes the pen panel before the sticker panel is used.
        click(R.id.rl_pen);

        addImageSticker();
        ViewGroup stickers = activity.findViewById(R.id.rl_touch_view);
        // Moved from the centre (110..210, 70..170 on the video) 100 px to the left.
        drag(stickers.getChildAt(0), 160, 230, 60, 230);
        addTextSticker("Hi");
        // The container now holds one image sticker and one text sticker.
        assertEquals(2, stickers.getChildCount());

        File output = exportToShare();
        // The overlays do not change the length: 4 s within 200 ms.
        assertEquals(4000, Fixtures.durationMs(output), 200);
        byte[] after = grayFrame(output);
        // Each marked region must change by more than 20 grey levels on average, while the far
        // corner must stay under 8, which leaves room for re-encoding noise. The image sticker now
        // spans 10..110 x 70..170, so (20, 80)..(100, 160) lies inside it. The text sticker sits
        // at the centre (160, 120).
        assertTrue("stroke", diff(before, after, 35, 25, 85, 35) > 20);
        assertTrue("image sticker", diff(before, after, 20, 80, 100, 160) > 20);
        assertTrue("text sticker", diff(before, after, 150, 110, 170, 130) > 20);
        assertTrue("untouched corner", diff(before, after, 260, 190, 320, 240) < 8);
    }

    @Test
    public void doubleSpeedWithMusicGivesAboutTwoSecondsCarryingTheMusic() throws Exception {
        File input = clip();
        File music = Fixtures.audio(new File(input.getParentFile(), "tune.mp3"), 1.5);
        open(EditVideoActivity.class, new Intent().putExtra("pathfinal", input.getPath()));

        // rl_speed opens the speed panel. Progress 200 is the double speed the test name asks for,
        // so the 4 s clip should come out at about 2 s, within 300 ms.
        click(R.id.rl_speed);
        ((SeekBar) activity.findViewById(R.id.sb_speed)).setProgress(200);
        pickMusic(music);
        File output = exportToShare();

        assertEquals(2000, Fixtures.durationMs(output), 300);
        assertTrue(Fixtures.hasAudio(output));
        // The clip itself carries only a 440 Hz tone, so the 660 Hz band must be at least 10 dB
        // louder in the output than in the input for the music to count as present.
        assertTrue(tone660Db(output) > tone660Db(input) + 10);
    }

    @Test
    public void musicThatFfmpegCannotReadShowsErrorMusicAndTheScreenStaysUsable() throws Exception {
        File input = clip();
        File music = new File(input.getParentFile(), "broken.mp3");
        Files.write(music.toPath(), "not a sound".getBytes());
        // The device's player reports a length for it; ffmpeg cannot decode it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(music.getPath()), new ShadowMediaPlayer.MediaInfo(4000, 0));
        open(EditVideoActivity.class, new Intent().putExtra("pathfinal", input.getPath()));

        pickMusic(music);
        click(R.id.tv_finish_video);
        String error = activity.getString(R.string.error_music);
        Fixtures.waitFor(() -> error.equals(ShadowToast.getTextOfLatestToast()));

        // After the error the loading indicator is gone, the editor is still open, and its pen
        // panel still opens.
        assertFalse(((BaseActivity) activity).isLoadingShowing());
        assertFalse(activity.isFinishing());
        click(R.id.rl_pen);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_color).getVisibility());
    }

    @Test
    public void musicThePlayerCannotOpenIsDroppedWithAnErrorAndBothEditorsExportWithoutIt() throws Exception {
        File input = clip();
        File music = new File(input.getParentFile(), "locked.mp3");
        Files.write(music.toPath(), "not a sound".getBytes());
        // The device's player cannot open it.
        ShadowMediaPlayer.addException(DataSource.toDataSource(music.getPath()), new IOException("Prepare failed"));
        String error = RuntimeEnvironment.getApplication().getString(R.string.error_music);

        open(EditVideoActivity.class, new Intent().putExtra("pathfinal", input.getPath()));
        pickMusic(music);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        // The rejected music leaves the export at the clip's full 4 s.
        assertEquals(4000, Fixtures.durationMs(exportToShare()), 200);

        // The second editor goes through the same pick. It finishes with RESULT_OK instead of
        // starting ShareActivity.
        open(EditTextStickers.class, new Intent().putExtra("pathfinal", input.getPath()).putExtra("isText", false));
        pickMusic(music);
        assertEquals(error, ShadowToast.getTextOfLatestToast());
        click(R.id.tv_finish_video);
        Fixtures.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void stickerScreenReturnsTheOverlaidClipToTheClipEditor() throws Exception {
        File input = clip();
        open(EditTextStickers.class, new Intent().putExtra("pathfinal", input.getPath()).putExtra("isText", false));
        // With isText false the text button is hidden, so only image stickers can be added.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_text).getVisibility());

        // A sticker dropped on the delete area at the bottom of the screen goes away.
        addImageSticker();
        ViewGroup stickers = activity.findViewById(R.id.rl_touch_view);
        View sticker = stickers.getChildAt(0);
        // Dragging down to y 460 on the 470 px tall screen reaches the delete area. The hint shows
        // while the finger is there, and releasing there removes the sticker and hides the hint
        // again.
        touch(sticker, MotionEvent.ACTION_DOWN, 160, 235);
        touch(sticker, MotionEvent.ACTION_MOVE, 160, 460);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_hint_delete).getVisibility());
        touch(sticker, MotionEvent.ACTION_UP, 160, 460);
        assertEquals(0, stickers.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_hint_delete).getVisibility());

        addImageSticker();
        click(R.id.tv_finish_video);
        Fixtures.waitFor(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The overlaid clip goes back to the caller in the result's "path" extra.
        File output = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertEquals(4000, Fixtures.durationMs(output), 200);
    }

    @Test
    public void closeAndBackShutTheOpenPanelFirstThenLeave() throws Exception {
        File input = clip();
        // With check set, the music button is hidden.
        open(EditVideoActivity.class, new Intent().putExtra("pathfinal", input.getPath()).putExtra("check", true));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_music).getVisibility());

        // Each panel is opened and then shut. The first close or back only shuts the open panel
        // and the editor stays, and only a back press with no panel open finishes it with
        // RESULT_OK.
        click(R.id.rl_icon);
        click(R.id.rl_close);
        assertEquals(View.GONE, activity.findViewById(R.id.stickerview).getVisibility());
        assertFalse(activity.isFinishing());

        click(R.id.rl_speed);
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_progress).getVisibility());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
