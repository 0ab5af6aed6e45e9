/*
 * Drives the GalleryNew picker under Robolectric, using a MediaStoreProvider that each test fills
 * with fixture photos and clips. start launches the activity with the mode and max extras and
 * idles the main looper. tick clicks a grid cell and idles again. done presses Done, checks for
 * RESULT_OK and returns the "result" strings. The tests check three things: mode 2 lists only
 * images, mode 1 refuses a pick beyond max with a toast, and back returns no data.
 */
package com.lorveno.multiple_media_picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.GridView;

import org.robolectric.RuntimeEnvironment;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.MediaStoreProvider;
import com.ZALVATO.PhotoVideoEditor.R;

import org.junit.Before;
import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(AppTestRunner.class)
// The pickers are an island: they run on a plain Application while MyApplication waits for the rest.
public class GalleryNewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private MediaStoreProvider store;

    @Before
    public void setUp() {
        // Installed before each test, so that test's add calls go into the store the picker then
        // lists.
        store = MediaStoreProvider.install();
    }

    /** Starts the picker as EditFrag.openGalleryPicker does. */
    private GalleryNew start(int mode, int max) {
        Intent intent = new Intent(context, GalleryNew.class).putExtra("mode", mode).putExtra("max", max);
        GalleryNew activity = Robolectric.buildActivity(GalleryNew.class, intent).setup().get();
        // Runs what the activity queued on the main looper while starting, so the grid holds the
        // store's entries before a test counts or clicks them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The position is passed as both position and id, and getChildAt only finds cells that are
     * laid out. Idling afterwards lets a toast or state change posted by the click land before the
     * next step.
     */
    private static void tick(GalleryNew activity, int position) {
        GridView grid = activity.findViewById(R.id.gallery_grid);
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails the test unless Done set RESULT_OK; the chosen URIs come back as strings in the
     * "result" extra.
     */
    private static Object[] done(GalleryNew activity) {
        activity.findViewById(R.id.gallery_done).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringArrayListExtra("result").toArray();
    }

    @Test
    public void twoPhotosComeBackAsTheirUris() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        Uri red = store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Fixtures.photo(new File(dir, "red.png"), 64, 48, "red"));
        Uri blue = store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Fixtures.photo(new File(dir, "blue.jpg"), 48, 64, "blue"));
        store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(dir, "clip.mp4"));

        GalleryNew activity = start(2, 5);
        // The store holds two images and one video, so a count of 2 shows that mode 2 leaves the
        // video out.
        assertEquals(2, ((GridView) activity.findViewById(R.id.gallery_grid)).getCount());
        assertFalse(activity.findViewById(R.id.gallery_done).isEnabled());
        tick(activity, 0);
        tick(activity, 1);

        // Compared as sets, so only membership is asserted, not the order of the two URIs.
        assertEquals(new HashSet<>(Arrays.asList(red.toString(), blue.toString())), new HashSet<>(Arrays.asList(done(activity))));
    }

    @Test
    public void videoListHonoursMax() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        Uri[] clips = new Uri[3];
        for (int i = 0; i < 3; i++) {
            clips[i] = store.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Fixtures.video(new File(dir, "clip" + i + ".mp4"), 0.5, 64, 64, false));
        }

        GalleryNew activity = start(1, 2);
        tick(activity, 0);
        tick(activity, 1);
        // Ticks 0 and 1 already fill max 2, so this tick is refused and the toast shows
        // gallery_max formatted with 2.
        tick(activity, 2);
        assertEquals(context.getString(R.string.gallery_max, 2), ShadowToast.getTextOfLatestToast());
        // Unticking frees a place for the third clip.
        tick(activity, 0);
        tick(activity, 2);

        // Traced: {0,1}, then the third tick is refused, unticking 0 leaves {1}, and ticking 2
        // gives {1,2}. The list comparison also fixes the order as clip 1 then clip 2.
        assertEquals(Arrays.asList(clips[1].toString(), clips[2].toString()), Arrays.asList(done(activity)));
    }

    @Test
    public void backReturnsNothing() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        store.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Fixtures.photo(new File(dir, "green.png"), 32, 32, "green"));

        GalleryNew activity = start(2, 1);
        tick(activity, 0);
        // Back after a tick must drop the ticked photo: the result is RESULT_CANCELED with no
        // intent.
        activity.getOnBackPressedDispatcher().onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
