/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves.
 * Only the members the app calls. The Play Store behind it is PlayStoreStandIn: nothing is ever paid
 * unless a test calls PlayStoreStandIn.approveNextPurchase().
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
