/*
 * Robolectric tests that drive MainActivity's home screen with clicks and simulated activity
 * results, then check which screens it starts and with which extras. home() builds a fully started
 * activity, and click() presses a view and returns the intent it led to. stripTheme() lays out the
 * theme strip so its rows exist, and pickedPhoto() writes a real photo for the picker to return.
 * Started intents are queued and each read removes one, so tests read them in start order. The
 * only state kept across tests is BillingManager's recorded purchase, which forgetPurchases clears
 * after each test.
 */
package com.ZALVATO.PhotoVideoEditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ZALVATO.PhotoVideoEditor.ui.AllList;
import com.ZALVATO.PhotoVideoEditor.ui.EditVideoActivity;
import com.ZALVATO.PhotoVideoEditor.ui.ExitActivity;
import com.ZALVATO.PhotoVideoEditor.ui.FolderActivityNew;
import com.ZALVATO.PhotoVideoEditor.ui.PhotoToVideoActivity;
import com.ZALVATO.PhotoVideoEditor.ui.PurchasePremiumActivity;
import com.ZALVATO.PhotoVideoEditor.ui.SubActivity;
import com.example.iaplibrary.BillingManager;
import com.google.android.gms.ads.AdView;
import com.lorveno.multiple_media_picker.GalleryNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(AppTestRunner.class)
public class HomeTest {

    /**
     * One test records a yearly subscription; without this reset, activities built in later tests
     * would start with that purchase already recorded.
     */
    @After
    public void forgetPurchases() {
        BillingManager.recordPurchaseForTest(null);
    }

    private MainActivity home() {
        // setup() moves the activity through create, start and resume, and makes it visible, so
        // its views and home fragment exist before any click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Advancing the main looper by 100 ms runs work the click posted or briefly delayed, so an
        // activity started that way is queued before it is read; the result is null if nothing was
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The home strip laid out wide enough to hold every theme. */
    private static View stripTheme(MainActivity main, int index) {
        RecyclerView themes = main.findViewById(R.id.slidelist);
        // Robolectric performs no layout pass on its own, so the RecyclerView has no child views
        // until it is measured and laid out; getChildAt returns null for an index that was not
        // laid out.
        themes.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        themes.layout(0, 0, 2000, 300);
        return themes.getChildAt(index);
    }

    private static ArrayList<String> pickedPhoto(MainActivity main) {
        File photo = Fixtures.photo(new File(main.getExternalFilesDir(null), "p1.jpg"), 64, 64, "red");
        ArrayList<String> result = new ArrayList<>();
        result.add(Uri.fromFile(photo).toString());
        return result;
    }

    @Test
    public void homeButtonsOpenTheirPickersAndScreens() {
        MainActivity main = home();
        Intent clips = click(main, R.id.edit);
        assertEquals(GalleryNew.class.getName(), clips.getComponent().getClassName());
        // Mode 1 with max 10 is the clip picker for the editor; the camera button below opens the
        // same mode with max 1, and the slideshow button opens mode 2.
        assertEquals(1, clips.getIntExtra("mode", 0));
        assertEquals(10, clips.getIntExtra("max", 0));
        Intent video = click(main, R.id.camera);
        assertEquals(1, video.getIntExtra("mode", 0));
        assertEquals(1, video.getIntExtra("max", 0));
        assertEquals(2, click(main, R.id.slide).getIntExtra("mode", 0));
        assertEquals(FolderActivityNew.class.getName(), click(main, R.id.myfolder).getComponent().getClassName());
        main.findViewById(R.id.showAll).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "Show all" is started for a result with request code 191 and the AllList class name as
        // its action, so it is read from the for-result queue.
        ShadowActivity.IntentForResult all = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SubActivity.class.getName(), all.intent.getComponent().getClassName());
        assertEquals(AllList.class.getName(), all.intent.getAction());
        assertEquals(191, all.requestCode);
        // The same start also sits in the plain started-activities queue; removing it here stops
        // the privacy click below from returning this intent.
        shadowOf(main).getNextStartedActivity();

        // Without a registered handler the shadow package manager resolves nothing for the privacy
        // URL; this entry gives the view intent an activity to resolve to.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(main.getString(R.string.privacy_url))), browser);
        Intent privacy = click(main, R.id.privacy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(main.getString(R.string.privacy_url), privacy.getDataString());
    }

    @Test
    public void pickedThemeLeadsThroughThePhotoPickerToTheSlideshowWithThatTheme() throws Exception {
        MainActivity main = home();
        // The strip row at position 2 opens the photo picker (mode 2) for a result; returning
        // RESULT_OK with one file Uri then starts PhotoToVideoActivity.
        stripTheme(main, 2).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(2, picker.getIntExtra("mode", 0));

        ArrayList<String> result = pickedPhoto(main);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        Intent slideshow = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoToVideoActivity.class.getName(), slideshow.getComponent().getClassName());
        assertEquals(2, slideshow.getIntExtra("position", -1));
        assertEquals(Uri.parse(result.get(0)).getPath(), slideshow.getBundleExtra("bundle").getStringArrayList("SELECTED_IMAGES").get(0));

        // A theme picked in the list of all animations takes the same way.
        main.onActivityResult(191, Activity.RESULT_OK, new Intent().putExtra("position", 5));
        // The request-191 result carrying position 5 starts the picker again; its result then
        // opens the slideshow with position 5.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("result", result));
        assertEquals(5, shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void lockedStripThemeAsksForPremiumBeforeThePicker() throws Exception {
        MainActivity main = home();
        // The row at position 10 is locked, so the click opens the premium screen ("useart")
        // instead of the picker; the null check that follows shows the picker does not open
        // alongside it.
        stripTheme(main, 10).performClick();
        Intent premium = shadowOf(main).getNextStartedActivity();
        assertEquals(PurchasePremiumActivity.class.getName(), premium.getComponent().getClassName());
        assertEquals("useart", premium.getStringExtra("fromActivity"));
        assertNull(shadowOf(main).getNextStartedActivity());
        // A cancelled premium screen starts nothing, so the user stays on home.
        shadowOf(main).receiveResult(premium, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(main).getNextStartedActivity());

        stripTheme(main, 10).performClick();
        // Returning "watchAds" from the premium screen unlocks the theme for this pick: the picker
        // opens, and its result leads to the slideshow with position 10.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("value", "watchAds"));
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(GalleryNew.class.getName(), picker.getComponent().getClassName());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", pickedPhoto(main)));
        assertEquals(10, shadowOf(main).getNextStartedActivity().getIntExtra("position", -1));
    }

    @Test
    public void singleVideoEditorGetsACopyOfThePickedVideo() throws Exception {
        MainActivity main = home();
        main.findViewById(R.id.camera).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        // A 1-second 64x64 clip without sound; its file Uri is returned from the camera picker.
        File video = Fixtures.video(new File(main.getExternalFilesDir(null), "v.mp4"), 1, 64, 64, false);
        ArrayList<String> result = new ArrayList<>();
        result.add(Uri.fromFile(video).toString());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", result));
        Intent editor = shadowOf(main).getNextStartedActivity();
        assertEquals(EditVideoActivity.class.getName(), editor.getComponent().getClassName());
        File copy = new File(editor.getStringExtra("pathfinal"));
        // The editor gets a different file with identical bytes, so the editor works on a copy and
        // the picked file is left as it was.
        assertFalse(copy.equals(video));
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void backOnHomeAsksBeforeLeaving() {
        MainActivity main = home();
        // Back on home starts ExitActivity and finishes MainActivity at once.
        main.onBackPressed();
        Intent exit = shadowOf(main).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Each ExitActivity is built fresh from the same exit intent so both buttons can be
        // checked: cancel reopens MainActivity, while yes starts nothing and finishes.
        ExitActivity stay = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        Intent again = click(stay, R.id.cancel);
        assertEquals(MainActivity.class.getName(), again.getComponent().getClassName());
        ExitActivity leave = Robolectric.buildActivity(ExitActivity.class, exit).setup().get();
        assertNull(click(leave, R.id.yes));
        assertTrue(leave.isFinishing());
    }

    @Test
    public void premiumStaysLockedWithoutAPurchaseAndBannersFollowTheSubscription() {
        MainActivity main = home();
        View banner = main.adContainerView;
        // Before any purchase, the home fragment's banner container holds an AdView and is shown,
        // while the activity's own container stays hidden.
        ViewGroup homeBanner = (ViewGroup) main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.adContainerView);
        assertTrue(homeBanner.getChildAt(0) instanceof AdView);
        assertEquals(View.VISIBLE, homeBanner.getVisibility());
        assertEquals(View.GONE, banner.getVisibility());

        main.findViewById(R.id.llayoutGoPremium).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent premium = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PurchasePremiumActivity.class.getName(), premium.getComponent().getClassName());
        // "Go premium" opens the premium screen for a result, with "NoDialog" as its origin.
        assertEquals("NoDialog", premium.getStringExtra("fromActivity"));

        PurchasePremiumActivity unpaid = Robolectric.buildActivity(PurchasePremiumActivity.class, premium).setup().get();
        // With no purchase recorded, the monthly button only shows the not-completed toast, and
        // the screen stays open.
        unpaid.findViewById(R.id.btnMonthly).performClick();
        assertFalse(unpaid.isFinishing());
        assertEquals(unpaid.getString(R.string.purchase_not_completed), ShadowToast.getTextOfLatestToast());
        unpaid.findViewById(R.id.btnWatchAds).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(unpaid.isFinishing());

        // Every BillingManager check made after this call sees a yearly subscription, until
        // forgetPurchases clears it.
        BillingManager.recordPurchaseForTest(main.getString(R.string.yearly_subs));
        PurchasePremiumActivity paid = Robolectric.buildActivity(PurchasePremiumActivity.class, premium).setup().get();
        paid.findViewById(R.id.btnYearly).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(paid).getResultCode());
        // A completed purchase ends the screen with RESULT_OK and value "purchase", which home can
        // tell apart from "watchAds".
        assertEquals("purchase", shadowOf(paid).getResultIntent().getStringExtra("value"));

        MainActivity subscribed = home();
        ViewGroup noBanner = (ViewGroup) subscribed.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.adContainerView);
        // A home built while subscribed adds no AdView, hides the banner container and relabels
        // the premium button to manage the purchase.
        assertEquals(0, noBanner.getChildCount());
        assertEquals(View.GONE, noBanner.getVisibility());
        assertEquals(subscribed.getString(R.string.managePurchase), ((TextView) subscribed.findViewById(R.id.tvGoPremium)).getText().toString());
    }
}
