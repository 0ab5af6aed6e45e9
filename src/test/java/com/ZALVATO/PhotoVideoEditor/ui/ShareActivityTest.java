/*
 * Each test builds the share screen through open, which keeps the controller and activity in
 * fields that the helpers and the teardown use. The tests then click its real views and check what
 * it starts and shows. A content URI is resolved back through a registered FileProvider, the
 * ExoPlayer preview is checked for duration and volume, and the rating panel's two started intents
 * are examined. Main-looper idling after each open and click lets posted work run before the next
 * check. close pauses, stops and destroys the screen after every test.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.utility.VideoPlayerManager;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * The share screen as the creating jobs and the saved-videos list start it (extras filenew, path,
 * video): preview, FileProvider share, home, rating; the preview runs on the real ExoPlayer.
 */
@RunWith(AppTestRunner.class)
public class ShareActivityTest {
    /**
     * This must equal the authority the screen uses for its content URI, because the test
     * registers FileProvider under it and asserts that the shared URI carries it.
     */
    private static final String AUTHORITY = "com.ZALVATO.PhotoVideoEditor.fileProvider";
    private ActivityController<ShareActivity> controller;
    private ShareActivity activity;

    @After
    public void close() {
        // The controller is null when a test fails before open has run; skipping teardown then
        // keeps that failure from being hidden by a NullPointerException.
        if (controller != null) {
            // Driving the screen down to destroy runs whatever it frees on pause, stop or destroy
            // before the next test starts.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void shareSendsTheFileAsAContentUriAndHomeReturns() throws Exception {
        File video = savedVideo();
        open(video.getAbsolutePath(), true);
        // The provider is registered before the click so that the resolver query below has a
        // provider to reach for this authority.
        ProviderInfo provider = new ProviderInfo(); // as the manifest declares it
        provider.authority = AUTHORITY;
        // FileProvider refuses to attach unless grantUriPermissions is true, so this flag is
        // required and not just decorative.
        provider.grantUriPermissions = true;
        Robolectric.buildContentProvider(FileProvider.class).create(provider);

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send under EXTRA_INTENT, so the type and stream checks move
        // to that inner intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(AUTHORITY, stream.getAuthority());
        // The query proves that the URI maps back to the saved file: FileProvider answers
        // DISPLAY_NAME and SIZE from the mapped file, so both must match the fixture.
        try (Cursor file = activity.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(file.moveToFirst());
            assertEquals(video.getName(), file.getString(file.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(video.length(), file.getLong(file.getColumnIndex(OpenableColumns.SIZE)));
        }

        activity.findViewById(R.id.btn_home).performClick();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The flag is tested by masking, so other flags on the home intent do not matter; the
        // screen must also finish itself.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void previewPlaysTheFileAndMuteOutlivesAPause() {
        File video = savedVideo();
        open(video.getAbsolutePath(), true);
        // This waits until ExoPlayer has loaded the file, because only then is getDuration
        // meaningful; the duration is compared to the fixture's own measured length within 100 ms.
        Fixtures.waitFor(() -> player().getPlaybackState() == Player.STATE_READY);
        assertEquals(Fixtures.durationMs(video), player().getDuration(), 100);
        assertTrue(player().getPlayWhenReady());

        activity.findViewById(R.id.mute).performClick();
        assertEquals(0f, player().getVolume(), 0);
        // A pause and resume must not undo the mute, so the volume is checked again at zero after
        // the round trip.
        controller.pause().resume();
        assertEquals(0f, player().getVolume(), 0);
        // A second click on the same button toggles the volume back to 1.
        activity.findViewById(R.id.mute).performClick();
        assertEquals(1f, player().getVolume(), 0);
    }

    @Test
    public void thePreviewPlayerAlsoLoadsAFileAddress() {
        File video = savedVideo();
        open(video.getAbsolutePath(), true);
        // A separate view and manager, outside the screen's own player, receive a file URI string
        // instead of a bare path, so the manager is checked on that form of address.
        PlayerView view = new PlayerView(activity);
        VideoPlayerManager manager = new VideoPlayerManager(activity);
        manager.setupPlayer(activity, view, Uri.fromFile(video).toString());
        Player player = view.getPlayer();
        // The wait also stops on a player error, so a failed load ends early and surfaces as a
        // wrong duration instead of a hang.
        Fixtures.waitFor(() -> player.getPlaybackState() == Player.STATE_READY || player.getPlayerError() != null);
        assertEquals(Fixtures.durationMs(video), player.getDuration(), 100);
        // close does not know about this extra player, so it is released here.
        manager.releasePlayer();
    }

    @Test
    public void aMissingPictureShowsTheErrorPlaceholder() {
        // The file is never created, and video set to false sends the screen down its picture
        // path.
        open(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.jpg").getAbsolutePath(), false);
        assertEquals(View.GONE, activity.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lay_size).getVisibility());
        ImageView image = activity.findViewById(R.id.image_view);
        Drawable error = activity.getDrawable(R.drawable.ic_error);
        // sameAs compares the two bitmaps pixel by pixel, because the loaded drawable is a
        // different instance from ic_error; the wait retries until the image has loaded.
        Fixtures.waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(((BitmapDrawable) error).getBitmap()));
    }

    @Test
    public void ratingMailsFeedbackOrOpensTheStoreThenHidesThePanel() {
        open(savedVideo().getAbsolutePath(), true);
        // The rate button stays hidden until a rating has been chosen.
        assertEquals(View.GONE, activity.findViewById(R.id.rateClick).getVisibility());

        click(R.id.bad);
        assertEquals(activity.getString(R.string.rateTextButton0), text(R.id.rateText));
        click(R.id.rateClick);
        ShadowActivity.IntentForResult mail = shadowOf(activity).getNextStartedActivityForResult();
        // The mail chooser is started for a result under 2299, and its inner SENDTO is addressed
        // to the app's support string.
        assertEquals(2299, mail.requestCode);
        Intent sendTo = mail.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, sendTo.getAction());
        assertEquals("mailto", sendTo.getData().getScheme());
        assertEquals(activity.getString(R.string.emailSupport), sendTo.getData().getSchemeSpecificPart());
        // Sending feedback also stores RateCheck as true in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("RateCheck", false));

        // A top rating sends the same button to the store page instead of mail.
        click(R.id.excellent);
        click(R.id.rateClick);
        ShadowActivity.IntentForResult store = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, store.intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(), store.intent.getDataString());

        // A RESULT_OK from the store hides both the feedback panel and the bottom layout.
        shadowOf(activity).receiveResult(store.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.feedbackLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainBottomLayout).getVisibility());
    }

    /** A video where the slideshow and merge jobs save theirs: the app's Movies folder. */
    private static File savedVideo() {
        // Fixtures writes the clip at this path; its folder and name follow the Javadoc above.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                "Photo_Video_SlideShow");
        return Fixtures.video(new File(dir, "Slide_Show_20240101_101010.mp4"), 2, 64, 64, true);
    }

    private void open(String path, boolean video) {
        // filenew and path carry the same value, and video chooses between the player preview and
        // the image preview.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("filenew", path).putExtra("path", path).putExtra("video", video);
        // setup runs create, start and resume; the idle that follows flushes what those steps
        // posted.
        controller = Robolectric.buildActivity(ShareActivity.class, intent).setup();
        activity = controller.get();
        idle();
    }

    /**
     * The player is read from the view on each call, so checks after a pause and resume see
     * whatever player the view holds at that moment.
     */
    private Player player() {
        return ((PlayerView) activity.findViewById(R.id.video_view)).getPlayer();
    }

    /** ButterKnife's click guard lets the next click through once the main looper has run. */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * idle runs only the tasks already due, without moving the simulated clock; this differs from
     * the slideshow test's idleFor.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
