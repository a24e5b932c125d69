/*
 * Stand-in for Google Play Billing (com.android.billingclient:billing), which no registry here serves.
 * Only the members the app calls.
 */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final String productType;
    private final long priceMicros;
    private final String formattedPrice;

    ProductDetails(String productId, String productType, long priceMicros, String formattedPrice) {
        this.productId = productId;
        this.productType = productType;
        this.priceMicros = priceMicros;
        this.formattedPrice = formattedPrice;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    /**
     * Null for a subscription.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }

    /**
     * Null for a one-time product; a subscription has one offer with one pricing phase.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // One offer with one phase at the product's own price, whereas Play Billing can list
        // several offers and phases, such as trials.
        return BillingClient.ProductType.SUBS.equals(productType) ? Collections.singletonList(new SubscriptionOfferDetails()) : null;
    }

    @Override
    public String toString() {
        return "ProductDetails{productId='" + productId + "', type='" + productType + "', price='" + formattedPrice + "'}";
    }

    public final class OneTimePurchaseOfferDetails {
        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceMicros;
        }
    }

    public final class SubscriptionOfferDetails {
        public String getOfferToken() {
            // A made-up token built from the product id; Play Billing returns an opaque token from
            // the store.
            return productId + ":offer";
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    public final class PricingPhases {
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public final class PricingPhase {
        public String getFormattedPrice() {
            return formattedPrice;
        }

        public long getPriceAmountMicros() {
            return priceMicros;
        }
    }
}
