/*
 * Wraps one Play Billing client kept in static fields. initialize builds the client and starts a
 * connection; once setup succeeds, BillingStateListener loads product details and existing
 * purchases. Product-detail responses fill the yearly, monthly and lifetime detail fields and
 * store prices through PurchaseStoreKt. A launch method does nothing until its detail has arrived,
 * and it records the chosen detail in selectedDetails. Purchase updates go through
 * onPurchasesUpdated, which acknowledges purchased items, sets the entitlement flag that matches
 * selectedDetails and reports to the registered PurchaseCallback.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.design.supercast.GlobalContext;

import app.util.LogKt;
import app.util.ToastKt;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BillingManager {
    /**
     * Built by initialize; every method checks it for null, so calls made before initialize do
     * nothing.
     */
    private static BillingClient billingClient;
    /**
     * Receives purchase-flow outcomes; while it is null, results are only logged.
     */
    private static PurchaseCallback listener;
    /**
     * Reconnection attempts counted by BillingStateListener, which resets the count to 0 after it
     * reaches 5.
     */
    private static int retryCount;
    /**
     * Null until a successful product-detail response arrives; the matching launch method does
     * nothing while its field is null.
     */
    private static ProductDetails yearlyDetails;
    private static ProductDetails monthlyDetails;
    private static ProductDetails lifetimeDetails;
    /**
     * Detail used by the most recent launch; onPurchasesUpdated compares it with the three fields
     * above to decide which flag to set.
     */
    private static ProductDetails selectedDetails;
    /**
     * Purchased lifetime item found by the in-app purchase query; consumePurchase needs it.
     */
    private static Purchase proPurchase;
    public static final BillingManager instance = new BillingManager();
    /**
     * One listener shared by every client that initialize builds, routing purchase updates to
     * onPurchasesUpdated.
     */
    private static final PurchasesUpdatedListener purchaseListener = (billingResult, list) -> BillingManager.onPurchasesUpdated(billingResult, list);

    private BillingManager() {
    }

    public static final BillingClient getBillingClient() {
        return billingClient;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    /**
     * Calling this again replaces the client and starts a fresh connection; product and purchase
     * queries only run after BillingStateListener sees setup succeed.
     */
    public final void initialize(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Pending purchases are allowed here; onPurchasesUpdated later treats them as not yet
        // completed.
        BillingClient client = BillingClient.newBuilder(context).setListener(purchaseListener).enablePendingPurchases().build();
        billingClient = client;
        if (client != null) {
            client.startConnection(new BillingStateListener());
        }
    }

    /**
     * Replaces any earlier callback; passing null stops result delivery.
     */
    public final void setCallback(PurchaseCallback callback) {
        listener = callback;
    }

    /**
     * Completion handler for consumePurchase: clears the stored lifetime flag and shows a toast
     * through the global context.
     */
    private static final void onConsumeResponse$lambda$1(BillingResult billingResult, String purchaseToken) {
        Intrinsics.checkNotNullParameter(billingResult, "p0");
        Intrinsics.checkNotNullParameter(purchaseToken, "p1");
        PurchaseStoreKt.setLifetimePro(false);
        ToastKt.showToast(GlobalContext.Companion.getContext(), "Success");
    }

    /**
     * Response code 0 (OK) with a non-null list is the success path. Code 1 (user canceled) calls
     * onCanceled, and any other code goes to onError. A null list also goes to onError, so code 0
     * with a null list reports onError(0).
     */
    private static final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        Intrinsics.checkNotNullParameter(billingResult, "result");
        String tag = "purchase_sta";
        if (billingResult.getResponseCode() != 0 || purchases == null) {
            if (billingResult.getResponseCode() == 1) {
                LogKt.logDebug(tag, "user canceled");
                PurchaseCallback pc2 = listener;
                if (pc2 != null) {
                    pc2.onCanceled();
                }
                return;
            }
            LogKt.logDebug(tag, "error unknown");
            PurchaseCallback pc3 = listener;
            if (pc3 != null) {
                pc3.onError(billingResult.getResponseCode());
            }
            return;
        }
        LogKt.logDebug(tag, "success");
        // Every purchased, unacknowledged item is acknowledged before any flag is set.
        instance.acknowledgePurchases(purchases);
        // A list holding only pending items returns here, without setting flags or calling
        // onSuccess.
        if (!hasCompletedPurchase(purchases)) {
            LogKt.logDebug(tag, "pending");
            return;
        } else if (Intrinsics.areEqual((Object) selectedDetails, (Object) yearlyDetails)) {
            PurchaseStoreKt.setYearlySub(true);
        } else if (Intrinsics.areEqual((Object) selectedDetails, (Object) monthlyDetails)) {
            PurchaseStoreKt.setMonthlySub(true);
        } else if (Intrinsics.areEqual((Object) lifetimeDetails, (Object) selectedDetails)) {
            PurchaseStoreKt.setLifetimePro(true);
        }
        PurchaseCallback pc = listener;
        if (pc != null) {
            pc.onSuccess();
        }
    }

    /**
     * Returns true as soon as one purchase is PURCHASED; returns false for an empty list.
     */
    private static boolean hasCompletedPurchase(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only items in state 1 (PURCHASED) that are not yet acknowledged are sent; pending items are
     * left for a later update.
     */
    private final void acknowledgePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == 1 && !purchase.isAcknowledged()) {
                BillingClient client = billingClient;
                if (client != null) {
                    client.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (billingResult) -> acknowledgePurchases$lambda$4$lambda$3(billingResult));
                }
            }
        }
    }

    /**
     * Acknowledgement callback; it only checks its argument for null.
     */
    private static final void acknowledgePurchases$lambda$4$lambda$3(BillingResult it) {
        Intrinsics.checkNotNullParameter(it, "it");
    }

    /**
     * Static entry point that BillingStateListener uses to start the private product query.
     */
    public static final void fetchProductDetails(BillingManager manager) {
        manager.queryProductDetails();
    }

    /**
     * Sends two asynchronous queries with the same handler: one for the one-time product and one
     * for both subscriptions. Responses may arrive in either order, and each one sets only the
     * fields for its own products.
     */
    private final void queryProductDetails() {
        ProductDetailsResponseListener productDetailsListener = (billingResult, detailList) -> BillingManager.productDetailsListener$lambda$7(billingResult, detailList);
        BillingClient client = billingClient;
        if (client != null) {
            client.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Arrays.asList(new QueryProductDetailsParams.Product[]{QueryProductDetailsParams.Product.newBuilder().setProductId("product.casttotv.pro").setProductType("inapp").build()})).build(), productDetailsListener);
        }
        BillingClient client2 = billingClient;
        if (client2 != null) {
            client2.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Arrays.asList(new QueryProductDetailsParams.Product[]{QueryProductDetailsParams.Product.newBuilder().setProductId("product.casttotv.sub_yearly").setProductType("subs").build(), QueryProductDetailsParams.Product.newBuilder().setProductId("product.casttotv.sub_month").setProductType("subs").build()})).build(), productDetailsListener);
        }
    }

    /**
     * Only response code 0 updates state. Each returned detail is logged, and an in-app detail
     * becomes lifetimeDetails; subscription details are split by product ID.
     */
    private static final void productDetailsListener$lambda$7(BillingResult billingResult, List detailList) {
        Intrinsics.checkNotNullParameter(billingResult, "result");
        Intrinsics.checkNotNullParameter(detailList, "detailList");
        if (billingResult.getResponseCode() == 0) {
            Iterator it = detailList.iterator();

            while (it.hasNext()) {
                ProductDetails detail = (ProductDetails) it.next();
                String detail_str = detail.toString();
                Intrinsics.checkNotNullExpressionValue(detail_str, "detail.toString()");
                LogKt.logDebug("test_pur", detail_str);
                if (Intrinsics.areEqual((Object) detail.getProductType(), (Object) "inapp")) {
                    lifetimeDetails = detail;
                    ProductDetails.OneTimePurchaseOfferDetails offerDetails = detail.getOneTimePurchaseOfferDetails();
                    if (offerDetails != null) {
                        String formattedPrice = offerDetails.getFormattedPrice();
                        Intrinsics.checkNotNullExpressionValue(formattedPrice, "it.formattedPrice");
                        PurchaseStoreKt.setLifetimePriceText(formattedPrice);
                        // Micros are converted to units, so 12990000 micros becomes 12.99f.
                        PurchaseStoreKt.setLifetimePrice(((float) offerDetails.getPriceAmountMicros()) / 1000000.0f);
                    }
                } else {
                    List contents = detail.getSubscriptionOfferDetails();
                    if (contents != null) {
                        // Only the first offer and its first pricing phase provide the stored
                        // price.
                        ProductDetails.SubscriptionOfferDetails firstOfContents = (ProductDetails.SubscriptionOfferDetails) contents.get(0);
                        if (firstOfContents != null) {
                            ProductDetails.PricingPhases detaills = firstOfContents.getPricingPhases();
                            if (detaills != null) {
                                List pr_list = detaills.getPricingPhaseList();
                                if (pr_list != null) {
                                    ProductDetails.PricingPhase pr = (ProductDetails.PricingPhase) pr_list.get(0);
                                    if (pr != null) {
                                        String formattedPrice = pr.getFormattedPrice();
                                        Intrinsics.checkNotNullExpressionValue(formattedPrice, "it.formattedPrice");
                                        float price = ((float) pr.getPriceAmountMicros()) / 1000000.0f;
                                        // Any subscription other than the monthly ID is stored as
                                        // the yearly one.
                                        if (Intrinsics.areEqual((Object) detail.getProductId(), (Object) "product.casttotv.sub_month")) {
                                            monthlyDetails = detail;
                                            PurchaseStoreKt.setMonthlyPrice(price);
                                            PurchaseStoreKt.setMonthlyPriceText(formattedPrice);
                                        } else {
                                            yearlyDetails = detail;
                                            PurchaseStoreKt.setYearlyPrice(price);
                                            PurchaseStoreKt.setYearlyPriceText(formattedPrice);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Static entry point that BillingStateListener uses to start the private purchase query.
     */
    public static final void fetchPurchases(BillingManager manager) {
        manager.queryPurchases();
    }

    /**
     * Two asynchronous queries: in-app results refresh the lifetime flag, and subscription results
     * refresh the two subscription flags.
     */
    private final void queryPurchases() {
        QueryPurchasesParams inApp = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
        Intrinsics.checkNotNullExpressionValue(inApp, "newBuilder().setProductT…roductType.INAPP).build()");
        QueryPurchasesParams Cont = QueryPurchasesParams.newBuilder().setProductType("subs").build();
        Intrinsics.checkNotNullExpressionValue(Cont, "newBuilder().setProductT…ProductType.SUBS).build()");
        PurchasesResponseListener inAppListener = (billingResult, purchases) -> BillingManager.queryPurchases$lambda$9(billingResult, purchases);
        PurchasesResponseListener subListener = (billingResult, purchases) -> BillingManager.queryPurchases$lambda$10(billingResult, purchases);
        BillingClient client = billingClient;
        if (client != null) {
            client.queryPurchasesAsync(inApp, inAppListener);
        }
        BillingClient client2 = billingClient;
        if (client2 != null) {
            client2.queryPurchasesAsync(Cont, subListener);
        }
    }

    /**
     * An empty successful result clears the lifetime flag. Otherwise the flag is set only for a
     * purchased item containing the pro ID, and that purchase is kept for consumePurchase. A
     * non-empty list without such an item leaves the stored flag unchanged.
     */
    private static final void queryPurchases$lambda$9(BillingResult p0, List p1) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        Intrinsics.checkNotNullParameter(p1, "p1");
        if (p0.getResponseCode() == 0) {
            if (p1.isEmpty()) {
                PurchaseStoreKt.setLifetimePro(false);
            } else {
                Iterator it = p1.iterator();
                while (it.hasNext()) {
                    Purchase p = (Purchase) it.next();
                    if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED && p.getProducts().contains("product.casttotv.pro")) {
                        PurchaseStoreKt.setLifetimePro(true);
                        proPurchase = p;
                    }
                }
            }
        }
    }

    /**
     * An empty successful result clears both subscription flags. A non-empty list only sets flags
     * and never clears them; for example, a list with one purchased yearly item sets yearly and
     * leaves monthly as stored.
     */
    private static final void queryPurchases$lambda$10(BillingResult p0, List p1) {
        Intrinsics.checkNotNullParameter(p0, "p0");
        Intrinsics.checkNotNullParameter(p1, "p1");
        if (p0.getResponseCode() == 0) {
            if (p1.isEmpty()) {
                PurchaseStoreKt.setMonthlySub(false);
                PurchaseStoreKt.setYearlySub(false);
            } else {
                Iterator it = p1.iterator();
                while (it.hasNext()) {
                    Purchase p = (Purchase) it.next();
                    if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    if (p.getProducts().contains("product.casttotv.sub_month")) {
                        PurchaseStoreKt.setMonthlySub(true);
                    } else if (p.getProducts().contains("product.casttotv.sub_yearly")) {
                        PurchaseStoreKt.setYearlySub(true);
                    }
                }
            }
        }
    }

    /**
     * selectedDetails is set before launch so that onPurchasesUpdated knows which flag to set. The
     * first offer's token is used, and checkNotNull fails if the detail has no subscription
     * offers.
     */
    public final void launchYearlySubscription(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ProductDetails it = yearlyDetails;
        if (it != null) {
            selectedDetails = it;
            BillingClient client = billingClient;
            if (client != null) {
                BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(it);
                List contents = it.getSubscriptionOfferDetails();
                Intrinsics.checkNotNull(contents);
                BillingFlowParams flowParams = flowBuilder.setProductDetailsParamsList(Arrays.asList(new BillingFlowParams.ProductDetailsParams[]{paramsBuilder.setOfferToken(((ProductDetails.SubscriptionOfferDetails) contents.get(0)).getOfferToken()).build()})).build();
                client.launchBillingFlow(activity, flowParams);
            }
        }
    }

    /**
     * Same steps as the yearly launch, using monthlyDetails and its first offer token.
     */
    public final void launchMonthlySubscription(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ProductDetails it = monthlyDetails;
        if (it != null) {
            selectedDetails = it;
            BillingClient client = billingClient;
            if (client != null) {
                BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                BillingFlowParams.ProductDetailsParams.Builder loft = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(it);
                List list = it.getSubscriptionOfferDetails();
                Intrinsics.checkNotNull(list);
                BillingFlowParams params = flowBuilder.setProductDetailsParamsList(Arrays.asList(new BillingFlowParams.ProductDetailsParams[]{loft.setOfferToken(((ProductDetails.SubscriptionOfferDetails) list.get(0)).getOfferToken()).build()})).build();
                client.launchBillingFlow(activity, params);
            }
        }
    }

    /**
     * A one-time product needs no offer token, so only its details are passed to the flow.
     */
    public final void launchLifetimePurchase(Activity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        ProductDetails it = lifetimeDetails;
        if (it != null) {
            selectedDetails = it;
            BillingClient client = billingClient;
            if (client != null) {
                BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
                BillingFlowParams.ProductDetailsParams.Builder paramsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
                BillingFlowParams billLife = flowBuilder.setProductDetailsParamsList(Arrays.asList(new BillingFlowParams.ProductDetailsParams[]{paramsBuilder.setProductDetails(it).build()})).build();
                client.launchBillingFlow(activity, billLife);
            }
        }
    }

    /**
     * Consumes the lifetime purchase kept by the in-app query; does nothing if none was found or
     * there is no client.
     */
    public final void consumePurchase() {
        Purchase purchase = proPurchase;
        if (purchase != null) {
            BillingClient client = billingClient;
            if (client != null) {
                ConsumeParams.Builder consumeBuilder = ConsumeParams.newBuilder();
                Purchase purchase2 = proPurchase;
                Intrinsics.checkNotNull(purchase2);
                client.consumeAsync(consumeBuilder.setPurchaseToken(purchase2.getPurchaseToken()).build(), (billingResult, purchaseToken) -> onConsumeResponse$lambda$1(billingResult, purchaseToken));
            }
        }
    }

    /**
     * Written by BillingStateListener while it counts reconnection attempts.
     */
    public final void setRetryCount(int i) {
        retryCount = i;
    }

    /**
     * Outcome of a purchase flow: onSuccess after at least one completed purchase, onCanceled on
     * user cancel, onError with the billing response code otherwise.
     */
    public interface PurchaseCallback {
        void onSuccess();

        void onCanceled();

        void onError(int i);
    }
}
