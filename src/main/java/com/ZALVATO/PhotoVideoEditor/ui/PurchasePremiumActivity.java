/*
 * Offers three billing products and an interstitial ad as ways past the premium offer, and reports
 * the one that succeeded back to the caller through the activity result. A purchase sets a flag
 * before launching billing, so the billing update callback acts only on an update that follows a
 * purchase started here. The ad path loads an interstitial, shows it, and finishes when the user
 * dismisses it. Both success paths end in finishWith.
 */
package com.ZALVATO.PhotoVideoEditor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ZALVATO.PhotoVideoEditor.R;
import com.ZALVATO.PhotoVideoEditor.base.BaseActivity;
import com.ZALVATO.PhotoVideoEditor.utility.AppUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Premium offer. A product bought through billing returns RESULT_OK with value "purchase"; an ad
 * watched to the end returns "watchAds", which unlocks the caller's item for this visit only.
 * Leaving any other way returns RESULT_CANCELED.
 */
public class PurchasePremiumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set by purchase and cleared by the first billing update after it.
     */
    private boolean purchasing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);
        findViewById(R.id.btnMonthly).setOnClickListener(this);
        findViewById(R.id.btnYearly).setOnClickListener(this);
        findViewById(R.id.btnOnetime).setOnClickListener(this);
        findViewById(R.id.btnWatchAds).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);
    }

    /**
     * Any id other than the four offer buttons, btnClose included, finishes without setResult, so
     * the caller gets RESULT_CANCELED.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btnMonthly) {
            purchase(R.string.monthly_subs);
        } else if (id == R.id.btnYearly) {
            purchase(R.string.yearly_subs);
        } else if (id == R.id.btnOnetime) {
            purchase(R.string.onetime_sku);
        } else if (id == R.id.btnWatchAds) {
            watchAd();
        } else {
            finish();
        }
    }

    /**
     * productId is a string resource id; its text is the product identifier passed to billing.
     */
    private void purchase(int productId) {
        purchasing = true;
        billingClient.launchPurchase(this, getString(productId));
    }

    @Override
    public void onBillingUpdated() {
        // Billing updates with no purchase pending from this screen are ignored.
        if (!purchasing) {
            return;
        }
        // Cleared before the check, so after an unsuccessful purchase the next tap starts a fresh
        // attempt.
        purchasing = false;
        if (AppUtils.hasActiveSubscription(this)) {
            finishWith("purchase");
        } else {
            // The screen stays open so another offer can be tried.
            Toast.makeText(this, R.string.purchase_not_completed, Toast.LENGTH_SHORT).show();
        }
    }

    private void watchAd() {
        InterstitialAd.load(this, getString(R.string.add_idntra), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // The "watchAds" result is sent when the ad is dismissed.
                        finishWith("watchAds");
                    }
                });
                interstitialAd.show(PurchasePremiumActivity.this);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // When the ad fails to load, the screen stays open and no result is set.
                Toast.makeText(PurchasePremiumActivity.this, R.string.no_ad_available, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Both success paths end here, with RESULT_OK and the outcome in the "value" extra.
     */
    private void finishWith(String value) {
        Intent result = new Intent();
        result.putExtra("value", value);
        setResult(RESULT_OK, result);
        finish();
    }
}
