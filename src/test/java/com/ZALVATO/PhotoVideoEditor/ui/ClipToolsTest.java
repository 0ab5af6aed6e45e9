/*
 * Each test opens one clip tool the way the editor does, through open, which builds SubActivity
 * with the tool's class name as its action and its createArgs bundle as extras; the controller and
 * activity fields then hold that screen for every helper. Input clips are made by clip in the
 * app's Downloads folder, and outputs are read back from the result intent and measured with
 * Fixtures. The trim, compress and speed tests check output length and playability. The failure
 * tests check toasts, dialogs and the loading state. The player tests record every
 * ShadowMediaPlayer created, to check that players are released and that unreadable music is
 * tolerated.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.VideoView;

import androidx.core.content.FileProvider;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.R;
import com.sdsmdg.harjot.crollerTest.Croller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The clip editor's three tools, each opened in SubActivity as EditFrag opens them (action = the
 * fragment's class name, EditFrag's arguments), on clips made with ffmpeg; results measured with
 * ffprobe.
 */
@RunWith(AppTestRunner.class)
public class ClipToolsTest {
    /**
     * Holds the controller of the screen open last opened; tests call pause, stop and destroy on
     * it to simulate the user leaving.
     */
    private ActivityController<SubActivity> controller;
    private SubActivity activity;

    /** FileProvider keeps the folders it read first in a static; every test has new ones. */
    @Before
    @After
    public void forgetFileProviderFolders() {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    @Test
    public void trimCutsTheChosenRange() {
        open(VideoTrimFrag.class, VideoTrimFrag.createArgs(clip(20).getPath(), false, false));
        // Judging by the 6000 ms that is asserted, the bars count in milliseconds: a start of 2000
        // and an end of 8000 keep 8000 − 2000 = 6000 ms, accepted within 300 ms.
        range(1).setProgress(2000);
        range(2).setProgress(8000);
        shadowOf(activity).clickMenuItem(R.id.action_done);
        // The trimmer finishes the activity only once the cut is written, so the test waits for
        // isFinishing before it reads the result code and the output Uri.
        Fixtures.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File cut = new File(shadowOf(activity).getResultIntent().getData().getPath());
        assertEquals(6000, Fixtures.durationMs(cut), 300);
    }

    @Test
    public void trimmerWarnsOnShortOrMissingClipsAndAsksBeforeLeaving() {
        // With the range bars untouched, done on this 10 s clip must only raise
        // smallVideo_warning: no .mp4 appears in the app's Movies folder, and the screen stays
        // open.
        open(VideoTrimFrag.class, VideoTrimFrag.createArgs(clip(10).getPath(), false, false));
        shadowOf(activity).clickMenuItem(R.id.action_done);
        idle();
        assertEquals(activity.getString(R.string.smallVideo_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(0, activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).list((dir, name) -> name.endsWith(".mp4")).length);
        assertFalse(activity.isFinishing());

        // Back asks first; the dialog's yes button finishes the screen with RESULT_CANCELED.
        activity.onBackPressed();
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.findViewById(R.id.yes) != null && ask.isShowing());
        ask.findViewById(R.id.yes).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());

        // A null url must be caught during setup, with the wrong_video toast and an immediate
        // finish.
        open(VideoTrimFrag.class, VideoTrimFrag.createArgs(null, false, false));
        assertEquals(activity.getString(R.string.wrong_video), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void compressAtTheDefaultLevelGivesAPlayableFile() {
        // The null second argument is the music path slot, which the player tests below fill with
        // a music file.
        open(CompressFrag.class, CompressFrag.createArgs(clip(20).getPath(), null, false, false));
        click(R.id.done); // the quality spinner untouched
        Fixtures.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File out = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
        // With -xerror, any decode error becomes an error exit, and -f null throws the frames
        // away, so this run checks only that the whole file decodes.
        Fixtures.run("ffmpeg", "-v", "error", "-xerror", "-i", out.getPath(), "-f", "null", "-"); // decodes
        assertEquals(20000, Fixtures.durationMs(out), 300);
        assertTrue(Fixtures.hasAudio(out));
    }

    @Test
    public void compressFailureLeavesTheScreenUsable() throws Exception {
        File clip = clip(20);
        open(CompressFrag.class, CompressFrag.createArgs(clip.getPath(), null, false, false));
        Files.write(clip.toPath(), "not a video".getBytes()); // read by the screen, then spoilt
        // Two attempts show that a failed compress hides the loader and leaves done working, so a
        // second click starts a new try and the screen never finishes.
        for (int attempt = 0; attempt < 2; attempt++) {
            click(R.id.done);
            // The loader showing right after the click proves the work began; waiting for it to go
            // away reaches the failure path.
            assertTrue(activity.isLoadingShowing());
            Fixtures.waitFor(() -> !activity.isLoadingShowing());
            assertFalse(activity.isFinishing());
        }
    }

    @Test
    public void speedTwoHalvesTheClip() {
        open(SpeedClass.class, SpeedClass.createArguments(clip(20).getPath(), null, false, false));
        Croller dial = activity.findViewById(R.id.croller);
        // Going by the asserted lengths, a dial value of 200 is double speed: the 20000 ms clip
        // comes back as 10000 ms, within 300 ms.
        dial.setProgress(200);
        click(R.id.done);
        Fixtures.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File out = new File(shadowOf(activity).getResultIntent().getStringExtra("path"));
        assertEquals(10000, Fixtures.durationMs(out), 300);
    }

    @Test
    public void speedAndCompressReleaseTheMusicPlayersOfTheirLoopingPreview() {
        // The clip is 2 s and the music 1 s, both short, so five idle seconds loop the preview
        // several times on each screen.
        File clip = clip(2);
        File music = Fixtures.audio(new File(clip.getParentFile(), "m.mp3"), 1);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records the shadow of every MediaPlayer created from now on, across both screens, so the
        // loop below sees each music player either screen made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        open(SpeedClass.class, SpeedClass.createArguments(clip.getPath(), music.getPath(), false, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the preview plays three times
        // Destroying the screen is the point by which each of its music players must have been
        // released.
        controller.pause().stop().destroy();
        open(CompressFrag.class, CompressFrag.createArgs(clip.getPath(), music.getPath(), false, true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop().destroy();

        // Only players whose data source is the music file are counted, and each must be in END,
        // the state a released player reaches. The bound of six assumes a player for each loop on
        // each screen: three plays each on two screens gives 3 + 3 = 6.
        int musicPlayers = 0;
        for (ShadowMediaPlayer player : players) {
            if (DataSource.toDataSource(music.getPath()).equals(player.getDataSource())) {
                musicPlayers++;
                assertEquals(ShadowMediaPlayer.State.END, player.getState());
            }
        }
        assertTrue(musicPlayers >= 6);
    }

    @Test
    public void speedPreviewPlaysOnWithoutMusicItCannotOpen() throws Exception {
        File clip = clip(2);
        File broken = new File(clip.getParentFile(), "broken.mp3");
        Files.write(broken.toPath(), "not a sound".getBytes());
        // As on a device: the file does not open, and a player that isn't prepared can't start.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getPath()), new IOException("unreadable"));
        // With ASSERT, a call in an invalid state, such as start() on a player that was never
        // prepared, throws instead of being ignored, so the test fails if the music is started
        // anyway.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        open(SpeedClass.class, SpeedClass.createArguments(clip.getPath(), broken.getPath(), false, true));
        // The video preview must keep playing even though its music could not be opened.
        assertTrue(((VideoView) activity.findViewById(R.id.videoView)).isPlaying());
    }

    // ---- the app's route and the device's part ----

    /** SubActivity as BaseActivity.startSubActivityForResult starts it for EditFrag. */
    private void open(Class<?> tool, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class)
                .setAction(tool.getName()).putExtras(args);
        // setup() runs create through resume, and the idle that follows lets posted work run
        // before any view is read.
        controller = Robolectric.buildActivity(SubActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    private static File clip(double seconds) {
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // The length goes into the file name, so clips of different lengths never overwrite each
        // other: an int 20 is widened to the double 20.0 and gives "clip20.0.mp4".
        return Fixtures.video(new File(dir, "clip" + seconds + ".mp4"), seconds, 320, 240, true);
    }

    /** The trimmer stand-in's range bars: child 1 is the start, child 2 the end. */
    private SeekBar range(int child) {
        return (SeekBar) ((ViewGroup) activity.findViewById(R.id.videoTrimView)).getChildAt(child);
    }

    /** A ButterKnife click; idling lets its debouncing take the next click. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        // Advances the main looper's simulated clock by 100 ms, not real time: delayed posts due
        // within it run, and later ones stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
