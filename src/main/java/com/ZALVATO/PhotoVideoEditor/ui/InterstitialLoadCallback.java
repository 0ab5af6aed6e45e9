/*
 * Receives the result of one interstitial load for PhotoToVideoActivity. A loaded ad is stored on
 * the activity and given an InterstitialContentCallback built from this object, so later show
 * events reach the same activity and context.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.content.Context;

import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final PhotoToVideoActivity owner;
    final Context context;
    
    InterstitialLoadCallback(final PhotoToVideoActivity owner, final Context context) {
        this.owner = owner;
        this.context = context;
    }
    
    @Override
    public void onAdFailedToLoad(final LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        owner.interstitialAd = null;
        // On failure the ad is cleared. Only while a network is connected does another load start
        // at once, so failures while offline end the retries.
        if (AppUtils.isNetworkConnected(context)) {
            owner.loadInterstitialAd(context);
        }
    }
    
    @Override
    public void onAdLoaded(final InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        owner.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new InterstitialContentCallback(this));
    }
}
