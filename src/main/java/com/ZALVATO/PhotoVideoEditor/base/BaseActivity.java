/*
 * Shared base for the editor's activities. onCreate builds a billing client, registers the product
 * and subscription ids, and keeps an interstitial ad manager only for users without an active
 * subscription. The menu items are captured in onCreateOptionsMenu, so the set…Visible methods
 * have no effect until the menu exists. Fragments are swapped into content_main with their class
 * name as tag, and onOptionsItemSelected looks up that same tag to send the done action to the
 * visible fragment. A single field tracks the loading dialog, and the show, dismiss and query
 * methods all read it.
 */
package com.ZALVATO.PhotoVideoEditor.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import billing.helper.core.client.BillingConnection;
import billing.helper.core.client.BillingSetup;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.ui.EditFrag;
import com.ZALVATO.PhotoVideoEditor.ui.SlideshowFragment;
import com.ZALVATO.PhotoVideoEditor.ui.SubActivity;
import com.ZALVATO.PhotoVideoEditor.ui.VideoTrimFrag;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.ZALVATO.PhotoVideoEditor.utility.InterstitialAdManager;
import com.example.iaplibrary.IapManager;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity implements BillingConnection.Callback {
    /**
     * Each menu item stays null until onCreateOptionsMenu runs; every setter below checks for
     * null, so a call made before then is ignored.
     */
    protected MenuItem doneItem = null;
    protected MenuItem resetItem = null;
    protected MenuItem deleteItem = null;
    protected MenuItem settingItem = null;
    InterstitialAdManager interstitialAdManager;
    /**
     * It is static, so all activities share one client, and each onCreate replaces it with a
     * client bound to the newest activity.
     */
    public static BillingConnection billingClient;
    private AlertDialog loadingDialog;


    /**
     * Connects and queries purchases only when no subscription is active; subscribers skip the
     * billing round trip.
     */
    private void refreshBilling() {
        if (!AppUtils.hasActiveSubscription(this)) {
            billingClient.connect();
            billingClient.queryPurchases();
        }
    }

    @Override
    public void onBillingUpdated() {

    }


    /**
     * True when either the mobile or the Wi-Fi network reports CONNECTED. Because && binds tighter
     * than ||, each network's null check guards only its own state check. It is false when neither
     * network type is present.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * Ads are requested only while a network is connected.
     */
    public boolean canShowAds() {
        return isNetworkConnected();
    }

    /**
     * Any exception from dismiss is printed and swallowed, so callers can dismiss without checking
     * state; a null field means no dialog has been shown yet.
     */
    public void dismissLoadingDialog() {

        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens SubActivity with the given action, copying extras only when they are non-null and
     * sliding in from the right. The for-result variant below differs only in delivering a result
     * and in using the bottom slide animation.
     */
    public void startSubActivity(String action, Bundle extras) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    public void startSubActivityForResult(String action, Bundle extras, int requestCode) {
        Intent intent = new Intent(this, SubActivity.class);
        intent.setAction(action);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // onActivityResult receives it as requestCode.
        startActivityForResult(intent, requestCode);

        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is both the context and the BillingConnection.Callback, whose
        // onBillingUpdated does nothing here.
        billingClient = BillingSetup.with(this, this).build();
        // One one-time product id and two subscription ids (monthly and yearly) come from string
        // resources and are handed to IapManager before start().
        List<String> skusList = new ArrayList<>();
        skusList.add(getResources().getString(R.string.onetime_sku));

        List<String> subsList = new ArrayList<>();
        subsList.add(getResources().getString(R.string.monthly_subs));
        subsList.add(getResources().getString(R.string.yearly_subs));


        IapManager.Builder setAppList = IapManager.with(this);

        setAppList.setInAppProducts(skusList);
        setAppList.setSubscriptions(subsList);
        setAppList.start();
        Log.e("billing", AppUtils.hasActiveSubscription(this) + "");
        // The ad manager exists only for users without a subscription; showInterstitialAd() checks for
        // null for this reason.
        if (!AppUtils.hasActiveSubscription(this)) {
            interstitialAdManager = InterstitialAdManager.getInstance(this);
        }

        // Runs after the ad-manager check and, like it, does nothing once a subscription is
        // active.
        refreshBilling();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        doneItem = menu.findItem(R.id.action_done);
        deleteItem = menu.findItem(R.id.action_delete);
        resetItem = menu.findItem(R.id.action_reset);
        settingItem = menu.findItem(R.id.action_setting);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_done:
                // Only one fragment handles "done", checked in the order edit, trim, slideshow;
                // the first one that is visible wins.
                SlideshowFragment slideshowFragment = (SlideshowFragment) getSupportFragmentManager().findFragmentByTag(SlideshowFragment.class.getName());
                EditFrag editFragment = (EditFrag) getSupportFragmentManager().findFragmentByTag(EditFrag.class.getName());
                VideoTrimFrag trimFrag = (VideoTrimFrag) getSupportFragmentManager().findFragmentByTag(VideoTrimFrag.class.getName());


                if (editFragment != null && editFragment.isVisible()) {
                    editFragment.startExport();
                } else if (trimFrag != null && trimFrag.isVisible()) {
                    trimFrag.onTrimClicked();

                } else if (slideshowFragment != null && slideshowFragment.isVisible()) {
                    slideshowFragment.stopSlideshow();

                }
                return true;
            // Delete and reset break out of the switch and reach the final return true, which
            // consumes the click without acting on it here.
            case R.id.action_delete:
                break;
            // The toolbar's up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_reset:
                break;
            case R.id.action_setting:
                // The frame-time dialog opens only while the slideshow fragment is visible.
                slideshowFragment = (SlideshowFragment) getSupportFragmentManager().findFragmentByTag(SlideshowFragment.class.getName());
                if (slideshowFragment != null && slideshowFragment.isVisible()) {
                    slideshowFragment.showFrameTimeDialog();
                }

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    public boolean isLoadingShowing() {

        // Only the most recently shown dialog is tracked, because each showLoadingDialog call
        // overwrites the field.
        return loadingDialog != null && loadingDialog.isShowing();
    }

    public void showFragment(String fragmentName, String tag, Bundle extras) {
        // Any fragment already tagged fragmentName is removed in its own commit before the new
        // instance replaces the container.
        Fragment oldFragment = getSupportFragmentManager().findFragmentByTag(fragmentName);
        FragmentTransaction ft;
        if (oldFragment != null) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.remove(oldFragment);
            ft.commit();
        }

        // Fragment.instantiate creates the fragment from its class name and sets extras as its
        // arguments. fragmentName is also the tag, which lets findFragmentByTag(X.class.getName())
        // in onOptionsItemSelected find it.
        Fragment fragment = Fragment.instantiate(this, fragmentName, extras);
        // A non-null tag names a back-stack entry, so pressing back pops this fragment and brings
        // back the previous one; with a null tag the replacement is not added to the back stack.
        if (tag != null) {
            ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(
                    R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            ft.replace(R.id.content_main, fragment, fragmentName);
            ft.addToBackStack(tag);
            // commitAllowingStateLoss lets the change run even after the activity state has been
            // saved, but then the change may be lost if the activity is recreated.
            ft.commitAllowingStateLoss();
        } else {
            ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(
                    R.anim.slide_in_right, 0, 0, R.anim.slide_out_right);
            ft.replace(R.id.content_main, fragment, fragmentName);
            ft.commitAllowingStateLoss();
        }
    }

    public  void showInterstitialAd(){
        // The subscription check is repeated here, so a subscription that becomes active after
        // onCreate still suppresses ads; the null check covers users who already had one at
        // onCreate.
        if(!AppUtils.hasActiveSubscription(this)){
            if(interstitialAdManager!=null) {
                interstitialAdManager.showInterstitialAd(this);
            }
        }
    }


    public void setDeleteVisible(boolean show) {
        if (deleteItem != null) {
            deleteItem.setVisible(show);
        }
    }

    public void setDoneVisible(boolean show) {
        if (doneItem != null) {
            doneItem.setVisible(show);
        }
    }

    public void setResetVisible(boolean show) {
        if (resetItem != null) {
            resetItem.setVisible(show);
        }
    }

    public void setSettingVisible(boolean show) {
        if (settingItem != null) {
            settingItem.setVisible(show);
        }
    }


    /**
     * Builds a new dialog on each call, not cancelable unless isCancelable is set, and stores it
     * for dismissLoadingDialog and isLoadingShowing. It returns the hint TextView, preset to the
     * create_video string, so callers can update the text while work runs.
     */
    public TextView showLoadingDialog(boolean isCancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        View dialogLayout = View.inflate(this, R.layout.dialog_loading, null);
        builder.setView(dialogLayout);
        AVLoadingIndicatorView pbLoading = dialogLayout.findViewById(R.id.pb_loading);

        TextView tvHint = dialogLayout.findViewById(R.id.tv_hint);
        tvHint.setText(getResources().getString(R.string.create_video));


        loadingDialog = builder.create();
        // When requested, the dialog can be dismissed with the back key
        if (isCancelable) {
            loadingDialog.setCancelable(true);
        }
        loadingDialog.show();
        return tvHint;
    }
}
