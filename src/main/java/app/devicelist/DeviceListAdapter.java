/*
 * Shows discovered cast devices in a list inside DeviceListDialogFragment and starts a connection
 * when a row is tapped. The fragment fills the devices list through getDevices and sends the
 * adapter notifications itself. Each tap logs an analytics event and calls connect on the device
 * with a DeviceConnectCallback. On failure the callback logs the error and shows a toast. On
 * success it attaches the device to CastManager, closes the dialog and posts a ConnectionEvent.
 */
package app.devicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cast.control.AvailableDevice;
import cast.control.CastManager;
import cast.control.ConnectCallback;
import cast.control.ErrorInfo;

import event.ConnectionEvent;

import app.local.CommonHolder;

import app.util.AnalyticsKt;
import app.util.EventBusHelper;
import app.util.LogKt;
import app.util.ToastKt;

import java.util.ArrayList;
import java.util.List;

import casttotv.casttochromecast.tvcast.R;

public final class DeviceListAdapter extends RecyclerView.Adapter<CommonHolder> {
    /**
     * Backing list for the rows. Other code adds to it through getDevices, so whoever changes it
     * must also call the matching notify method.
     */
    private final List<AvailableDevice> devices;
    private final DeviceListDialogFragment fragment;

    public DeviceListAdapter(DeviceListDialogFragment fragment) {
        this.fragment = fragment;
        this.devices = new ArrayList();
    }

    /**
     * Static accessor that lets the nested callback reach the owning dialog.
     */
    public static final DeviceListDialogFragment getFragment(DeviceListAdapter adapter) {
        return adapter.fragment;
    }

    public final List<AvailableDevice> getDevices() {
        return devices;
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        // Each row shows the device address in R.id.n8 and its URL in R.id.p0.
        holder.getTextView(R.id.n8).setText(devices.get(position).getDeviceAddress());
        holder.getTextView(R.id.p0).setText(devices.get(position).getDeviceUrl());
        // The position is captured when the row is bound, and a click connects to the device at
        // that index.
        holder.itemView.setOnClickListener(view -> onItemClick(DeviceListAdapter.this, position, view));
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.b7, parent, false);
        return new CommonHolder(view);
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    private void connectDevice(AvailableDevice device) {
        AnalyticsKt.logEvent("DeviceConnect", device.getDeviceUrl());
        // The result comes back through the callback. It holds the device, so it can attach it on
        // success, and this adapter, so it can reach the dialog.
        device.connect(new DeviceConnectCallback(device, this));
    }

    private static final void onItemClick(DeviceListAdapter deviceListAdapter, int i, View view) {
        deviceListAdapter.connectDevice(deviceListAdapter.devices.get(i));
    }

    public static final class DeviceConnectCallback implements ConnectCallback {
        final AvailableDevice device;

        final DeviceListAdapter adapter;

        DeviceConnectCallback(AvailableDevice availableDevice, DeviceListAdapter deviceListAdapter) {
            this.device = availableDevice;
            this.adapter = deviceListAdapter;
        }

        @Override
        public void onError(ErrorInfo errorInfo) {
            AnalyticsKt.logEvent("ConnectResult", "Fail");
            LogKt.logError("connect_err", errorInfo.toString());
            // The fragment may be detached by now, in which case getContext returns null and the
            // toast is skipped.
            Context context = DeviceListAdapter.getFragment(adapter).getContext();
            if (context != null) {
                ToastKt.showToast(context, "connect fail");
            }
        }

        @Override
        public void onSuccess() {
            AnalyticsKt.logEvent("ConnectResult", "Success");
            // The device is attached before the dialog closes and before the event is posted, so
            // handlers see it attached. As in onError, the fragment may be detached by now, or its
            // state saved; the dialog then closes without that state.
            CastManager.INSTANCE.attachDevice(device);
            DeviceListDialogFragment fragment = DeviceListAdapter.getFragment(adapter);
            if (fragment.isAdded()) {
                fragment.dismissAllowingStateLoss();
            }
            EventBusHelper.postEvent(new ConnectionEvent(true));
        }
    }
}
