/*
 * Home screen that turns each tile tap into an analytics event and then a navigation step: it
 * switches MainActivity's selected menu item, opens the in-app browser, or shows the device list
 * dialog. The connection status text, icon and connect label mirror CastManager's state. They are
 * refreshed once in onViewCreated and again whenever a ConnectionEvent reaches onReceiveBus. The
 * status and icon views are reached through lookups that read the fragment's current root view, so
 * a refresh before the view exists or after it is gone leaves those views untouched.
 */
package com.design.supercast.web;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.util.AnalyticsKt;
import event.ConnectionEvent;
import cast.control.AvailableDevice;
import cast.control.CastManager;
import casttotv.casttochromecast.tvcast.R;
import com.design.supercast.BaseFragment;
import com.design.supercast.HistoryAndBookmarkActivity;
import com.design.supercast.MainActivity;
import app.devicelist.DeviceListDialogFragment;
import kotlin.jvm.functions.Function0;
import org.greenrobot.eventbus.Subscribe;

public final class HomeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Yields the status TextView from the current root view, or null while the fragment has no
     * view.
     */
    private final Function0<TextView> statusTextLookup;
    private final Function0<ImageView> iconImageLookup;

    /**
     * Logs first, then asks the host to select menu item R.id.ub. getActivity() is null when
     * detached, and instanceof is false for null, so outside a MainActivity only the log happens.
     */
    private static final void onVideoClick(HomeFragment fragment, View it) {
        AnalyticsKt.logEvent("HomeClick", "Video");
        FragmentActivity activity = fragment.getActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity)activity;
        } else {
            mainActivity = null;
        }

        if (mainActivity != null) {
            mainActivity.selectMenuItem(R.id.ub);
        }

    }

    /**
     * Same pattern as onVideoClick, but selects the audio entry R.id.c1.
     */
    private static final void onAudioClick(HomeFragment fragment, View it) {
        AnalyticsKt.logEvent("HomeClick", "Audio");
        FragmentActivity activity = fragment.getActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity)activity;
        } else {
            mainActivity = null;
        }

        if (mainActivity != null) {
            mainActivity.selectMenuItem(R.id.c1);
        }

    }

    /**
     * Same pattern as onVideoClick, but selects R.id.is.
     */
    private static final void onImageClick(HomeFragment fragment, View it) {
        AnalyticsKt.logEvent("HomeClick", "Image");
        FragmentActivity activity = fragment.getActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity)activity;
        } else {
            mainActivity = null;
        }

        if (mainActivity != null) {
            mainActivity.selectMenuItem(R.id.is);
        }

    }

    /**
     * Takes the context from the root view captured when the listener was set, not from the
     * fragment, so it does not need the fragment to be attached.
     */
    private static final void onGoogleClick(View rootView, View it) {
        AnalyticsKt.logEvent("HomeClick", "Google");
        BrowserActivity.Launcher.startBrowserWithUrl("https://www.google.com", rootView.getContext());
    }

    private static final void onYoutubeClick(View rootView, View it) {
        AnalyticsKt.logEvent("HomeClick", "Youtube");
        BrowserActivity.Launcher.startBrowserWithUrl("https://www.youtube.com", rootView.getContext());
    }

    /**
     * Opens the browser without a URL, unlike the Google and YouTube tiles.
     */
    private static final void onMoreClick(View rootView, View it) {
        AnalyticsKt.logEvent("HomeClick", "More");
        BrowserActivity.Launcher.startBrowser(rootView.getContext());
    }

    /**
     * This and onConnectLabelClick log the same "Connect" event, so analytics cannot tell the icon
     * from the label.
     */
    private static final void onConnectClick(HomeFragment fragment, View it) {
        AnalyticsKt.logEvent("HomeClick", "Connect");
        fragment.openConnectDialog();
    }

    private static final void onConnectLabelClick(HomeFragment fragment, View it) {
        AnalyticsKt.logEvent("HomeClick", "Connect");
        fragment.openConnectDialog();
    }

    private static final void onMirrorClick(HomeFragment fragment, View it) {
        AnalyticsKt.logEvent("HomeClick", "Mirror");
        FragmentActivity activity = fragment.getActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity)activity;
        } else {
            mainActivity = null;
        }

        if (mainActivity != null) {
            mainActivity.selectMenuItem(R.id.kt);
        }

    }

    private static final void onIptvClick(HomeFragment fragment, View it) {
        AnalyticsKt.logEvent("HomeClick", "IPTV");
        FragmentActivity activity = fragment.getActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity)activity;
        } else {
            mainActivity = null;
        }

        if (mainActivity != null) {
            mainActivity.selectMenuItem(R.id.j1);
        }

    }

    /**
     * When detached there is no activity, so the tap opens no dialog.
     */
    private final void openConnectDialog() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            DeviceListDialogFragment.companion.show(activity, activity.getSupportFragmentManager());
        }
    }

    /**
     * Each of the three views is updated on its own, and each skips only itself when missing.
     * CastManager.isConnected() is read separately for each view rather than once.
     */
    private final void refreshConnectionState() {
        TextView statusText = this.getStatusText();
        if (statusText != null) {
            String text;
            if (CastManager.INSTANCE.isConnected()) {
                AvailableDevice device = CastManager.INSTANCE.getConnectedDevice();
                // If no connected device is reported, null is passed as the format argument
                // instead of an address.
                text = this.getString(R.string.cz, device != null ? device.getDeviceAddress() : null);
            } else {
                text = this.getString(R.string.gk);
            }
            statusText.setText(text);
        }

        ImageView iconImage = this.getIconImage();
        if (iconImage != null) {
            iconImage.setImageResource(CastManager.INSTANCE.isConnected() ? R.drawable.f_ : R.drawable.f9);
        }

        View root = this.getView();
        if (root != null) {
            // The connect label is found directly in the root view each time, not through a stored
            // lookup.
            TextView connectLabel = root.findViewById(R.id.ey);
            if (connectLabel != null) {
                connectLabel.setText(CastManager.INSTANCE.isConnected() ? R.string.cy : R.string.cx);
            }
        }

    }

    private final ImageView getIconImage() {
        return this.iconImageLookup.invoke();
    }

    private final TextView getStatusText() {
        return this.statusTextLookup.invoke();
    }

    /**
     * Layout that BaseFragment inflates. Every id this class looks up must exist in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.bl;
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // A boxed Integer lets a null view map to "no id", so neither branch runs.
        Integer id;
        if (v != null) {
            id = v.getId();
        } else {
            id = null;
        }

        // Taps on R.id.cv are accepted and deliberately ignored.
        if (id != null && id == R.id.cv) {
            // nothing to do for this view
        } else if (id != null && id == R.id.ib) {
            // Opens the history and bookmark screen with argument 1.
            HistoryAndBookmarkActivity.launcher.start(1, v.getContext());
        }

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the dl item on this screen before the base class prepares the rest of the menu.
        MenuItem item = menu.findItem(R.id.dl);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    @Subscribe
    public final void onReceiveBus(ConnectionEvent connectionBus) {
        this.refreshConnectionState();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen counts as a new page view.
        AnalyticsKt.logPageView("HomePage");
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        // Marks R.id.ic as the selected menu item in the host so the navigation matches this
        // screen.
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = this.getActivity();
        MainActivity mainActivity;
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity)activity;
        } else {
            mainActivity = null;
        }

        if (mainActivity != null) {
            mainActivity.setSelectedItem(R.id.ic);
        }

        // The activity is fetched and checked a second time before asking the host for a
        // transparent background.
        activity = this.getActivity();
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity)activity;
        } else {
            mainActivity = null;
        }

        if (mainActivity != null) {
            mainActivity.setBackgroundTransparent(true);
        }

        this.setTitleRes(R.string.ds);
        // Required for onPrepareOptionsMenu to be called for this fragment.
        this.setHasOptionsMenu(true);
        // The video, audio and image tiles reuse the ids of the menu items they select.
        view.findViewById(R.id.ub).setOnClickListener(it -> onVideoClick(this, it));
        view.findViewById(R.id.c1).setOnClickListener(it -> onAudioClick(this, it));
        view.findViewById(R.id.is).setOnClickListener(it -> onImageClick(this, it));
        // These three handlers capture the root view for its context instead of the fragment.
        view.findViewById(R.id.hz).setOnClickListener(it -> onGoogleClick(view, it));
        view.findViewById(R.id.va).setOnClickListener(it -> onYoutubeClick(view, it));
        view.findViewById(R.id.l3).setOnClickListener(it -> onMoreClick(view, it));
        view.findViewById(R.id.f0).setOnClickListener(it -> onConnectClick(this, it));
        view.findViewById(R.id.ey).setOnClickListener(it -> onConnectLabelClick(this, it));
        view.findViewById(R.id.ku).setOnClickListener(it -> onMirrorClick(this, it));
        view.findViewById(R.id.j3).setOnClickListener(it -> onIptvClick(this, it));
        // Only R.id.ib is routed through this class's onClick. No listener is set for R.id.cv
        // here.
        view.findViewById(R.id.ib).setOnClickListener(this);
        // Shows the current state at once instead of waiting for the next ConnectionEvent.
        refreshConnectionState();
    }

    /**
     * The lookups run on every access, in the view the fragment has then, so a view created
     * again is found and none is found before the view exists.
     */
    public HomeFragment() {
        // Views are looked up from the fragment's current root view
        statusTextLookup = () -> {
            // Called on each access, so a recreated view is found again.
            View root = getView();
            return root != null ? (TextView) root.findViewById(R.id.ez) : null;
        };
        iconImageLookup = () -> {
            View root = getView();
            return root != null ? (ImageView) root.findViewById(R.id.e8) : null;
        };
    }
}
