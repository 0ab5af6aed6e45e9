/*
 * Keeps at most one loaded interstitial for the whole app in a lazily created singleton. The
 * constructor starts the first load only when AppUtils reports no active subscription.
 * InterstitialLoadCallback and FullScreenCallback set and clear interstitialAd and request further
 * loads.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.app.Activity;
import android.content.Context;

import com.ZALVATO.PhotoVideoEditor.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class InterstitialAdManager {
    private static InterstitialAdManager instance;

    /**
     * Null until a load succeeds, and cleared again on a load failure, a dismissal or a failure to
     * show.
     */
    InterstitialAd interstitialAd;

    // Constructor
    private InterstitialAdManager(Context context) {
        if(!AppUtils.hasActiveSubscription(context)) {
            loadInterstitialAd(context); // Load ad when the singleton is created
        }
    }

    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager(context);
        }
        return instance;
    }

    final void loadInterstitialAd(Context context) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getResources().getString(R.string.add_idntra), adRequest,
                new InterstitialLoadCallback(this, context)
        );
    }

    /**
     * Does nothing while no ad is loaded, so callers can call it at any time.
     */
    public void showInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }
}
