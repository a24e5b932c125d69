/*
 * Base screen for the local media lists. A subclass supplies the title, layout manager, adapter,
 * an optional decoration and what to do when a device connects, and this class wires them into the
 * shared layout. Unless the user has made any purchase, an adaptive banner ad is added under the
 * list, and a later VipEvent hides its container. Views are found through small finders that read
 * the current fragment view on every call.
 */
package app.local;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.billing.PurchaseStoreKt;
import app.billing.VipEvent;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.BaseFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import event.ConnectionEvent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.AdUnitIds;
import app.util.DisplayUtils;
import app.util.ViewExtensions;

public abstract class MediaListFragment extends BaseFragment {
    /**
     * Each lookup runs on every read, in the view the fragment has then, so a view created again
     * is found.
     */
    private final Function0<FrameLayout> adContainer = new AdContainerFinder();
    private final Function0<View> headerView = new HeaderViewFinder();
    private final Function0<View> footerView = new FooterViewFinder();
    /**
     * Null until onViewCreated runs, or if the layout has no R.id.pb view.
     */
    private RecyclerView recyclerView;


    /**
     * Returns null before the view exists or after it is destroyed.
     */
    private FrameLayout getAdContainer() {
        return adContainer.invoke();
    }

    public abstract String getTitle();

    public abstract RecyclerView.LayoutManager createLayoutManager();

    public abstract RecyclerView.Adapter<CommonHolder> createAdapter();

    public abstract void onConnected();

    @Override
    public int getLayoutId() {
        return R.layout.bg;
    }
    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onConnectionEvent(ConnectionEvent connectionBus) {
        // Only connects reach subclasses. Disconnect events are dropped here.
        if (!connectionBus.isConnected()) {
            return;
        }
        onConnected();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        recyclerView = view.findViewById(R.id.pb);
        if (recyclerView != null) {
            // The layout manager is set before the adapter, and the decoration is added after
            // both. A fresh adapter is created each time the view is created.
            recyclerView.setLayoutManager(createLayoutManager());
            recyclerView.setAdapter(createAdapter());
        }
        RecyclerView.ItemDecoration decoration = getItemDecoration();
        if (decoration != null && recyclerView != null) {
            recyclerView.addItemDecoration(decoration);
        }

        ((TextView) view.findViewById(R.id.gw)).setText(getTitle());

        // Any purchase at all skips the ad entirely, so no AdView is created.
        if (PurchaseStoreKt.hasAnyPurchase()) {
            return;
        }
        AdView adView = new AdView(view.getContext());
        adView.setAdUnitId(AdUnitIds.getPrimaryUnitId());
        // The banner is sized for the current orientation at the full screen width in dp.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(adView.getContext(), (int) DisplayUtils.getScreenWidthDp(adView.getContext())));

        ViewGroup adContainer = getAdContainer();
        // If no container is found, the AdView is not attached, but loadAd below still runs.
        if (adContainer != null) {
            adContainer.addView(adView);
        }
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onGetVip(VipEvent vipEvent) {
        FrameLayout adContainer = getAdContainer();
        if (adContainer != null) {
            ViewExtensions.hide(adContainer);
        }
    }


    protected final View getFooterView() {
        return footerView.invoke();
    }

    /**
     * Finds the R.id.gx header. Like the other finders, it returns null when the fragment has no
     * view.
     */
    final class HeaderViewFinder extends Lambda<View> implements Function0<View> {
        HeaderViewFinder() {
            super(0);
        }

        @Override
        public final View invoke() {
            View view = MediaListFragment.this.getView();
            return view != null ? view.findViewById(R.id.gx) : null;
        }
    }

    final class FooterViewFinder extends Lambda<View> implements Function0<View> {
        FooterViewFinder() {
            super(0);
        }

        @Override
        public final View invoke() {
            View view = MediaListFragment.this.getView();
            return view != null ? view.findViewById(R.id.oe) : null;
        }
    }

    final class AdContainerFinder extends Lambda<FrameLayout> implements Function0<FrameLayout> {
        AdContainerFinder() {
            super(0);
        }

        @Override
        public final FrameLayout invoke() {
            View view = MediaListFragment.this.getView();
            return view != null ? (FrameLayout) view.findViewById(R.id.b_) : null;
        }
    }
}
