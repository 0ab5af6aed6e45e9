package com.ZALVATO.PhotoVideoEditor.utility;

import android.content.Context;

class InterstitialLoadCallback extends com.google.android.gms.ads.e0.b {
    final InterstitialAdManager manager;
    final Context context;

    InterstitialLoadCallback(InterstitialAdManager manager, Context context) {super(); this.manager=manager;this.context=context;}

    @Override
    public void a(com.google.android.gms.ads.m loadAdError) {
        super.a(loadAdError);
        // Clears the field and retries immediately, with no delay or limit, while AdManager
        // reports ads enabled.
        manager.interstitialAd = null;
        if (AdManager.getInstance().isAdEnabled(this.context)) {
            manager.loadInterstitialAd(context);
        }
    }

    @Override
    public void b(com.google.android.gms.ads.e0.a interstitialAdd) {
        super.b(interstitialAdd);
        manager.interstitialAd = interstitialAdd;
        // Every loaded ad gets FullScreenCallback, which handles clearing and reloading.
        manager.interstitialAd.c(new FullScreenCallback(this));
    }
}
