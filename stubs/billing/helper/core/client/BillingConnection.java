/*
 * Stand-in for the billing client library (not served here). There is no store: a purchase flow
 * always ends unpaid, and a query finds only what BillingManager already holds.
 */
package billing.helper.core.client;

import android.app.Activity;

public class BillingConnection {
    private final Callback callback;

    BillingConnection(Callback callback) {
        this.callback = callback;
    }

    public void connect() {
    }

    public void queryPurchases() {
        callback.onBillingUpdated();
    }

    /** The store answers "not paid": nothing is recorded, and the caller is told to look again. */
    public void launchPurchase(Activity activity, String productId) {
        callback.onBillingUpdated();
    }

    public interface Callback {
        void onBillingUpdated();
    }
}
