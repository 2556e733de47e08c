// Stand-in for Google Play Billing (not available here). The store behind it offers no products and the
// user owns nothing: connections succeed, queries answer with empty lists, and a purchase flow buys nothing.
// Answers arrive asynchronously on the main thread.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int ITEM_UNAVAILABLE = 4;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<ProductDetails> catalogue = new ArrayList<>();
    private final List<Purchase> owned = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) { this.purchasesUpdatedListener = listener; }

    /**
     * The context is ignored here; Play Billing's builder uses it to bind to the Play Store
     * billing service.
     */
    public static Builder newBuilder(Context context) { return new Builder(); }

    public boolean isReady() { return ready; }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() { ready = false; }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        main.post(() -> listener.onQueryPurchasesResponse(result(), ready ? new ArrayList<>(owned) : new ArrayList<>()));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        main.post(() -> {
            List<ProductDetails> found = new ArrayList<>();
            for (QueryProductDetailsParams.Product p : params.getProductList()) {
                for (ProductDetails d : catalogue) if (ready && d.getProductId().equals(p.getProductId())) found.add(d);
            }
            listener.onProductDetailsResponse(result(), found);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult r = result();
        if (r.getResponseCode() == BillingResponseCode.OK) {
            for (BillingFlowParams.ProductDetailsParams p : params.getProductDetailsParamsList()) {
                if (!catalogue.contains(p.getProductDetails())) {
                    r = new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "not offered by this store");
                }
            }
        }
        BillingResult answer = r;
        main.post(() -> purchasesUpdatedListener.onPurchasesUpdated(answer, null));
        return answer;
    }

    private BillingResult result() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, whereas in Play Billing this opts the client in to pending purchases.
         */
        public Builder enablePendingPurchases() { return this; }

        /**
         * A null listener is accepted here, while Play Billing's build() throws
         * IllegalArgumentException when no purchases-updated listener was set.
         */
        public BillingClient build() { return new BillingClient(listener); }
    }
}
