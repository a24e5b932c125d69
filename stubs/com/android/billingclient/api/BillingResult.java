/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves.
 * Only the members the app calls. The Play Store behind it is PlayStoreStandIn: nothing is ever paid
 * unless a test calls PlayStoreStandIn.approveNextPurchase().
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    static BillingResult of(int responseCode) {
        return new BillingResult(responseCode);
    }

    public int getResponseCode() {
        return responseCode;
    }
}
