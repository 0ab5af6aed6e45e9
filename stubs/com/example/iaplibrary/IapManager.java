/*
 * Stand-in for the in-app billing library (not served here): registers the product lists; there
 * is no store to start a connection to.
 */
package com.example.iaplibrary;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class IapManager {
    public static Builder with(Activity activity) {
        return new Builder();
    }

    public static class Builder {
        private List<String> inAppProducts = new ArrayList<>();
        private List<String> subscriptions = new ArrayList<>();

        public Builder setInAppProducts(List<String> products) {
            this.inAppProducts = products;
            return this;
        }

        public Builder setSubscriptions(List<String> subscriptions) {
            this.subscriptions = subscriptions;
            return this;
        }

        public void start() {
        }
    }
}
