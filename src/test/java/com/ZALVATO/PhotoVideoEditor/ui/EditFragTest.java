/*
 * Each test reaches EditFrag through openEditor, which sets up MainActivity, clicks edit and
 * answers the picker request with the given clips; the controller and activity fields then hold
 * that screen for every helper. Tools are driven by clicking their real views, and the intents
 * they start are answered with receiveResult, so the tests see what EditFrag sends out and what it
 * does with each reply. Exports go through export, which presses done and polls for up to two
 * minutes until ShareActivity is started, then checks the file it names with Fixtures probes. All
 * waiting advances the main looper in simulated steps of 100 to 1000 ms.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.view.Player;
import com.fenrivex.FenrivexSelectActivity;
import com.lorveno.multiple_media_picker.GalleryNew;

import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The clip editor as the app reaches it: home's "edit" on MainActivity, the video picker's result,
 * then EditFrag in content_main; every tool is clicked on its real view and the results come back
 * through the activity.
 */
@RunWith(AppTestRunner.class)
public class EditFragTest {
    /**
     * Held so a test can drive the editor's lifecycle itself, as the leaving test does with pause,
     * stop and destroy.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Test
    public void exportMergesSquareOnAColourThenOnBlur() {
        // One landscape clip (320x240) and one portrait clip (240x320), so the square layout has
        // to fit both shapes on one frame.
        openEditor(clip("a.mp4", 3, 320, 240, true), clip("b.mp4", 4, 240, 320, true));
        click(R.id.shape);
        click(R.id.contSquare);
        click(R.id.bg);
        click(R.id.swBlurBg); // blur is on by default
        RecyclerView colors = activity.findViewById(R.id.rvColors);
        colors.findViewHolderForAdapterPosition(2).itemView.performClick(); // rainbow[2] = #F44336
        idle();

        // This first export is taken with blur off and the chosen colour as the background.
        File colour = export();
        assertMerged(colour);
        // Takes one frame at 1 s, crops its top-left 8 by 8 pixels, where the background shows
        // around the fitted clip, and scales them to one pixel. That pixel is dumped as three
        // unsigned bytes through od, so #F44336 reads as "244 67 54" (0xF4, 0x43, 0x36).
        String corner = Fixtures.run("sh", "-c", "ffmpeg -v error -ss 1 -i " + colour
                + " -frames:v 1 -vf crop=8:8:0:0,scale=1:1 -f rawvideo -pix_fmt rgb24 - | od -An -tu1").trim();
        String[] rgb = corner.split("\\s+");
        // Each channel may be off by up to 16 from the chosen colour, which leaves room for
        // encoding loss.
        assertEquals(0xF4, Integer.parseInt(rgb[0]), 16);
        assertEquals(0x43, Integer.parseInt(rgb[1]), 16);
        assertEquals(0x36, Integer.parseInt(rgb[2]), 16);

        click(R.id.swBlurBg); // the editor takes a second export
        assertMerged(export());
    }

    @Test
    public void musicIsLoopedUnderTheWholeVideo() {
        // Both clips are silent, so any audio track in the output can only come from the music.
        openEditor(clip("a.mp4", 3, 320, 240, false), clip("b.mp4", 4, 320, 240, false));
        // The 2 s music lies under 3 + 4 = 7 s of video; looped, its stream must run the full 7 s
        // instead of stopping at 2.
        pickMusic(Fixtures.audio(new File(dir(), "m.mp3"), 2));

        File out = export();
        assertEquals(7000, Fixtures.durationMs(out), 300);
        // Reads the duration of the audio stream itself, not the container's, so a 2 s track
        // inside a 7 s file would fail here.
        assertEquals(7.0, Double.parseDouble(Fixtures.probe(out, "a", "stream=duration")), 0.3);
    }

    @Test
    public void musicThatCannotBeOpenedIsRefusedAndTheClipsExportWithoutIt() throws Exception {
        openEditor(clip("a.mp4", 2, 320, 240, true));
        File broken = new File(dir(), "broken.mp3");
        Files.write(broken.toPath(), "not a sound".getBytes());
        // As on a device: the file does not open, and a player that isn't prepared can't start.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("unreadable"));
        // With ASSERT, starting a player that was never prepared throws, so the test fails if the
        // editor plays the broken music anyway.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        pickMusic(broken);
        // The refused music must not stay attached: the export that follows is just the 2 s clip.
        assertEquals(activity.getString(R.string.error_music), ShadowToast.getTextOfLatestToast());

        assertEquals(2000, Fixtures.durationMs(export()), 300);
    }

    @Test
    public void leavingWhileTheMusicIsLoopedEndsTheStepQuietly() {
        openEditor(clip("a.mp4", 3, 320, 240, true), clip("b.mp4", 4, 320, 240, true));
        // A 1 s track under 7 s of clips has to be looped many times during the export.
        pickMusic(Fixtures.audio(new File(dir(), "m.mp3"), 1));
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Crashes on any thread, including the export's worker, are collected instead of ending
        // the test run, and the previous handler is put back in finally.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            shadowOf(activity).clickMenuItem(R.id.action_done);
            controller.pause().stop().destroy(); // the user left, and the system closed the screen
            // The export is over once no thread named "ffmpeg" is alive, and only then can crashes
            // from that step be judged.
            Fixtures.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("ffmpeg")));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // Comparing with an empty list puts any collected crashes into the failure message.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void addJoinsPickedClipsAndCancelKeepsTheTimeline() {
        openEditor(clip("a.mp4", 3, 320, 240, true), clip("b.mp4", 4, 320, 240, true));
        click(R.id.add);
        // The add tool must open GalleryNew in mode 1 with a limit of 8; a cancelled pick must
        // leave both clips and the 3 + 4 = 7 s total shown as 00:07.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryNew.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("mode", 0));
        assertEquals(8, picker.getIntExtra("max", 0));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(2, strip().getAdapter().getItemCount());
        assertEquals("00:07", this.<TextView>view(R.id.tvDuration).getText().toString());

        click(R.id.add);
        picker = shadowOf(activity).getNextStartedActivity();
        // A picked 2 s clip is appended: 3 clips, and 3 + 4 + 2 = 9 s shown as 00:09.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked(clip("c.mp4", 2, 320, 240, true)));
        idle();
        assertEquals(3, strip().getAdapter().getItemCount());
        assertEquals("00:09", this.<TextView>view(R.id.tvDuration).getText().toString());
    }

    @Test
    public void previewPausesSeeksAcrossClipsAndTheStripSelects() {
        File a = clip("a.mp4", 3, 320, 240, true);
        File b = clip("b.mp4", 4, 320, 240, true);
        openEditor(a, b);
        Player player = view(R.id.videoView);
        assertTrue(player.isPlaying());
        click(R.id.ivPlayPause);
        assertFalse(player.isPlaying());

        SeekBar bar = view(R.id.sbVideoHandler);
        bar.setProgress(4000); // the whole timeline: 1 s into the second clip
        // setProgress does not call onStopTrackingTouch, so it is called by hand to make the seek
        // happen as it would at the end of a drag.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle();
        // The trim tool's url extra shows which clip is current, here b, because 4000 ms lies past
        // the 3000 ms of a.
        assertEquals(b.getPath(), openTool(R.id.trim).getStringExtra("url"));

        // Tapping row 0's thumbnail makes a current again; row 1's edit icon then opens the
        // trimmer for b directly, with no openTool click needed.
        strip().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ivThumb).performClick();
        idle();
        assertEquals(a.getPath(), openTool(R.id.trim).getStringExtra("url"));
        strip().findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ivEdit).performClick();
        Intent trim = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoTrimFrag.class.getCanonicalName(), trim.getAction());
        assertEquals(b.getPath(), trim.getStringExtra("url"));
    }

    @Test
    public void clipToolsReplaceTheCurrentClip() {
        openEditor(clip("a.mp4", 3, 320, 240, true), clip("b.mp4", 4, 320, 240, true));
        Intent trim = openTool(R.id.trim);
        assertEquals(VideoTrimFrag.class.getCanonicalName(), trim.getAction());
        File trimmed = clip("t.mp4", 2, 320, 240, true);
        // The trimmer replies with a data Uri, while speed and text reply with a "path" extra.
        // Replacing a (3 s) with a 2 s clip gives 2 + 4 = 6 s, shown as 00:06.
        shadowOf(activity).receiveResult(trim, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(trimmed)));
        idle();
        assertEquals("00:06", this.<TextView>view(R.id.tvDuration).getText().toString());

        Intent speed = openTool(R.id.speed);
        assertEquals(SpeedClass.class.getCanonicalName(), speed.getAction());
        // The speed tool must receive the trimmed file, which shows the replacement took place;
        // its 1 s reply gives 1 + 4 = 5 s, shown as 00:05.
        assertEquals(trimmed.getPath(), speed.getStringExtra("url"));
        File faster = clip("s.mp4", 1, 320, 240, true);
        shadowOf(activity).receiveResult(speed, Activity.RESULT_OK, new Intent().putExtra("path", faster.getPath()));
        idle();
        assertEquals("00:05", this.<TextView>view(R.id.tvDuration).getText().toString());

        Intent text = openTool(R.id.text);
        // The text tool starts EditTextStickers with the current clip in pathfinal and isText
        // true; its 3 s reply gives 3 + 4 = 7 s, shown as 00:07.
        assertEquals(EditTextStickers.class.getName(), text.getComponent().getClassName());
        assertEquals(faster.getPath(), text.getStringExtra("pathfinal"));
        assertTrue(text.getBooleanExtra("isText", false));
        File captioned = clip("x.mp4", 3, 320, 240, true);
        shadowOf(activity).receiveResult(text, Activity.RESULT_OK, new Intent().putExtra("path", captioned.getPath()));
        idle();
        assertEquals("00:07", this.<TextView>view(R.id.tvDuration).getText().toString());
    }

    @Test
    public void backClosesOnePanelPerPressThenAsksBeforeLeaving() {
        openEditor(clip("a.mp4", 3, 320, 240, true), clip("b.mp4", 4, 320, 240, true));
        click(R.id.shape);
        click(R.id.bg);
        // The 500 ms gives both panels time to slide up before the first back.
        idleFor(500);
        // The first press slides the shape panel down (translationY above 0) while the background
        // panel stays at 0; the second press slides the background panel down too.
        back();
        assertTrue(view(R.id.shapelayout).getTranslationY() > 0);
        assertEquals(0, view(R.id.backgroundlayout).getTranslationY(), 0);
        back();
        assertTrue(view(R.id.backgroundlayout).getTranslationY() > 0);

        // With no panel open, back shows the leave dialog: cancel keeps EditFrag in content_main,
        // and yes replaces it.
        back();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.cancel).performClick();
        idle();
        assertFalse(ask.isShowing());
        assertTrue(editor() instanceof EditFrag);

        back();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle();
        assertFalse(editor() instanceof EditFrag);
    }

    @Test
    public void exportFailureShowsTheErrorDialogThatLeaves() {
        // SAVE_DIRECTORY_PATH is pointed at an existing audio file instead of a folder, so the
        // export has nowhere to write and must fail.
        File notADir = Fixtures.audio(new File(dir(), "taken.mp3"), 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("SHARED_PREF", 0).edit()
                .putString("SAVE_DIRECTORY_PATH", notADir.getPath()).commit();
        openEditor(clip("a.mp4", 3, 320, 240, true), clip("b.mp4", 4, 320, 240, true));
        shadowOf(activity).clickMenuItem(R.id.action_done);
        Dialog error = null;
        // Advances 200 ms of looper time per pass, for up to two minutes of real time, until a
        // dialog showing tvBackDilaogTitle appears.
        for (long end = System.currentTimeMillis() + 120_000; error == null && System.currentTimeMillis() < end; ) {
            idleFor(200);
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && latest.findViewById(R.id.tvBackDilaogTitle) != null) {
                error = latest;
            }
        }
        assertNotNull("no error dialog", error);
        assertEquals(activity.getString(R.string.something_wrong),
                ((TextView) error.findViewById(R.id.tvBackDilaogTitle)).getText().toString());
        // The error dialog's cancel leaves the editor, as the check below shows.
        error.findViewById(R.id.cancel).performClick();
        idle();
        assertFalse(editor() instanceof EditFrag);
    }

    @Test
    public void doneWithoutAReadableClipSaysSoEveryTime() throws Exception {
        // A damaged clip: its header reads, its pictures don't decode.
        File unreadable = new File(dir(), "u.mp4");
        Files.write(unreadable.toPath(), "not a video".getBytes());
        DataSource source = DataSource.toDataSource(unreadable.getAbsolutePath());
        // The shadow retriever reports a 3000 ms, 320x240, unrotated clip, so the editor opens it,
        // although the file's bytes are not a video.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        openEditor(unreadable);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
        assertEquals(activity.getString(R.string.add_two), ShadowToast.getTextOfLatestToast());
        // Resetting the toasts makes the second check prove a new toast, not the first one still
        // being the latest.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
        assertEquals(activity.getString(R.string.add_two), ShadowToast.getTextOfLatestToast());
    }

    // ---- the app's route and the device's part ----

    /** Home's "edit" → the video picker → its result → EditFrag in content_main. */
    private void openEditor(File... clips) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        click(R.id.edit);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryNew.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("mode", 0));
        // The clips go back as the picker's result, and a full second of looper time lets EditFrag
        // be added to content_main and load them.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked(clips));
        idleFor(1000);
        assertTrue(editor() instanceof EditFrag);
    }

    /** The music tool → the music picker → its result, at full volume and looped. */
    private void pickMusic(File music) {
        click(R.id.music);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FenrivexSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The reply gives the music as a data Uri, with volume 1f and loop true as extras.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(music)).putExtra("volume", 1f).putExtra("loop", true));
        idle();
    }

    private static Intent picked(File... clips) {
        ArrayList<String> uris = new ArrayList<>();
        for (File clip : clips) {
            uris.add(Uri.fromFile(clip).toString());
        }
        return new Intent().putStringArrayListExtra("result", uris);
    }

    private static File clip(String name, double seconds, int width, int height, boolean sound) {
        return Fixtures.video(new File(dir(), name), seconds, width, height, sound);
    }

    private static File dir() {
        // The app's external Downloads folder, where all clips and music for these tests are
        // written.
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /** The toolbar's done, then the share screen's file once the export has run. */
    private File export() {
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // Each pass advances 200 ms of looper time and takes the next started intent; any that is
        // not ShareActivity is consumed and skipped. After 120 s of real time without one, the
        // test fails.
        for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end; ) {
            idleFor(200);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && ShareActivity.class.getName().equals(next.getComponent().getClassName())) {
                // ShareActivity's "filenew" extra names the exported file.
                return new File(next.getStringExtra("filenew"));
            }
        }
        fail("the export did not reach the share screen");
        return null;
    }

    private static void assertMerged(File out) {
        // A merge must be named with the Merge_ prefix, last 3 + 4 = 7 s within 300 ms, have a 720
        // by 720 frame whatever the clips' shapes, and carry audio.
        assertTrue(out.getName().startsWith("Merge_"));
        assertEquals(7000, Fixtures.durationMs(out), 300);
        assertEquals("720", Fixtures.probe(out, "v", "stream=width"));
        assertEquals("720", Fixtures.probe(out, "v", "stream=height"));
        assertTrue(Fixtures.hasAudio(out));
    }

    private Intent openTool(int id) {
        click(id);
        // Returns the intent the click started, or null if the tool started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private Object editor() {
        // The fragment in content_main; the tests check whether it is an EditFrag to know whether
        // the editor is still showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private RecyclerView strip() {
        return view(R.id.videolayout);
    }

    @SuppressWarnings("unchecked")
    private <T extends android.view.View> T view(int id) {
        // The unchecked cast lets callers assign to any view type; a wrong type fails with a
        // ClassCastException at the caller's assignment.
        return (T) activity.findViewById(id);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void back() {
        activity.onBackPressed();
        idleFor(500); // the panel slides down
    }

    /** A tenth of a second: panels slide, the preview's timer ticks; short clips keep playing. */
    private static void idle() {
        idleFor(100);
    }

    private static void idleFor(long ms) {
        // Advances the main looper's simulated clock by ms, running only the posts due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
