/*
 * Stand-in for Amazon Fling (com.amazon.whisperplay, not served by any registry here). Only the members
 * the app calls. Its player is the stand-in TV's Fire TV receiver: commands are relayed to it over
 * loopback (standin.TvRelay) and its state comes back as the player status.
 */
package com.amazon.whisperplay.fling.media.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import standin.TvRelay;

/**
 * Finds the Fire TV receiver of the stand-in TV and reports it on the main thread.
 */
public final class DiscoveryController {
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean running;

    public DiscoveryController(Context context) {
    }

    public void start(String playerId, IDiscoveryListener listener) {
        running = true;
        Thread scan = new Thread(() -> {
            String base = TvRelay.baseUrl();
            if (base == null) return;
            try {
                JSONObject info = TvRelay.get("/relay/info");
                RemoteMediaPlayer player = new RelayMediaPlayer(info.getString("firetv"), new java.net.URL(base).getHost());
                main.post(() -> {
                    if (running) listener.playerDiscovered(player);
                });
            } catch (Exception e) {
                main.post(() -> {
                    if (running) listener.discoveryFailure();
                });
            }
        }, "fling-discovery");
        scan.setDaemon(true);
        scan.start();
    }

    public void stop() {
        running = false;
    }

    public interface IDiscoveryListener {
        void playerDiscovered(RemoteMediaPlayer player);

        void playerLost(RemoteMediaPlayer player);

        void discoveryFailure();
    }
}
