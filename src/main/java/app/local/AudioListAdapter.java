/*
 * Shows audio items in a list and casts the tapped one. If a device is connected, a tap plays the
 * item at once through CastManager. Otherwise the item and position are stored in pendingConnect,
 * the device picker opens, and retryPendingConnect replays the stored tap later. Before playing,
 * the whole list is copied into QueueManager's web queue at the tapped index. AudioConnectCallback
 * then closes the loading dialog and posts the outcome on the event bus.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.design.supercast.core.MediaControlActivity;
import com.design.supercast.media.MediaItem;
import com.design.supercast.media.ServerService;
import com.design.supercast.web.BrowserActivity;

import app.cover.AudioCoverModel;

import app.devicelist.DeviceListDialogFragment;

import event.ConnectResultEvent;

import app.player.Callback;

import app.tv.LoadingDialog;
import app.tv.QueueManager;

import app.util.DisplayUtils;
import app.util.EventBusHelper;
import app.util.MediaTimeKt;
import app.util.MediaTypes;

import java.util.ArrayList;
import java.util.List;

public final class AudioListAdapter extends RecyclerView.Adapter<CommonHolder> {
    private final AudioFragment fragment;
    private final ArrayList<MediaItem> items;
    /**
     * Holds at most one waiting tap. A newer tap made while disconnected replaces it, and
     * retryPendingConnect clears it.
     */
    private VideoListAdapter.PendingPlay pendingConnect;

    public AudioListAdapter(AudioFragment fragment) {
        this.fragment = fragment;
        items = new ArrayList<>();
    }

    private void connectOrPrompt(MediaItem item, int position) {
        if (!CastManager.INSTANCE.isConnected()) {
            // The position is kept so the queue index matches the tap once a device connects.
            pendingConnect = new VideoListAdapter.PendingPlay(item, position);
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    DeviceListDialogFragment.companion.showFragment(fragmentManager);
                }
            }
        } else {
            connectDevice(position, item);
        }
    }

    private void connectDevice(int position, MediaItem item) {
        Context context = fragment.getContext();
        if (context != null) {
            // ServerService is started only when the fragment has a context; the queue and
            // playback steps run either way.
            ServerService.Launcher.start(context);
        }
        BrowserActivity.Launcher.getMediaList().clear();
        // The web queue is emptied and refilled with every listed item, so its index equals the
        // adapter position; tapping the third row sets index 2. useWebQueue then selects this
        // queue.
        QueueManager.INSTANCE.getWebQueue().clear();
        QueueManager.INSTANCE.getWebQueue().addAll(items);
        QueueManager.INSTANCE.getWebQueue().setIndex(position);
        QueueManager.INSTANCE.useWebQueue();
        // requireContext throws if the fragment has lost its context, unlike the null check above,
        // so the dialog needs an attached fragment.
        Context requireContext = fragment.requireContext();
        LoadingDialog loadingDialog = new LoadingDialog(requireContext);
        loadingDialog.show();
        CastManager.INSTANCE.playMedia(item, new AudioConnectCallback(loadingDialog, this));
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        MediaItem item = items.get(position);

        holder.getTextView(R.id.tb).setText(item.getTitle());
        // The second text shows the extension taken from the title string, and the third shows
        // getStartPosition run through formatDuration.
        holder.getTextView(R.id.tz).setText(MediaTypes.getFileExtension(item.getTitle()));
        holder.getTextView(R.id.go).setText(MediaTimeKt.formatDuration(item.getStartPosition()));

        // Cover art is loaded from an AudioCoverModel built on the referrer and center-cropped
        // with 2 dp corners. R.drawable.br is shown until the art arrives.
        Glide.with(fragment)
                .load(new AudioCoverModel(item.getReferrer()))
                .placeholder(R.drawable.br)
                .transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPxWithContext(fragment.getContext(), 2f)))
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.getImageView(R.id.fk));
        // The item and position are captured when the row is bound, so a tap uses the values from
        // the last bind.
        holder.itemView.setOnClickListener(view -> connectOrPrompt(item, position));
    }

    // Continues the cast that was waiting for a device connection.
    public void retryPendingConnect() {
        // Does nothing when no cast is waiting. The pending entry is cleared, so it is cast once.
        VideoListAdapter.PendingPlay pending = pendingConnect;
        if (pending != null) {
            int position = pending.getPosition();
            pendingConnect = null;
            connectDevice(position, pending.getFile());
        }
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ab, viewGroup, false);
        return new CommonHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Replaces the contents in place. Nothing here notifies the adapter, so the caller refreshes
     * the list.
     */
    public void setItems(List<? extends MediaItem> list) {
        items.clear();
        items.addAll(list);
    }

    /**
     * Handles the result of one playMedia call and reaches the fragment through adapter to open
     * the controls.
     */
    final class AudioConnectCallback implements Callback {
        final LoadingDialog loadingDialog;
        final AudioListAdapter adapter;


        AudioConnectCallback(LoadingDialog loadingDialog, AudioListAdapter adapter) {
            this.loadingDialog = loadingDialog;
            this.adapter = adapter;
        }

        @Override
        public void onFail(int code, String str) {
            // On failure, the code and message from the cast layer go into a ConnectResultEvent
            // with success set to false.
            loadingDialog.dismiss();
            ConnectResultEvent event = new ConnectResultEvent();
            event.setSuccess(false);
            event.setCode(code);
            event.setMessage(str);
            EventBusHelper.postEvent(event);
        }

        @Override
        public void onSuccess(Object obj) {
            // On success the event carries only the flag. The media control screen opens with the
            // argument 2, but only if the fragment still has a context.
            loadingDialog.dismiss();
            ConnectResultEvent event = new ConnectResultEvent();
            event.setSuccess(true);
            EventBusHelper.postEvent(event);
            Context context = adapter.fragment.getContext();
            if (context != null) {
                MediaControlActivity.launcher.launch(context, 2);
            }
        }
    }

}
