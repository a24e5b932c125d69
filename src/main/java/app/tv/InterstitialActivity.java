/*
 * Loads and shows a single interstitial through the Google Mobile Ads SDK and turns every result
 * into one of the abstract callbacks. loadAd stores the loaded ad in interstitialAd and attaches
 * the full-screen callbacks before calling onAdReady. showAd uses that field. Dismissing the ad or
 * failing to show it clears the field, so each loaded ad is shown at most once.
 */
package app.tv;

import com.design.supercast.BaseActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.billing.PurchaseStoreKt;

/**
 * A screen that shows one interstitial ad. Subclasses call loadAd, and showAd once onAdReady
 * arrives; every outcome ends in one of the callbacks. Purchasers get no ad: their load fails at
 * once.
 */
public abstract class InterstitialActivity extends BaseActivity {
    /**
     * Null until a load succeeds, and null again after the ad is dismissed or fails to show.
     */
    private InterstitialAd interstitialAd;

    public abstract String getAdUnitId();

    public abstract void onAdReady();

    public abstract void onAdClosed();

    public abstract void onAdLoadFailed();

    public abstract void onAdShowFailed();

    protected final void loadAd() {
        // The purchase check runs before any request, so a purchaser gets onAdLoadFailed
        // synchronously, within the loadAd call.
        if (PurchaseStoreKt.hasAnyPurchase()) {
            onAdLoadFailed();
            return;
        }
        // Each call starts a new load, and a later success replaces any ad kept from an earlier
        // one.
        InterstitialAd.load(this, getAdUnitId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // The full-screen callback is set before onAdReady, so a subclass that calls
                // showAd right away still receives the close or show failure.
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        interstitialAd = null;
                        onAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                        onAdShowFailed();
                    }
                });
                onAdReady();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                onAdLoadFailed();
            }
        });
    }

    protected final void showAd() {
        // Calling showAd before a load has succeeded, or after the ad was already used, is
        // reported as a show failure rather than ignored.
        if (interstitialAd == null) {
            onAdShowFailed();
            return;
        }
        interstitialAd.show(this);
    }
}
