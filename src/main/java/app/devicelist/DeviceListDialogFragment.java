/*
 * A dialog that lists cast devices as discovery finds them and lets the user pick one or close the
 * dialog. While its view exists it listens to DiscoveryManager and to Wi-Fi state broadcasts. Each
 * onDeviceFound call appends a device not yet listed to the adapter. The Wi-Fi receiver shows a
 * header view when the network is not connected and hides it when it is. Both registrations are
 * made in onViewCreated and removed in onDestroyView. Companion.show is the entry point: when a
 * device is already connected it asks whether to disconnect instead of opening the list.
 */
package app.devicelist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;

import cast.control.AvailableDevice;
import cast.control.CastManager;

import dial.discovery.Discovery;
import dial.discovery.DiscoveryManager;

import event.ConnectionEvent;

import kotlin.jvm.functions.Function0;

import kotlin.LazyKt;
import kotlin.Lazy;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.util.AnalyticsKt;
import app.util.DisplayUtils;
import app.util.ViewExtensions;

import casttotv.casttochromecast.tvcast.R;

public final class DeviceListDialogFragment extends DialogFragment implements View.OnClickListener, Discovery.DeviceListener {
    public static final Companion companion = new Companion(null);
    private RecyclerView deviceList;

    private final DeviceListAdapter adapter = new DeviceListAdapter(this);

    /**
     * The header is looked up on first use and the result is kept for the rest of the fragment's
     * life, so the lookup sees whatever view exists at that moment.
     */
    private final Lazy headerView = LazyKt.lazy(new HeaderViewProvider());

    private final BroadcastReceiver wifiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent gives a null action, which does not match, so such broadcasts are
            // ignored.
            if (Intrinsics.areEqual(intent != null ? intent.getAction() : null, "android.net.wifi.STATE_CHANGE")) {
                NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
                // A missing networkInfo extra counts as not connected and shows the header.
                if (networkInfo != null && networkInfo.isConnected()) {
                    View view = getHeaderView();
                    if (view != null){
                        ViewExtensions.hide(view);
                    }
                } else {
                    View view = getHeaderView();
                    if (view != null){
                        ViewExtensions.show(view);
                    }
                }
            }
        }
    };

    private final View getHeaderView() {
        return (View) headerView.getValue();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the normal dialog style with the theme R.style.us.
        setStyle(STYLE_NORMAL, R.style.us);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bd, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops discovery callbacks so that no more devices are added once the view is gone.
        DiscoveryManager.INSTANCE.removeDeviceListener(this);
        View view = getView();
        if (view != null) {
            // Unregisters through the view's context, the same context the receiver was registered
            // on in onViewCreated.
            view.getContext().unregisterReceiver(wifiReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsKt.logPageView("DeviceListPage");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        deviceList = view.findViewById(R.id.jp);
        if (deviceList != null) {
            deviceList.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        }
        if (deviceList != null){
            deviceList.addItemDecoration(new SpacingItemDecoration());
        }
        if (deviceList != null) {
            deviceList.setAdapter(adapter);
        }
        view.findViewById(R.id.eu).setOnClickListener(this);
        // The listener and receiver added here are paired with the removals in onDestroyView. The
        // adapter is set on the list first.
        DiscoveryManager.INSTANCE.addDeviceListener(this);
        view.getContext().registerReceiver(wifiReceiver, new IntentFilter("android.net.wifi.STATE_CHANGE"));
    }

    @Override
    public void onDeviceFound(AvailableDevice device) {
        // Devices are deduplicated by name: a device whose name matches one already listed is
        // dropped, even if its URL differs.
        for (AvailableDevice d : adapter.getDevices()) {
            if (Intrinsics.areEqual(d.getDeviceName(), device.getDeviceName())) {
                return;
            }
        }
        AnalyticsKt.logEvent("DeviceSearch", device.getDeviceUrl());
        adapter.getDevices().add(device);
        // The new device goes at the end. With two devices already listed, the count becomes 3 and
        // position 2 is reported as inserted.
        adapter.notifyItemInserted(adapter.getItemCount() - 1);
    }

    @Override
    public void onClick(View view) {
        int id;
        if (view != null) {
            id = view.getId();
        } else {
            // A null view maps to -1, so only a click on the view with id R.id.eu dismisses the
            // dialog.
            id = -1;
        }
        if (id == R.id.eu) {
            dismiss();
        }
    }


    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final void showFragment(FragmentManager manager) {
            new DeviceListDialogFragment().show(manager, "device_list");
        }

        public final void show(Context context, FragmentManager manager) {
            // If a device is already connected, the user is asked to disconnect first and the list
            // is not shown.
            if (CastManager.INSTANCE.isConnected()) {
                showDisconnectPrompt(context);
            } else {
                showFragment(manager);
            }
        }

        private void showDisconnectPrompt(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            Resources resources = context.getResources();
            AvailableDevice connectedDevice = CastManager.INSTANCE.getConnectedDevice();
            // The message is formatted with the connected device's address, or with null if
            // CastManager reports no device. The negative button has no listener and only closes
            // the prompt. The positive button calls CastManager.release and posts
            // ConnectionEvent(false) so that subscribers see the disconnect.
            builder.setMessage(resources.getString(R.string.cz, connectedDevice != null ? connectedDevice.getDeviceAddress() : null))
                    .setNegativeButton(R.string.at, null)
                    .setPositiveButton(R.string.d7, (dialog, which) -> {
                        CastManager.INSTANCE.release();
                        EventBus.getDefault().post(new ConnectionEvent(false));
                    }).show();
        }
    }

    private final class HeaderViewProvider extends Lambda<View> implements Function0<View> {
        HeaderViewProvider() {
            super(0);
        }

        @Override
        public final View invoke() {
            View view = DeviceListDialogFragment.this.getView();
            // Returns null while the fragment has no view.
            return view != null ? view.findViewById(R.id.v1) : null;
        }
    }

    // Adds top spacing above each device row.
    public static final class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        SpacingItemDecoration(){}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Every row, including the first, gets the same 20 dp top offset converted to pixels,
            // with no offset on the sides or bottom.
            outRect.set(0, DisplayUtils.dpToPx(20), 0, 0);
        }
    }
}
