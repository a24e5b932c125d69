/*
 * A RecyclerView adapter that lists media items for a VideoFragment, showing title, extension,
 * size, a time label and a thumbnail. Tapping a row plays that item on the cast device. When no
 * device is connected, the request is kept as a PendingPlay and the device list dialog is shown;
 * retryPendingPlay replays it later. playFile loads the whole list into the IPTV queue, shows a
 * loading dialog and posts a ConnectResultEvent with the outcome. A row's overflow menu can
 * instead open the item in MediaPlayerActivity.
 */
package app.local;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import casttotv.casttochromecast.tvcast.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.design.supercast.core.MediaControlActivity;
import com.design.supercast.core.player.MediaPlayerActivity;
import com.design.supercast.media.MediaItem;
import com.design.supercast.media.ServerService;
import com.design.supercast.web.BrowserActivity;

import app.devicelist.DeviceListDialogFragment;
import event.ConnectResultEvent;
import app.playback.PlayerData;
import app.player.Callback;
import app.tv.LoadingDialog;
import app.tv.QueueManager;
import app.util.DisplayUtils;
import app.util.EventBusHelper;
import app.util.MediaTimeKt;
import app.util.MediaTypes;

import cast.control.CastManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class VideoListAdapter extends RecyclerView.Adapter<CommonHolder> {
    /**
     * The adapter's own list; setFiles clears and refills it, and row positions index into it and
     * into the IPTV queue.
     */
    private final ArrayList<MediaItem> files;
    private final VideoFragment fragment;
    /**
     * Holds only the latest held-back request. A retry clears it, so it is played once.
     */
    private PendingPlay pendingPlay;

    // A play request held back until a cast device is connected.
    public static final class PendingPlay {
        private final MediaItem file;
        private final int position;

        public PendingPlay(MediaItem file, int position) {
            this.file = file;
            this.position = position;
        }

        public final MediaItem getFile() {
            return this.file;
        }

        public final int getPosition() {
            return this.position;
        }
    }

    public VideoListAdapter(VideoFragment fragment) {
        this.fragment = fragment;
        this.files = new ArrayList<>();
    }

    private final void playFile(int position, MediaItem file) {
        Context context = fragment.getContext();
        if (context != null) {
            // The server service is started only when the fragment still has a context.
            ServerService.Launcher.start(context);
        }
        BrowserActivity.Launcher.getMediaList().clear();
        QueueManager queueManager = QueueManager.INSTANCE;
        queueManager.getIptvQueue().clear();
        // The queue gets the whole list and then the tapped index before being made active. For
        // example, five files with position 2 tapped leave the queue holding all five with index
        // 2.
        queueManager.getIptvQueue().addAll(files);
        queueManager.getIptvQueue().setIndex(position);
        queueManager.useIptvQueue();
        Context requireContext = fragment.requireContext();
        // requireContext throws IllegalStateException when the fragment is detached, unlike
        // getContext above.
        LoadingDialog loadingDialog = new LoadingDialog(requireContext);
        loadingDialog.show();
        CastManager.INSTANCE.playMedia(file, new Callback() {
            @Override
            public void onFail(int errorCode, String message) {
                loadingDialog.dismiss();
                ConnectResultEvent event = new ConnectResultEvent();
                event.setSuccess(false);
                event.setCode(errorCode);
                event.setMessage(message);
                EventBusHelper.postEvent(event);
            }

            @Override
            public void onSuccess(Object obj) {
                loadingDialog.dismiss();
                ConnectResultEvent event = new ConnectResultEvent();
                event.setSuccess(true);
                EventBusHelper.postEvent(event);
                Context context = fragment.getContext();
                if (context != null) {
                    // Media control is launched with 1 only if the fragment still has a context.
                    MediaControlActivity.launcher.launch(context, 1);
                }
            }
        });
    }

    private static void onItemClick(VideoListAdapter this$0, MediaItem file, int position, View it) {
        this$0.playOrRequestAccess(file, position);
    }

    private final void playOrRequestAccess(MediaItem file, int position) {
        if (!CastManager.INSTANCE.isConnected()) {
            // The pending request is stored before the activity check, so it is kept even when no
            // dialog can be shown.
            pendingPlay = new PendingPlay(file, position);
            FragmentActivity activity = fragment.getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    DeviceListDialogFragment.companion.showFragment(fragmentManager);
                    return;
                }
                return;
            }
            return;
        }
        playFile(position, file);
    }

    private final void showPopupMenu(MediaItem file, View anchor) {
        PopupMenu popup = new PopupMenu(fragment.getContext(), anchor);
        popup.inflate(R.menu.i);
        popup.setOnMenuItemClickListener((item) -> VideoListAdapter.onPopupItemClick(anchor, file, item));
        popup.show();
    }

    private static void onMenuClick(VideoListAdapter this$0, MediaItem file, View it) {
        this$0.showPopupMenu(file, it);
    }

    private static boolean onPopupItemClick(View anchor, MediaItem mediaFile, MenuItem menuItem) {
        // Only menu item og acts, starting MediaPlayerActivity with the item's url and title in
        // PlayerData and type 1. Every item click returns true as handled.
        if (menuItem.getItemId() == R.id.og) {
            MediaPlayerActivity.Companion.start(anchor.getContext(), new Intent(anchor.getContext(), MediaPlayerActivity.class).putExtra("data", new PlayerData(mediaFile.getUrl(), mediaFile.getTitle())).putExtra("type", 1));
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return this.files.size();
    }

    // Replays the play request that was waiting for a device connection.
    public final void retryPendingPlay() {
        PendingPlay pendingPlay = this.pendingPlay;
        if (pendingPlay != null) {
            Objects.requireNonNull(pendingPlay);
            int position = pendingPlay.getPosition();
            // The field is cleared before playback starts, so a second retry finds nothing to
            // replay.
            this.pendingPlay = null;
            playFile(position, pendingPlay.getFile());
        }
    }

    @Override
    public CommonHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.f4, parent, false);
        return new CommonHolder(view);
    }

    public void setFiles(List<? extends MediaItem> list) {
        this.files.clear();
        this.files.addAll(list);
    }

    @Override
    public void onBindViewHolder(CommonHolder holder, int position) {
        final MediaItem file = this.files.get(position);
        holder.getTextView(R.id.tb).setText(file.getTitle());
        holder.getTextView(R.id.tz).setText(MediaTypes.getFileExtension(file.getTitle()));
        holder.getTextView(R.id.qv).setText(MediaTimeKt.formatSize(file.getSize()));
        // The time label formats getStartPosition. The thumbnail below loads getReferrer with
        // placeholder o9, center-cropped with 2 dp rounded corners and a cross-fade.
        holder.getTextView(R.id.go).setText(MediaTimeKt.formatDuration(file.getStartPosition()));
        ((RequestBuilder) ((RequestBuilder) Glide.with(fragment).load(file.getReferrer()).placeholder(R.drawable.o9))
                .transform(new CenterCrop(), new RoundedCorners(DisplayUtils.dpToPxWithContext(this.fragment.getContext(), 2.0f))))
                .transition(DrawableTransitionOptions.withCrossFade()).into(holder.getImageView(R.id.fk));
        holder.getView(R.id.l3).setOnClickListener(v -> onMenuClick(this, file, v));
        // The click uses the position captured at bind time.
        holder.itemView.setOnClickListener(v -> onItemClick(this, file, position, v));
    }
}
