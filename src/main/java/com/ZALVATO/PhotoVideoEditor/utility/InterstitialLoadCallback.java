/*
 * Handles the result of one load request for the manager. On success it stores the ad and attaches
 * a FullScreenCallback, which reuses this object's manager and context for later reloads.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final InterstitialAdManager manager;
    final Context context;

    InterstitialLoadCallback(InterstitialAdManager manager, Context context) {super(); this.manager=manager;this.context=context;}

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // Clears the field and retries immediately, with no delay or limit, while a network is
        // connected.
        manager.interstitialAd = null;
        if (AppUtils.isNetworkConnected(this.context)) {
            manager.loadInterstitialAd(context);
        }
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        manager.interstitialAd = interstitialAd;
        // Each loaded ad gets its own FullScreenCallback, tied to the manager and context of this
        // load.
        manager.interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this));
    }
}
