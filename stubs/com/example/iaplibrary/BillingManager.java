/*
 * Stand-in for the in-app billing library (not served here). There is no store: nothing is ever
 * bought, so isPurchased answers false for every product. Only a test may record a purchase,
 * through recordPurchaseForTest; no code of the app calls it.
 */
package com.example.iaplibrary;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingManager {
    private static final Set<String> purchased = new HashSet<>();

    public static Builder with(Context context) {
        return new Builder();
    }

    public boolean isPurchased(String productId) {
        synchronized (purchased) {
            return purchased.contains(productId);
        }
    }

    /** For tests only: what a store would record after a real purchase, or null to clear all. */
    public static void recordPurchaseForTest(String productId) {
        synchronized (purchased) {
            if (productId == null) {
                purchased.clear();
            } else {
                purchased.add(productId);
            }
        }
    }

    public static class Builder {
        public BillingManager build() {
            return new BillingManager();
        }
    }
}
