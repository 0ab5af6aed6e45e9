package com.ZALVATO.PhotoVideoEditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.model.ThemeItem.AnimationType;
import com.ZALVATO.PhotoVideoEditor.view.AnimFrameLayout;
import com.ZALVATO.PhotoVideoEditor.view.StartPointSeekBar;
import com.fenrivex.FenrivexSelectActivity;

import org.junit.Before;
import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The animated slideshow screen as the app opens it after the photo picker: three photos, a theme
 * position, the default track. Needs the JVM option --add-opens java.base/java.io=ALL-UNNAMED
 * (Robolectric's native graphics close files through FileDescriptor.fd).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoToVideoActivityTest {
    private ArrayList<String> photos = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        String[] colors = {"red", "green", "blue"};
        for (int i = 0; i < colors.length; i++) {
            File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo" + i + ".jpg");
            photos.add(Fixtures.photo(photo, 480, 360, colors[i]).getPath());
        }
    }

    /** Opens the screen on the theme at position and waits until the photos are prepared. */
    private PhotoToVideoActivity open(int position) throws InterruptedException {
        Intent intent = intent(position);
        // on a device the first layout comes long before the photos are resized and blurred
        ArrayList<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        PhotoToVideoActivity activity = Robolectric.buildActivity(PhotoToVideoActivity.class, intent).setup().get();
        idle(100);
        ShadowPausedAsyncTask.overrideExecutor(AsyncTask.SERIAL_EXECUTOR);
        for (Runnable task : held) {
            AsyncTask.SERIAL_EXECUTOR.execute(task);
        }
        // ready once the first blurred photo is the screen's background
        ImageView background = activity.findViewById(R.id.iv_background);
        for (int i = 0; i < 500 && background.getDrawable() == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertNotNull(background.getDrawable());
        return activity;
    }

    /** The picker's photos and the theme at position, as the app opens the screen. */
    private Intent intent(int position) {
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("SELECTED_IMAGES", photos);
        return new Intent(RuntimeEnvironment.getApplication(), PhotoToVideoActivity.class)
                .putExtra("bundle", bundle).putExtra("position", position);
    }

    @Test
    public void saveRecordsTheThemeAndEncodesItWithTheDefaultTrack() throws Exception {
        PhotoToVideoActivity activity = open(3);
        AnimFrameLayout anim = activity.findViewById(R.id.animLayout);
        assertEquals(AnimationType.ANIM_7, anim.getCurrentAnimation());
        activity.findViewById(R.id.save).performClick();
        idle(500);
        // leaving while the video is being saved is refused
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.yes).performClick();
        assertFalse(activity.isFinishing());
        for (int i = 0; i < 3000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            idle(100);
            Thread.sleep(2);
        }
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertNotNull("the share screen never opened", share);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File video = new File(share.getStringExtra("filenew"));
        // the screen plays ANIM_7 at 5 s a photo; the recording ran at half speed
        assertEquals(15000, Fixtures.durationMs(video), 750);
        assertTrue(Fixtures.hasAudio(video));
        assertEquals(15.0, Double.parseDouble(Fixtures.probe(video, "a", "stream=duration")), 0.75);
        // once saved, yes on the exit dialog leaves
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockedThemeOpensPremiumAndAppliesOnlyAfterAnUnlock() throws Exception {
        PhotoToVideoActivity activity = open(0);
        AnimFrameLayout anim = activity.findViewById(R.id.animLayout);
        RecyclerView themes = activity.findViewById(R.id.rv_theme);
        themes.scrollToPosition(9);
        idle(100);
        themes.findViewHolderForAdapterPosition(9).itemView.performClick();
        idle(100);
        Intent premium = shadowOf(activity).getNextStartedActivity();
        assertEquals(PurchasePremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("useart", premium.getStringExtra("fromActivity"));
        assertEquals(AnimationType.ANIM_0, anim.getCurrentAnimation());
        // a watched ad unlocks it
        shadowOf(activity).receiveResult(premium, Activity.RESULT_OK, new Intent().putExtra("value", "watchAds"));
        idle(100);
        assertEquals(AnimationType.ANIM_5, anim.getCurrentAnimation());
    }

    @Test
    public void ratioReshapesWhatIsRecorded() throws Exception {
        PhotoToVideoActivity activity = open(0);
        View recorded = activity.findViewById(R.id.record_layout);
        assertEquals(recorded.getWidth(), recorded.getHeight());
        // the Settings tab shows the ratios
        ((TabLayout) activity.findViewById(R.id.tlcatLayout)).getTabAt(2).select();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.theme).getVisibility());
        RecyclerView ratios = activity.findViewById(R.id.rv_crop);
        // the second ratio is 9:16
        ratios.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle(100);
        assertEquals(recorded.getHeight() * 9 / 16, recorded.getWidth(), 1);
    }

    @Test
    public void musicIsPickedItsVolumeSetAndRemoved() throws Exception {
        PhotoToVideoActivity activity = open(0);
        // ButterKnife lets the next click through once the looper has run past the next frame
        activity.findViewById(R.id.cv_add_music).performClick();
        idle(100);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(FenrivexSelectActivity.class.getName(), picker.getComponent().getClassName());
        File track = Fixtures.audio(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "track.m4a"), 5);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(track)));
        assertEquals(track.getPath(), activity.musicPath);
        View volume = activity.findViewById(R.id.cv_volume);
        volume.performClick();
        idle(100);
        StartPointSeekBar bar = activity.findViewById(R.id.sbVolume);
        assertEquals(View.VISIBLE, bar.getVisibility());
        bar.setProgress(40);
        assertEquals(0.4f, activity.musicVolume, 0.001f);
        activity.findViewById(R.id.cv_delete_music).performClick();
        idle(100);
        assertEquals(null, activity.musicPath);
        assertFalse(volume.isClickable());
    }

    @Test
    public void theShatteringThemeOpensAndPlaysScansThatCannotBeDecoded() throws Exception {
        // two scans in TIFF, which the device does not decode, after the first photo
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        photos.add(1, Fixtures.photo(new File(dir, "scan0.tif"), 480, 360, "white").getPath());
        photos.add(2, Fixtures.photo(new File(dir, "scan1.tif"), 480, 360, "gray").getPath());
        // the shattering theme, as the home strip opens it, past its first photo
        PhotoToVideoActivity activity = open(12);
        assertEquals(AnimationType.ANIM_14, ((AnimFrameLayout) activity.findViewById(R.id.animLayout)).getCurrentAnimation());
        idle(5000);
    }

    @Test
    public void aScreenMadeAnewWhileItsPermissionsAreAskedGetsTheAnswer() {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        shadowOf(app).denyPermissions(storage);
        // the photos are still being prepared
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        ActivityController<PhotoToVideoActivity> first = Robolectric.buildActivity(PhotoToVideoActivity.class, intent(0)).setup();
        // the screen turns while the question is shown: it is made anew, and the answer reaches it
        first.pause().stop().destroy();
        PhotoToVideoActivity screen = Robolectric.buildActivity(PhotoToVideoActivity.class, intent(0)).setup().get();
        shadowOf(app).grantPermissions(storage);
        screen.onRequestPermissionsResult(1, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle(100);
        assertNotNull(screen.imagesDir);
    }

    @Test
    public void aMirroredPhotoKeepsItsPlaceAndNoPickedFileIsLeftOpen() throws Exception {
        // a front camera's photo: its EXIF tag asks for a mirror image
        String mirrored = photos.get(1);
        ExifInterface exif = new ExifInterface(mirrored);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
        exif.saveAttributes();
        // the others are read for their resized copies
        String first = photos.get(0);
        String last = photos.get(2);
        PhotoToVideoActivity activity = open(0);
        ArrayList<String> shown = ((AnimFrameLayout) activity.findViewById(R.id.animLayout)).getImageList();
        assertEquals(3, shown.size());
        assertEquals(mirrored, shown.get(1));
        for (File fd : new File("/proc/self/fd").listFiles()) {
            String open = fd.getCanonicalPath();
            assertFalse(open, open.equals(first) || open.equals(last));
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
