package com.ZALVATO.PhotoVideoEditor.utility;

class FullScreenCallback extends com.google.android.gms.ads.l_2 {
    final InterstitialLoadCallback loadCallback;

    FullScreenCallback( InterstitialLoadCallback loadCallback) {super(); this.loadCallback=loadCallback;}

    @Override
    public void a() {
        super.a();

        // Requests the next ad while keeping the current one.
        loadCallback.manager.loadInterstitialAd(loadCallback.context);
    }

    @Override
    public void b() {
        super.b();

        // Cleared before reloading, so showInterstitialAd skips this ad until a new one loads.
        loadCallback.manager.interstitialAd = null;
        loadCallback.manager.loadInterstitialAd(loadCallback.context);
    }

    @Override
    public void c(com.google.android.gms.ads.a adError) {

        super.c(adError);
        // Cleared with no reload, so nothing is shown until another path loads an ad.
        loadCallback.manager.interstitialAd = null;
    }

    @Override
    public void d() {
        super.d();
    }

    @Override
    public void e() {
        super.e();
    }

}
