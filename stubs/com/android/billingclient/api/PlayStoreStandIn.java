/*
 * Stand-in for the Play Store behind Google Play Billing: the app's three products with their prices,
 * and the purchases this device owns, which start empty. Nothing is ever paid: a purchase flow ends with
 * the user backing out, unless a test's own call to approveNextPurchase() lets the next one through.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class PlayStoreStandIn {
    private static final List<ProductDetails> CATALOGUE = new ArrayList<>();
    private static final List<Purchase> OWNED = new ArrayList<>();
    private static boolean approveNext;
    private static int tokens;

    static {
        CATALOGUE.add(new ProductDetails("product.casttotv.pro", BillingClient.ProductType.INAPP, 14_490_000L, "$14.49"));
        CATALOGUE.add(new ProductDetails("product.casttotv.sub_yearly", BillingClient.ProductType.SUBS, 10_990_000L, "$10.99"));
        CATALOGUE.add(new ProductDetails("product.casttotv.sub_month", BillingClient.ProductType.SUBS, 2_490_000L, "$2.49"));
    }

    private PlayStoreStandIn() {
    }

    /**
     * For tests only: the next purchase flow is paid for.
     */
    public static synchronized void approveNextPurchase() {
        approveNext = true;
    }

    /**
     * For tests only: forgets every purchase.
     */
    public static synchronized void reset() {
        approveNext = false;
        OWNED.clear();
    }

    static synchronized ProductDetails find(String productId, String productType) {
        for (ProductDetails details : CATALOGUE) {
            if (details.getProductId().equals(productId) && details.getProductType().equals(productType)) return details;
        }
        return null;
    }

    static synchronized List<Purchase> purchases(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : OWNED) {
            ProductDetails details = find(purchase.getProducts().get(0), productType);
            if (details != null) result.add(purchase);
        }
        return result;
    }

    static synchronized Purchase buy(ProductDetails details) {
        if (!approveNext) return null;
        approveNext = false;
        Purchase purchase = new Purchase(details.getProductId(), "token-" + (++tokens), Purchase.PurchaseState.PURCHASED);
        OWNED.add(purchase);
        return purchase;
    }

    static synchronized void acknowledge(String token) {
        for (Purchase purchase : OWNED) {
            if (purchase.getPurchaseToken().equals(token)) purchase.acknowledged = true;
        }
    }

    static synchronized void consume(String token) {
        OWNED.removeIf(purchase -> purchase.getPurchaseToken().equals(token));
    }
}
