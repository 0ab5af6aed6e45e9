/*
 * Passes the full-screen events of a loaded interstitial to the PhotoToVideoActivity, which it
 * reaches through the load callback that created it. When the ad is dismissed, the stored ad is
 * cleared and the next one is requested with the load callback's context. When the ad fails to
 * show, the stored ad is only cleared.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class InterstitialContentCallback extends FullScreenContentCallback {
    
    final InterstitialLoadCallback loadCallback;
    
    InterstitialContentCallback(final InterstitialLoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }
    
    @Override
    public void onAdClicked() {
        super.onAdClicked();
        // A click requests a fresh ad while the current one is still stored. The new ad replaces
        // it when onAdLoaded runs.
        loadCallback.owner.loadInterstitialAd(loadCallback.context);
    }
    
    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        loadCallback.owner.interstitialAd = null;
        loadCallback.owner.loadInterstitialAd(loadCallback.context);
    }
    
    @Override
    public void onAdFailedToShowFullScreenContent(final AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        loadCallback.owner.interstitialAd = null;
    }
    
    @Override
    public void onAdImpression() {
        super.onAdImpression();
    }
    
    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
    }
}
