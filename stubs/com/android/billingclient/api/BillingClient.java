/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves.
 * Only the members the app calls. The Play Store behind it is PlayStoreStandIn: nothing is ever paid
 * unless a test calls PlayStoreStandIn.approveNextPurchase().
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProducts()) {
            ProductDetails found = PlayStoreStandIn.find(product.getProductId(), product.getProductType());
            if (found != null) details.add(found);
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = PlayStoreStandIn.purchases(params.getProductType());
        main.post(() -> responseListener.onQueryPurchasesResponse(result(), owned));
    }

    /**
     * The flow ends at once: with a purchase approved by a test, it is bought; otherwise the user
     * backs out of it.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED);
        ProductDetails details = params.getProductDetailsParamsList().get(0).getProductDetails();
        Purchase purchase = PlayStoreStandIn.buy(details);
        main.post(() -> {
            if (purchase == null) {
                listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.USER_CANCELED), null);
            } else {
                List<Purchase> bought = new ArrayList<>();
                bought.add(purchase);
                listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK), bought);
            }
        });
        return BillingResult.of(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        PlayStoreStandIn.acknowledge(params.getPurchaseToken());
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result()));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        PlayStoreStandIn.consume(params.getPurchaseToken());
        main.post(() -> responseListener.onConsumeResponse(result(), params.getPurchaseToken()));
    }

    private BillingResult result() {
        return BillingResult.of(connected ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED);
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This accepts a null listener and a builder where enablePendingPurchases was never
         * called, both of which Play Billing rejects with IllegalArgumentException.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }
}
