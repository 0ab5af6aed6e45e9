/*
 * Hosts one of several editing fragments, chosen by the launching intent's action. It routes
 * toolbar setup, back presses and activity results to whichever of those fragments is showing.
 * onCreate binds views with ButterKnife and sets up the toolbar. It adds a banner ad only when
 * there is no active subscription, then stores the action and passes it with the extras to
 * showFragment. onPrepareOptionsMenu compares the stored action with fragment class names.
 * onBackPressed and onActivityResult instead look up fragments tagged with their class names and
 * check which one is visible.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.ZALVATO.PhotoVideoEditor.utility.AppHelper;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.google.android.gms.ads.AdView;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public class SubActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.adContainerView)
    RelativeLayout adContainerView;

    /**
     * Created in onCreate for every user, but added to adContainerView and loaded only when there
     * is no active subscription.
     */
    AdView adView;

    /**
     * The intent action, compared with fragment class names in onPrepareOptionsMenu; a null or
     * unrecognised value leaves the menu untouched.
     */
    private String action;

    /**
     * Changed only through setAdVisible; updateAdVisibility does not read or write it.
     */
    public boolean adVisible;

    /**
     * Shows the container only when requestAd is true, there is no active subscription and
     * canShowAds returns true; every other case hides it. For example, requestAd true with a
     * subscription hides it without calling canShowAds.
     */
    public void updateAdVisibility(boolean requestAd) {
        if (requestAd && !AppUtils.hasActiveSubscription(this)) {
            if (canShowAds()) {
                adContainerView.setVisibility(View.VISIBLE);
            } else {
                adContainerView.setVisibility(View.GONE);
            }
        } else {
            adContainerView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The activity runs on ViewPump's wrapper of newBase, not on newBase itself.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the slideshow fragment, found by its class-name tag, and only while
        // it is visible.
        SlideshowFragment slideshowFragment = (SlideshowFragment) getSupportFragmentManager().findFragmentByTag(SlideshowFragment.class.getName());
        if (slideshowFragment != null && slideshowFragment.isVisible()) {
            slideshowFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Each lookup returns null when that fragment has not been added, which the null checks
        // below allow for.
        VideoTrimFrag videoTrimFrag = (VideoTrimFrag) getSupportFragmentManager().findFragmentByTag(VideoTrimFrag.class.getName());
        CompressFrag compressFrag = (CompressFrag) getSupportFragmentManager().findFragmentByTag(CompressFrag.class.getName());
        SpeedClass speedClass = (SpeedClass) getSupportFragmentManager().findFragmentByTag(SpeedClass.class.getName());
        AllList allList = (AllList) getSupportFragmentManager().findFragmentByTag(AllList.class.getName());
        SlideshowFragment slideshowFragment = (SlideshowFragment) getSupportFragmentManager().findFragmentByTag(SlideshowFragment.class.getName());
        // The order sets priority: the first visible fragment found takes the back press.
        // Only when none does is the activity closed normally.
        if (videoTrimFrag != null && videoTrimFrag.isVisible()) {
            videoTrimFrag.handleBackPress();
        } else if (compressFrag != null && compressFrag.isVisible()) {
            compressFrag.close();
        } else if (speedClass != null && speedClass.isVisible()) {
            speedClass.finishWithTransition();
        } else if (slideshowFragment != null && slideshowFragment.isVisible()) {
            slideshowFragment.handleBackPress();
        } else if (allList != null && allList.isVisible()) {
            allList.cancelSelection();
        } else {
            super.onBackPressed();
            // Applies the right-side slide animations to the activity's own exit.
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }

    /**
     * Each recognised action shows or hides the action bar and sets the delete and done items.
     * Compress and speed hide the bar entirely, and only the all-animation list turns done off.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (VideoTrimFrag.class.getName().equals(action)) {
            getSupportActionBar().show();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setDeleteVisible(false);
            setDoneVisible(true);
        } else if (CompressFrag.class.getName().equals(action) || SpeedClass.class.getName().equals(action)) {
            getSupportActionBar().hide();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setDeleteVisible(false);
            setDoneVisible(true);
        } else if (SlideshowFragment.class.getName().equals(action)) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle("SlideShow");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setDeleteVisible(false);
            setDoneVisible(true);
        } else if (AllList.class.getName().equals(action)) {
            getSupportActionBar().show();
            getSupportActionBar().setTitle(getString(R.string.all_animation));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setDeleteVisible(false);
            setDoneVisible(false);
        } else {
            return true;
        }
        // Reached only for a recognised action, so reset and setting stay as they were for any
        // other action.
        setResetVisible(false);
        setSettingVisible(false);
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before toolbar and adContainerView are used, because ButterKnife fills those
        // fields here.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar, so this order is
        // required.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.add_id));

        if (!AppUtils.hasActiveSubscription(this)) {
            adContainerView.addView(adView);
            AppHelper.getInstance().loadAdBanner(this, adView);
        }
        // Called for every user; with a subscription it hides the container.
        updateAdVisibility(true);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        // The action is stored before showFragment because onPrepareOptionsMenu keys the toolbar
        // setup on it. Arguments are null when the intent has no extras.
        action = getIntent().getAction();
        Bundle arguments = getIntent().getExtras();
        showFragment(action, null, arguments);
    }

    public boolean isAdVisible() {
        return adVisible;
    }

    public void setAdVisible(boolean adVisible) {
        this.adVisible = adVisible;
    }
}
