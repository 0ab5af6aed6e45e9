/*
 * Hosts the home screen and turns each home action into a media pick followed by an editor.
 * navigateTo starts GalleryNew with a mode, a maximum count and a request code. onActivityResult
 * then turns the returned URIs into file paths and uses the request code to choose the clip editor
 * fragment, the single-video editor, the photo slideshow or the theme slideshow. The theme
 * position set through setPosition or the animation list result is kept between the pick and
 * PhotoToVideoActivity, and a premium screen can come in between for locked themes. Results of the
 * clip editor's own requests are handed back to that fragment.
 */
package com.ZALVATO.PhotoVideoEditor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.ZALVATO.PhotoVideoEditor.ui.EditFrag;
import com.ZALVATO.PhotoVideoEditor.ui.EditVideoActivity;
import com.ZALVATO.PhotoVideoEditor.ui.FolderActivityNew;
import com.ZALVATO.PhotoVideoEditor.ui.HomeFragment;
import com.ZALVATO.PhotoVideoEditor.ui.PhotoToVideoActivity;
import com.ZALVATO.PhotoVideoEditor.ui.PurchasePremiumActivity;
import com.ZALVATO.PhotoVideoEditor.ui.SlideshowFragment;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.ZALVATO.PhotoVideoEditor.utility.BitmapUtil;
import com.ZALVATO.PhotoVideoEditor.utility.FileHelper;
import com.google.android.gms.ads.AdView;
import com.lorveno.multiple_media_picker.GalleryNew;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Main screen: hosts HomeFragment (and the clip editor) in content_main above a banner, and holds
 * the routes from the home buttons: each creating route picks media with GalleryNew first.
 */
public class MainActivity extends BaseActivity {
    /**
     * Request code of the list of all animations; its OK result carries the chosen theme position
     * and goes straight to the photo picker.
     */
    public static final int REQUEST_ALL_ANIMATIONS = 191;
    /**
     * Request codes of the four picks below; in onActivityResult each also decides which screen
     * gets the files and whether paths are resolved as .mp4 or .jpg.
     */
    static final int REQUEST_CLIPS = 3001;
    static final int REQUEST_VIDEO = 3002;
    static final int REQUEST_COLLAGE = 3003;
    static final int REQUEST_SLIDESHOW = 3004;
    static final int REQUEST_PREMIUM = 1924;
    /**
     * Largest counts handed to the picker: up to 10 clips for the clip editor and up to 30 photos
     * for a collage or slideshow.
     */
    static final int MAX_CLIPS = 10;
    static final int MAX_PHOTOS = 30;

    public Toolbar toolbar;
    RelativeLayout adContainerView;
    /**
     * Always created, but only added to the layout and loaded when there is no active
     * subscription.
     */
    AdView adView;
    /** The theme the next slideshow opens with. */
    private int position;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets ViewPump intercept view inflation for this activity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        adContainerView = findViewById(R.id.adContainerView);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));
        if (!AppUtils.hasActiveSubscription(this)) {
            adContainerView.addView(adView);
            AppHelper.getInstance().loadAdBanner(this, adView);
        }
        // On recreation the fragment manager restores the fragments that were showing, so home is
        // added only on a first start.
        if (savedInstanceState == null) {
            showFragment(HomeFragment.class.getName(), null, null);
        }
    }

    /** Shows the banner only when asked, without a subscription, and while ads can load. */
    public void updateAdVisibility(boolean requestAd) {
        // GONE rather than INVISIBLE, so a hidden banner takes no layout space.
        boolean show = requestAd && !AppUtils.hasActiveSubscription(this) && canShowAds();
        adContainerView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** There is no drawer: the toolbar's home button stands for it. */
    public void setDrawerEnabled(boolean enabled) {
        // The action bar exists only after setSupportActionBar in onCreate, so this must not be
        // called before then.
        getSupportActionBar().setHomeButtonEnabled(enabled);
    }

    /**
     * Kept for the slideshow: navigateTo checks it for the premium lock and onActivityResult
     * passes it to PhotoToVideoActivity.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /** Opens a fragment of SubActivity for a result, which comes back to the fragment shown here. */
    public void openFragmentForResult(String fragmentClassName, Bundle args, int requestCode) {
        // The result arrives in onActivityResult, which forwards it to EditFrag only for the four
        // request codes listed there and only while that fragment is visible.
        startSubActivityForResult(fragmentClassName, args, requestCode);
    }

    public void navigateTo(String action) {
        // An action not listed here matches no case and does nothing.
        switch (action) {
            case "ACTION_GALLERY_CREATIONS":
                startActivity(new Intent(this, FolderActivityNew.class));
                break;
            case "ACTION_VIDEO":
                // Up to MAX_CLIPS (10) items; the result opens EditFrag with all of them.
                pickMedia(1, MAX_CLIPS, REQUEST_CLIPS);
                break;
            case "EDIT":
                // Max 1, so openVideoEditor gets the only resolved path.
                pickMedia(1, 1, REQUEST_VIDEO);
                break;
            case "COLLAGE":
                pickMedia(2, MAX_PHOTOS, REQUEST_COLLAGE);
                break;
            case "SLIDESHOW":
                // As in the list of all animations, themes after the first nine need premium access.
                if (position > 8 && !AppUtils.hasActiveSubscription(this)) {
                    // The premium screen returns under REQUEST_PREMIUM, where only a "watchAds" or
                    // "purchase" answer goes on to the picker; position stays set for that later
                    // pick.
                    startActivityForResult(new Intent(this, PurchasePremiumActivity.class).putExtra("fromActivity", "useart"), REQUEST_PREMIUM);
                    break;
                }
                pickMedia(2, MAX_PHOTOS, REQUEST_SLIDESHOW);
                break;
        }
    }

    /**
     * The gallery answers in onActivityResult under requestCode, with the picked URIs as strings
     * in the "result" extra.
     */
    private void pickMedia(int mode, int max, int requestCode) {
        Intent intent = new Intent(this, GalleryNew.class);
        intent.putExtra("mode", mode);
        intent.putExtra("max", max);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The class name is the tag the fragment is added with for REQUEST_CLIPS.
        EditFrag editFrag = (EditFrag) getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
        // These four codes are forwarded before the result check, so EditFrag also receives
        // cancelled results; while it is not visible they are dropped.
        if (requestCode == 2001 || requestCode == 2101 || requestCode == 2111 || requestCode == 13321) {
            // Started through this activity on the clip editor's behalf.
            if (editFrag != null && editFrag.isVisible()) {
                editFrag.onActivityResult(requestCode, resultCode, data);
            }
            return;
        }
        // From here on a cancelled pick, or one without data, leaves the screen as it is.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A missing position extra selects theme 0.
        if (requestCode == REQUEST_ALL_ANIMATIONS) {
            // The list of all animations has asked for premium access already.
            setPosition(data.getIntExtra("position", 0));
            pickMedia(2, MAX_PHOTOS, REQUEST_SLIDESHOW);
            return;
        }
        if (requestCode == REQUEST_PREMIUM) {
            String value = data.getStringExtra("value");
            // Compared ignoring case; any other value, or none, ends here without a pick.
            if ("watchAds".equalsIgnoreCase(value) || "purchase".equalsIgnoreCase(value)) {
                pickMedia(2, MAX_PHOTOS, REQUEST_SLIDESHOW);
            }
            return;
        }
        // No list, or an empty one, opens nothing.
        ArrayList<String> picked = data.getStringArrayListExtra("result");
        if (picked == null || picked.isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        // Each URI becomes a file path, with .mp4 for the clip and video picks and .jpg for the
        // photo picks; URIs that resolve to null are dropped, so paths can be shorter than picked.
        for (String uri : picked) {
            String path = BitmapUtil.getInstance().getRealPathFromUri(this, Uri.parse(uri), requestCode == REQUEST_CLIPS || requestCode == REQUEST_VIDEO ? ".mp4" : ".jpg");
            if (path != null) {
                paths.add(path);
            }
        }
        // If every URI failed to resolve, nothing is opened.
        if (paths.isEmpty()) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CLIPS:
                // Tagged with its class name, the tag that onActivityResult and onBackPressed look
                // it up by.
                showFragment(EditFrag.class.getName(), EditFrag.class.getName(), EditFrag.createArguments(paths));
                break;
            case REQUEST_VIDEO:
                openVideoEditor(paths.get(0));
                break;
            case REQUEST_COLLAGE:
                openPhotoSlideshow(paths);
                break;
            case REQUEST_SLIDESHOW:
                // PhotoToVideoActivity gets the paths under SELECTED_IMAGES inside a nested
                // bundle, plus the theme position kept from navigateTo or the animation list.
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("SELECTED_IMAGES", paths);
                Intent intent = new Intent(this, PhotoToVideoActivity.class);
                intent.putExtra("bundle", bundle);
                intent.putExtra("position", position);
                startActivity(intent);
                break;
        }
    }

    /** The single-video editor deletes its input when it closes, so it gets a copy. */
    private void openVideoEditor(String path) {
        // The editor is given the path of the copy, never the picked file.
        File copy = BitmapUtil.getInstance().createVideoFile(".mp4");
        try {
            FileHelper.copy(new FileInputStream(path), copy);
        } catch (IOException e) {
            e.printStackTrace();
            // If the copy fails, the editor is not opened.
            return;
        }
        Intent intent = new Intent(this, EditVideoActivity.class);
        intent.putExtra("pathfinal", copy.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * The photo slideshow reads its slides from one folder and their thumbnails from another, each
     * paired by sorted name, so the photos are copied there in the order they were picked.
     */
    private void openPhotoSlideshow(ArrayList<String> paths) {
        File slides = BitmapUtil.getInstance().createImageFile(this, "slides", null, "");
        File thumbs = BitmapUtil.getInstance().createImageFile(this, "thumbs", null, "");
        // Both folders are emptied first, so files from an earlier slideshow cannot be paired with
        // this one's.
        MyApplication.deleteRecursive(slides);
        MyApplication.deleteRecursive(thumbs);
        slides.mkdirs();
        thumbs.mkdirs();
        for (int i = 0; i < paths.size(); i++) {
            // Three-digit zero padding keeps name order equal to pick order: the third photo, i =
            // 2, becomes image002.jpg, which sorts before image010.jpg, and MAX_PHOTOS of 30 stays
            // within 000 to 999.
            String name = String.format(Locale.ENGLISH, "image%03d.jpg", i);
            try {
                FileHelper.copy(new FileInputStream(paths.get(i)), new File(slides, name));
            } catch (IOException e) {
                e.printStackTrace();
                // A photo that fails to copy gets no thumbnail either, so both folders keep the
                // same names; the gap in numbering leaves the order intact.
                continue;
            }
            // Decoded for a 200 by 200 target and saved under the same name as its slide.
            Bitmap thumb = BitmapUtil.getInstance().decodeSampledBitmap(paths.get(i), 200, 200, 0);
            BitmapUtil.getInstance().saveBitmap(thumb, new File(thumbs, name).getAbsolutePath());
        }
        Bundle extras = new Bundle();
        extras.putString("filenew", slides.getAbsolutePath());
        extras.putString("filenew1", thumbs.getAbsolutePath());
        // SubActivity shows SlideshowFragment with the two folder paths under filenew and
        // filenew1.
        startSubActivity(SlideshowFragment.class.getName(), extras);
    }

    @Override
    public void onBackPressed() {
        EditFrag editFrag = (EditFrag) getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
        HomeFragment home = (HomeFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        // Back first collapses the clip editor's panels and stays on the screen; on home it goes
        // to HomeFragment.exitApp; anywhere else it gets the default handling.
        if (editFrag != null && editFrag.isVisible()) {
            editFrag.collapsePanels();
        } else if (home != null && home.isVisible()) {
            home.exitApp();
        } else {
            super.onBackPressed();
        }
    }
}
