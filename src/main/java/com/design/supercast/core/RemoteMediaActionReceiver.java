/*
 * Handles previous, next, play/pause and stop broadcasts for remote playback. The next index is
 * worked out from QueueManager's active queue and RepeatManager's mode. playMedia records that
 * index on the queue and hands the item to CastManager, whose result comes back as a
 * ConnectResultEvent through MediaResultCallback. Shuffle picks go through pickRandomIndex, which
 * uses the queued marks on each item's QueueInfo. Stop posts a StopEvent, which
 * MediaControlActivity listens for, stops ServerService and ends CastManager playback.
 */
package com.design.supercast.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cast.control.CastManager;

import com.design.supercast.RepeatManager;
import com.design.supercast.media.MediaItem;
import com.design.supercast.media.ServerService;

import app.tv.MediaQueue;
import app.tv.QueueManager;

import event.StopEvent;


import app.util.EventBusHelper;
import app.util.LogKt;

import java.util.ArrayList;

public final class RemoteMediaActionReceiver extends BroadcastReceiver {

    // Picks a random queue index among items not yet marked; resets all marks once every item is marked.
    private final int pickRandomIndex() {
        // Items with no QueueInfo never enter the candidate list on the first pass. After a reset
        // they are still added, so they can be picked then.
        ArrayList<Integer> remainList = new ArrayList<>();
        MediaQueue activeQueue = QueueManager.INSTANCE.getActiveQueue();
        if (activeQueue != null) {
            int size = activeQueue.size();
            for (int i = 0; i < size; i++) {
                MediaItem file = activeQueue.get(i);
                if (file != null) {
                    MediaItem.QueueInfo queueInfo = file.getQueueInfo();
                    if (queueInfo != null && !queueInfo.isQueued()) {
                        remainList.add(Integer.valueOf(i));
                    }
                }
            }
            if (remainList.isEmpty()) {
                for (int i = 0; i < size; i++) {
                    MediaItem file = activeQueue.get(i);
                    MediaItem.QueueInfo queueInfo;
                    if (file != null) {
                        queueInfo = file.getQueueInfo();
                    } else {
                        queueInfo = null;
                    }
                    if (queueInfo != null) {
                        queueInfo.setQueued(false);
                    }
                    remainList.add(Integer.valueOf(i));
                }
            }
        }
        // Math.random() is in [0, 1), so next falls in 0..size-1. For example, with candidates [1,
        // 4, 6] and a draw of 0.7, next is 2 and the method returns 6.
        int next = (int) (Math.random() * remainList.size());
        // With no active queue the list is empty and next is 0, which fails this check, so 0 is
        // returned.
        if (next >= 0 && next <= remainList.size() - 1) {
            return remainList.get(next);
        }
        return 0;
    }

    public final void playMedia(MediaItem mediaFile, int index) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(mediaFile, "mediaFile");
        MediaQueue activeQueue = QueueManager.INSTANCE.getActiveQueue();
        if (activeQueue != null) {
            // The queue index is updated before playback starts, so the next prev/next broadcast
            // counts from this item even if the cast request fails.
            activeQueue.setIndex(index);
        }
        CastManager.INSTANCE.playMedia(mediaFile, new MediaResultCallback());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action == null) {
            return;
        }
        LogKt.logDebug("get_actions", action);
        int i = 0;
        switch (action) {
            case "cast.pre": {
                MediaQueue activeQueue = QueueManager.INSTANCE.getActiveQueue();
                // Without an active queue the index is 0 and nothing is played below.
                int index = activeQueue != null ? activeQueue.getIndex() : 0;
                if (RepeatManager.INSTANCE.getMode() == RepeatManager.RepeatMode.SHUFFLE) {
                    index = pickRandomIndex();
                } else if (--index < 0 && RepeatManager.INSTANCE.getMode() == RepeatManager.RepeatMode.ALL) {
                    index = activeQueue != null ? activeQueue.size() - 1 : i;
                }
                if (activeQueue != null) {
                    MediaItem file = activeQueue.get(index);
                    if (file != null) {
                        playMedia(file, index);
                    }
                }
                break;
            }
            case "cast.next": {
                MediaQueue activeQueue = QueueManager.INSTANCE.getActiveQueue();
                int index = activeQueue != null ? activeQueue.getIndex() : 0;
                // Any mode other than ALL or ONE, shuffle included, picks a random index.
                if (RepeatManager.INSTANCE.getMode() != RepeatManager.RepeatMode.ALL && RepeatManager.INSTANCE.getMode() != RepeatManager.RepeatMode.ONE) {
                    i = pickRandomIndex();
                } else {
                    int nextIndex = index + 1;
                    // In mode ALL, passing the last item leaves i at 0, so with 5 items at index 4
                    // the next index is 0. Otherwise i becomes index + 1, so index 2 gives 3.
                    if (activeQueue == null || nextIndex != activeQueue.size() || RepeatManager.INSTANCE.getMode() != RepeatManager.RepeatMode.ALL) {
                        i = nextIndex;
                    }
                }
                if (activeQueue != null) {
                    MediaItem file = activeQueue.get(i);
                    if (file != null) {
                        playMedia(file, i);
                    }
                }
                break;
            }
            case "cast.play": {
                CastManager castManager = CastManager.INSTANCE;
                // This action toggles playback: it pauses when playing and plays otherwise.
                if (castManager.isPlaying()) {
                    castManager.pause(new PlayCallback());
                    break;
                }
                castManager.play(new PrepareCallback());
                break;
            }
            case "cast.stop":
                // The event is posted first, so an open control screen closes even if stopping the
                // server or the playback fails. The server is stopped only when a context is
                // available.
                EventBusHelper.postEvent(new StopEvent());
                if (context != null) {
                    ServerService.Launcher.stop(context);
                }
                CastManager.INSTANCE.stopPlayback(new StopCallback());
                break;
            default:
                break;
        }
    }
}
