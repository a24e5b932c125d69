/*
 * Handles connection events for the billing client. On successful setup it asks BillingManager to
 * load product details and existing purchases. On disconnection it reconnects with itself as
 * listener and counts attempts in BillingManager's retry count.
 */
package app.billing;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;

import kotlin.jvm.internal.Intrinsics;

public final class BillingStateListener implements BillingClientStateListener {
    BillingStateListener() {
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        Intrinsics.checkNotNullParameter(billingResult, "p0");
        // Only response code 0 (OK) starts the queries; other setup results do nothing.
        if (billingResult.getResponseCode() == 0) {
            BillingManager billingManager = BillingManager.instance;
            BillingManager.fetchProductDetails(billingManager);
            BillingManager.fetchPurchases(billingManager);
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        BillingManager billingManager = BillingManager.instance;
        // Counts 0 through 4 each trigger a reconnect and an increment. The disconnection that
        // finds 5 resets the count to 0 and does not reconnect.
        if (billingManager.getRetryCount() >= 5) {
            billingManager.setRetryCount(0);
            return;
        }
        BillingClient client = BillingManager.getBillingClient();
        if (client != null) {
            client.startConnection(this);
        }
        billingManager.setRetryCount(billingManager.getRetryCount() + 1);
    }
}
