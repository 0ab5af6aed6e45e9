/*
 * Reacts to a shown interstitial's lifecycle through the manager reached via its load callback. A
 * click or a dismissal starts loading the next ad, and a dismissal or a failure to show clears the
 * stored ad so showInterstitialAd skips it.
 */
package com.ZALVATO.PhotoVideoEditor.utility;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class FullScreenCallback extends FullScreenContentCallback {
    final InterstitialLoadCallback loadCallback;

    FullScreenCallback( InterstitialLoadCallback loadCallback) {super(); this.loadCallback=loadCallback;}

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        // Starts a new load without clearing the current ad; when that load succeeds, its callback
        // replaces interstitialAd.
        loadCallback.manager.loadInterstitialAd(loadCallback.context);
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();

        loadCallback.manager.interstitialAd = null;
        loadCallback.manager.loadInterstitialAd(loadCallback.context);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {

        super.onAdFailedToShowFullScreenContent(adError);
        loadCallback.manager.interstitialAd = null;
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
