/*
 * Stand-in for the billing client library (not served here): builds a BillingConnection.
 */
package billing.helper.core.client;

import android.app.Activity;

public class BillingSetup {
    private final BillingConnection.Callback callback;

    private BillingSetup(BillingConnection.Callback callback) {
        this.callback = callback;
    }

    public static BillingSetup with(Activity activity, BillingConnection.Callback callback) {
        return new BillingSetup(callback);
    }

    public BillingConnection build() {
        return new BillingConnection(callback);
    }
}
