/*
 * A @Before writes two 1 s silent saved videos, one in the app's Movies/Photo_Video_SlideShow and
 * one in the public one. The tests reach the folder screen through openFromHome, or directly, and
 * wait until the grid has rows before reading them. row maps an adapter position to a visible
 * child, and title waits for a row's label before reading it. Deleting goes through a row's delete
 * button and the dialog's yes, after which the test waits for the adapter count to drop.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.ZALVATO.PhotoVideoEditor.Fixtures;
import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;

import org.junit.Before;
import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.DecimalFormat;

/**
 * Saved videos as the app reaches them: home's "myfolder" on MainActivity opens FolderActivityNew,
 * which lists the app's and the public Movies/Photo_Video_SlideShow, opens ShareActivity on a tap
 * and deletes a video after its dialog.
 */
@RunWith(AppTestRunner.class)
public class FolderActivityNewTest {
    private File inApp;
    private File inPublic;
    /**
     * The folder screen under test, set by openFromHome or by the scrolling test; grid and row
     * read from it.
     */
    private FolderActivityNew folder;

    @Before
    public void placeTwoSavedVideos() {
        File appDir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES),
                "Photo_Video_SlideShow");
        File publicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES),
                "Photo_Video_SlideShow");
        // The name prefixes decide the titles checked below: Slide_Show_ shows as "Slide Show",
        // and TrimVideo_ as "Trim Video".
        inApp = Fixtures.video(new File(appDir, "Slide_Show_20240101_101010.mp4"), 1, 64, 64, false);
        inPublic = Fixtures.video(new File(publicDir, "TrimVideo_20240101_101011.mp4"), 1, 64, 64, false);
    }

    @Test
    public void eachSavedVideoShowsOnceAndATapOpensItsShareScreen() {
        openFromHome();
        // One row for each folder, with the app's video first.
        assertEquals(2, grid().getAdapter().getCount());
        assertEquals("Slide Show", title(0));
        assertEquals("Trim Video", title(1));

        row(1).findViewById(R.id.layout_item).performClick();
        Intent share = shadowOf(folder).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The share screen must be told the file is a video.
        assertTrue(share.getBooleanExtra("video", false));
        ActivityController<ShareActivity> controller = Robolectric.buildActivity(ShareActivity.class, share).setup();
        ShareActivity screen = controller.get();
        assertEquals(inPublic.getAbsolutePath(), text(screen, R.id.tvPath));
        // The size is the file length divided by 1024 with two decimals, so 2048 bytes reads "2.00
        // KB".
        assertEquals(new DecimalFormat("0.00").format(inPublic.length() / 1024.0) + " KB", text(screen, R.id.getAfterSize));
        // Takes the share screen through its whole lifecycle, so whatever it holds is torn down
        // before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void deleteAsksFirstCancelKeepsAndYesRemovesTheFile() {
        openFromHome();
        row(0).findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(folder.getString(R.string.do_you_want_to_delete), text(dialog.findViewById(R.id.tvBackDilaogTitle)));
        // Cancel must close the dialog and change nothing: the file stays, and so do both rows.
        dialog.findViewById(R.id.cancel).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(inApp.exists());
        assertEquals(2, grid().getAdapter().getCount());

        row(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Yes deletes the file and reloads the list, so the test waits for the count to drop to 1
        // and the public video to move to row 0.
        Fixtures.waitFor(() -> grid().getAdapter().getCount() == 1);
        assertFalse(inApp.exists());
        assertEquals("Trim Video", title(0));

        row(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Deleting the last video swaps layouts: subLayout becomes visible and mainLayout is gone.
        Fixtures.waitFor(() -> folder.findViewById(R.id.subLayout).getVisibility() == View.VISIBLE);
        assertFalse(inPublic.exists());
        assertEquals(View.GONE, folder.findViewById(R.id.mainLayout).getVisibility());
    }

    @Test
    public void scrollingWhileTheListReloadsAfterADeleteKeepsTheGrid() throws Exception {
        // Six copies give 1 + 6 app videos plus the public one, 8 in all; setLastModified steps
        // each copy back i seconds, so no two share a time.
        for (int i = 1; i <= 6; i++) { // more saved videos than the screen shows
            File copy = new File(inApp.getParentFile(), "Merge_20240101_10100" + i + ".mp4");
            Files.copy(inApp.toPath(), copy.toPath());
            copy.setLastModified(inApp.lastModified() - i * 1000L);
        }
        folder = Robolectric.buildActivity(FolderActivityNew.class).setup().get();
        Fixtures.waitFor(() -> grid().getAdapter() != null && grid().getChildCount() > 0);
        // Fewer than 8 children means not every video is on screen, so the scroll below must bind
        // new rows.
        assertTrue(grid().getChildCount() < 8);

        row(0).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        // Scrolling a full height right after yes makes rows bind while the reload runs; the grid
        // must still settle at 8 − 1 = 7.
        grid().scrollListBy(grid().getHeight());
        Fixtures.waitFor(() -> grid().getAdapter().getCount() == 7);
        assertFalse(inApp.exists());
    }

    private void openFromHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.myfolder).performClick();
        idle();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FolderActivityNew.class.getName(), open.getComponent().getClassName());
        folder = Robolectric.buildActivity(FolderActivityNew.class, open).setup().get();
        // Waits until the adapter exists and every one of its items has a child in the grid, so
        // any position can be read through row.
        Fixtures.waitFor(() -> grid().getAdapter() != null && grid().getChildCount() == grid().getAdapter().getCount());
    }

    private GridView grid() {
        return folder.findViewById(R.id.gridView1);
    }

    private View row(int position) {
        // Subtracts the first visible position to turn an adapter position into a child index; a
        // position that is off screen gives null.
        return grid().getChildAt(position - grid().getFirstVisiblePosition());
    }

    /** The label is set once the row's thumbnail view is laid out. */
    private String title(int position) {
        // Reads the label once it is no longer empty.
        Fixtures.waitFor(() -> text(row(position).findViewById(R.id.tvTitle)).length() > 0);
        return text(row(position).findViewById(R.id.tvTitle));
    }

    private static String text(ShareActivity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static void idle() {
        // Runs whatever is due on the main looper now, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
