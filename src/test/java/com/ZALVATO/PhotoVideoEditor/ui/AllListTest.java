/*
 * Drives the "show all" path as the app takes it: MainActivity is set up, showAll is clicked, and
 * the intent that click starts is fed into a fresh SubActivity whose theme grid is then laid out
 * so rows can be tapped. The first test checks the free path, where a tap returns RESULT_OK with
 * the position and finishes, and checks that back and the toolbar's home both finish with
 * RESULT_CANCELED. The second checks that a locked position starts PurchasePremiumActivity for a
 * result and keeps the screen open, and that a "watchAds" reply then returns the tapped position.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.MainActivity;
import com.ZALVATO.PhotoVideoEditor.R;

import org.junit.Test;
import com.ZALVATO.PhotoVideoEditor.AppTestRunner;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Home's "show all" opens AllList in SubActivity, which returns the picked theme (request 191);
 * themes after position 8 need premium.
 */
@RunWith(AppTestRunner.class)
public class AllListTest {

    /**
     * Builds SubActivity from the intent MainActivity actually started, so its action and extras
     * are the app's own. The main looper is idled after the click and again after setup, so posted
     * work has run before the intent is read or the grid is touched.
     */
    private SubActivity openAllAnimations() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.showAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = sub.findViewById(R.id.recyclerView);
        // Measuring and laying out the grid at 720 by 4000 pixels creates the view holders that
        // tap looks up; a RecyclerView that was never laid out has none, so
        // findViewHolderForAdapterPosition would return null. The tall height lets later positions
        // such as 9 be laid out as well.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 4000);
        return sub;
    }

    private static void tap(SubActivity sub, int position) {
        RecyclerView grid = sub.findViewById(R.id.recyclerView);
        // Throws a NullPointerException if the position has no laid-out view holder, for example
        // when it falls below the laid-out height.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickedThemeComesBackAndBackOrHomeReturnsNothing() {
        SubActivity sub = openAllAnimations();
        assertEquals(sub.getString(R.string.all_animation), sub.getSupportActionBar().getTitle().toString());
        assertFalse(sub.toolbar.getMenu().findItem(R.id.action_done).isVisible());
        // 18 themes are in the adapter, and the done item is hidden because picking a theme
        // returns at once.
        assertEquals(18, ((RecyclerView) sub.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Position 3 lies in the free range, so the tap returns straight away and the screen
        // finishes.
        tap(sub, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(sub).getResultCode());
        assertEquals(3, shadowOf(sub).getResultIntent().getIntExtra("position", -1));
        assertTrue(sub.isFinishing());

        // Each exit path gets its own SubActivity, because the first one is already finishing.
        SubActivity back = openAllAnimations();
        back.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertTrue(back.isFinishing());

        SubActivity home = openAllAnimations();
        // Clicking android.R.id.home acts as a tap on the toolbar's up arrow, and it must cancel
        // just as back does.
        shadowOf(home).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(home).getResultCode());
        assertTrue(home.isFinishing());
    }

    @Test
    public void lockedThemeOpensPremiumAndAWatchedAdUnlocksIt() {
        SubActivity sub = openAllAnimations();
        // Position 9 is past the free range, so instead of finishing, the screen starts
        // PurchasePremiumActivity for a result with fromActivity "useart" and stays open.
        tap(sub, 9);
        ShadowActivity.IntentForResult premium = shadowOf(sub).getNextStartedActivityForResult();
        assertEquals(PurchasePremiumActivity.class.getName(), premium.intent.getComponent().getClassName());
        assertEquals("useart", premium.intent.getStringExtra("fromActivity"));
        assertFalse(sub.isFinishing());

        // Delivers the premium screen's reply to the pending request; with value "watchAds",
        // SubActivity must answer with the position it kept from the tap (9) and finish.
        shadowOf(sub).receiveResult(premium.intent, Activity.RESULT_OK, new Intent().putExtra("value", "watchAds"));
        assertEquals(9, shadowOf(sub).getResultIntent().getIntExtra("position", -1));
        assertTrue(sub.isFinishing());
    }
}
