package com.design.supercast.media;

import com.design.supercast.RepeatManager;

import app.util.EventBusHelper;
import app.util.LogKt;

import app.tv.MediaQueue;
import app.tv.QueueManager;

import event.ConnectResultEvent;

import app.player.Callback;
import app.player.ProgressListener;
import app.player.ResultListener;

import java.util.ArrayList;

import cast.control.CastManager;
import cast.control.PlaybackStatus;

/**
 * Listens to CastManager status and progress and moves on through the QueueManager queue when the
 * current item nears its mark.
 */
public final class AutoPlayController implements ResultListener, ProgressListener {
    /**
     * Set when progress reaches the mark before playback has stopped. The next STOPPED result then
     * triggers the advance.
     */
    private boolean advanceOnStop;
    /**
     * Set when a stop has led to an advance, until the next item plays: a reading taken before the
     * stop and delivered after it then leads to no second advance.
     */
    private boolean advanced;
    private PlaybackStatus status = PlaybackStatus.IDLE;

    // Picks the next queue entry according to the repeat mode and casts it.
    private final void advanceToNext() {
        advanced = true;
        QueueManager queueManager = QueueManager.INSTANCE;
        if (queueManager.getActiveQueue() != null) {
            MediaQueue queue = queueManager.getActiveQueue();
            if (queue.size() != 0) {
                // Indices of entries whose QueueInfo is not yet marked queued. Entries that are
                // null or have null QueueInfo are left out.
                ArrayList<Integer> remainList = new ArrayList<>();
                MediaQueue items = queueManager.getActiveQueue();
                MediaItem nextItem = null;
                int nextIndex = 0;
                if (items != null) {
                    int size = items.size();
                    for (int index = 0; index < size; index++) {
                        MediaItem item = items.get(index);
                        if (item != null) {
                            MediaItem.QueueInfo info = item.getQueueInfo();
                            if (info != null && !info.isQueued()) {
                                remainList.add(Integer.valueOf(index));
                            }
                        }
                    }
                    // Every entry has been marked: reset them all and start over.
                    if (remainList.isEmpty()) {
                        // Every index is added back here, including null entries.
                        int count = items.size();
                        for (int index = 0; index < count; index++) {
                            MediaItem item = items.get(index);
                            MediaItem.QueueInfo info;
                            if (item != null) {
                                info = item.getQueueInfo();
                            } else {
                                info = null;
                            }
                            if (info != null) {
                                info.setQueued(false);
                            }
                            remainList.add(Integer.valueOf(index));
                        }
                    }
                }
                PlayCallback callback = new PlayCallback();
                RepeatManager.RepeatMode mode = RepeatManager.INSTANCE.getMode();
                switch (mode) {
                    // Wraps to 0 past the end. With size 3 and current index 2, the next index is
                    // 0.
                    case ALL:
                        {
                            int next = queueManager.getActiveQueue().getIndex() + 1;
                            if (next < queueManager.getActiveQueue().size()) {
                                nextIndex = next;
                            }
                            LogKt.logDebug("index_cu", String.valueOf(nextIndex));
                            queueManager.getActiveQueue().setIndex(nextIndex);
                            MediaItem item = queueManager.getActiveQueue().get(nextIndex);
                            if (item != null) {
                                CastManager.INSTANCE.playMedia(item, callback);
                            }
                            break;
                        }
                    // Replays the current media and realigns the queue index to its position in the
                    // queue.
                    case ONE:
                        {
                            CastManager castManager = CastManager.INSTANCE;
                            MediaItem current = castManager.getMediaFile();
                            if (current != null) {
                                int position = queueManager.getActiveQueue().findIndex(current);
                                queueManager.getActiveQueue().setIndex(position);
                                castManager.playMedia(current, callback);
                            }
                            break;
                        }
                    case SHUFFLE:
                        {
                            // Math.random() is below 1, so next is in range whenever remainList is
                            // non-empty. An empty list leads to the return below.
                            int next = (int) (Math.random() * remainList.size());
                            if (next >= 0 && next <= remainList.size() - 1) {
                                int index = remainList.get(next).intValue();
                                MediaQueue shuffled = queueManager.getActiveQueue();
                                if (shuffled != null) {
                                    nextItem = shuffled.get(index);
                                }
                                MediaQueue current = queueManager.getActiveQueue();
                                if (current != null) {
                                    current.setIndex(index);
                                }
                                if (nextItem != null) {
                                    CastManager.INSTANCE.playMedia(nextItem, callback);
                                }
                                break;
                            }
                            return;
                        }
                    // Any other repeat mode does not advance.
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onError(int what, String msg) {
    }

    // Near the end of the current item: advance now if already stopped, otherwise once it stops.
    @Override
    public void onProgress(long position) {
        MediaItem item = CastManager.INSTANCE.getMediaFile();
        if (item != null) {
            LogKt.logDebug("position_dx", String.valueOf(item.getStartPosition() - position));
            // Fires only when startPosition is positive and the gap is under 2000: the position is
            // read once a second and a TV may report whole seconds, so the last reading can fall
            // up to 1999 ms short of the end. With start 60000 and position 59000, the gap is 1000.
            if (item.getStartPosition() > 0L && item.getStartPosition() - position < 2000L) {
                if (status == PlaybackStatus.STOPPED) {
                    if (!advanced) {
                        advanceToNext();
                    }
                    return;
                }
                advanceOnStop = true;
            }
        }
    }

    @Override
    public void onResult(PlaybackStatus newStatus) {
        LogKt.logDebug("status", newStatus.toString());
        // The status is stored before the check, so a later onProgress sees STOPPED and advances
        // at once, unless this stop has already led to an advance.
        status = newStatus;
        if (newStatus == PlaybackStatus.PLAYING) {
            advanced = false;
        }
        if (newStatus == PlaybackStatus.STOPPED && advanceOnStop) {
            advanceToNext();
            // Cleared after advancing, so one stop leads to at most one advance.
            advanceOnStop = false;
        }
    }

    /**
     * Listeners stay attached until unregister is called. Pair every register with an unregister.
     */
    public final void register() {
        CastManager castManager = CastManager.INSTANCE;
        castManager.addStatusListener(this);
        castManager.addPositionListener(this);
    }

    public final void unregister() {
        CastManager castManager = CastManager.INSTANCE;
        castManager.removeStatusListener(this);
        castManager.removePositionListener(this);
    }

    /**
     * Reports each play outcome as a ConnectResultEvent. Only failures carry a code and message.
     */
    public static final class PlayCallback implements Callback {

        PlayCallback() {
        }

        @Override
        public void onFail(int code, String message) {
            ConnectResultEvent event = new ConnectResultEvent();
            event.setSuccess(false);
            event.setCode(code);
            event.setMessage(message);
            EventBusHelper.postEvent(event);
        }

        @Override
        public void onSuccess(Object data) {
            ConnectResultEvent event = new ConnectResultEvent();
            event.setSuccess(true);
            EventBusHelper.postEvent(event);
        }
    }
}
