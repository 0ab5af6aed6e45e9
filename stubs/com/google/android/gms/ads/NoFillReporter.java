/*
 * Stand-in for the Google Mobile Ads SDK (not served here). There is no ad server: every load
 * reports "no fill" on the main thread a moment later, as a request that found no ad would.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFillReporter {
    static final long NO_FILL_DELAY_MS = 1000;

    private NoFillReporter() {
    }

    public static void reportNoFill(final AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill"));
            }
        }, NO_FILL_DELAY_MS);
    }
}
