/*
 * Shows images as a grid of thumbnails and casts the tapped one. With no device connected, the
 * tapped item is stored, the device picker opens, and retryPendingConnect plays it later;
 * otherwise it plays at once. Before playing, the local queue is filled with the whole list and
 * pointed at the item. ImageConnectCallback then closes the loading dialog and posts the result on
 * the event bus.
 */
package app.local;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import casttotv.casttochromecast.tvcast.R;

import cast.control.CastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.design.supercast.core.MediaControlActivity;
import com.design.supercast.media.MediaItem;
import com.design.supercast.media.ServerService;
import com.design.supercast.web.BrowserActivity;

import app.devicelist.DeviceListDialogFragment;

import event.ConnectResultEvent;

import app.player.Callback;

import app.tv.LoadingDialog;
import app.tv.QueueManager;

import app.util.EventBusHelper;

import java.util.ArrayList;
import java.util.List;

public final class ImageListAdapter extends RecyclerView.Adapter<CommonHolder> {
    private final ImageFragment fragment;
    private final ArrayList<MediaItem> items;
    /**
     * Holds at most one waiting tap. Its position is always 0 because connectDevice finds the
     * index by lookup instead.
     */
    private VideoListAdapter.PendingPlay pendingConnect;

    public ImageListAdapter(ImageFragment fragment) {
        this.fragment = fragment;
        items = new ArrayList<>();
    }

    private void connectOrPrompt(MediaItem item) {
        if (!CastManager.INSTANCE.isConnected()) {
            pendingConnect = new VideoListAdapter.PendingPlay(item, 0);
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    DeviceListDialogFragment.companion.showFragment(fragmentManager);
                }
            }
        } else {
            connectDevice(item);
        }
    }

    private void connectDevice(final MediaItem item) {
        Context context = fragment.getContext();
        if (context != null) {
            ServerService.Launcher.start(context);
        }
        BrowserActivity.Launcher.getMediaList().clear();
        // The local queue is emptied and refilled with all items. Its index comes from indexOf,
        // which gives the first equal entry, or -1 if the item is no longer listed, for example
        // after setItems replaced the list.
        QueueManager.INSTANCE.getLocalQueue().clear();
        QueueManager.INSTANCE.getLocalQueue().addAll(items);
        QueueManager.INSTANCE.getLocalQueue().setIndex(items.indexOf(item));
        // requireContext throws if the fragment is detached, whereas the server start above is
        // simply skipped in that case.
        Context requireContext = fragment.requireContext();
        LoadingDialog loadingDialog = new LoadingDialog(requireContext);
        loadingDialog.show();
        CastManager.INSTANCE.playMedia(item, new ImageConnectCallback(loadingDialog, this));
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, final int position) {
        // Thumbnails load straight from the item's referrer, center-cropped, with R.drawable.mg as
        // the placeholder.
        Glide.with(fragment)
                .load(items.get(position).getReferrer())
                .placeholder(R.drawable.mg)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.getImageView(R.id.fk));

        // The item is looked up by the bound position at tap time, so the tap uses whatever the
        // list holds at that index then.
        holder.itemView.setOnClickListener(view -> connectOrPrompt(items.get(position)));

    }

    // Continues the cast that was waiting for a device connection.
    public void retryPendingConnect() {
        // Does nothing when no cast is waiting. The pending entry is cleared, so it is cast once.
        VideoListAdapter.PendingPlay pending = pendingConnect;
        if (pending != null) {
            pendingConnect = null;
            connectDevice(pending.getFile());
        }
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bp, viewGroup, false);
        return new CommonHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Replaces the contents in place. No change notification is sent here, so the caller refreshes
     * the view.
     */
    public void setItems(List<? extends MediaItem> list) {
        items.clear();
        items.addAll(list);
    }


    /**
     * Handles one playMedia result. Both outcomes dismiss the dialog and post a
     * ConnectResultEvent, and failures carry their code and message.
     */
    final class ImageConnectCallback implements Callback {
        final LoadingDialog loadingDialog;
        final ImageListAdapter adapter;
        ImageConnectCallback(LoadingDialog loadingDialog, ImageListAdapter adapter) {
            this.loadingDialog = loadingDialog;
            this.adapter = adapter;
        }

        @Override
        public void onFail(int code, String str) {
            loadingDialog.dismiss();
            ConnectResultEvent event = new ConnectResultEvent();
            event.setSuccess(false);
            event.setCode(code);
            event.setMessage(str);
            EventBusHelper.postEvent(event);
        }

        @Override
        public void onSuccess(Object obj) {
            // After a success, the media control screen opens with the argument 3, but only while
            // the fragment still has a context.
            loadingDialog.dismiss();
            ConnectResultEvent event = new ConnectResultEvent();
            event.setSuccess(true);
            EventBusHelper.postEvent(event);
            Context context = adapter.fragment.getContext();
            if (context != null) {
                MediaControlActivity.launcher.launch(context, 3);
            }
        }
    }
}
