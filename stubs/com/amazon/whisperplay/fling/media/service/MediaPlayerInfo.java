/*
 * Stand-in for Amazon Fling (com.amazon.whisperplay, not served by any registry here). Only the members
 * the app calls. Its player is the stand-in TV's Fire TV receiver: commands are relayed to it over
 * loopback (standin.TvRelay) and its state comes back as the player status.
 */
package com.amazon.whisperplay.fling.media.service;

public final class MediaPlayerInfo {
    private final String source;
    private final String metadata;

    public MediaPlayerInfo(String source, String metadata) {
        this.source = source;
        this.metadata = metadata;
    }

    public String getSource() {
        return source;
    }

    public String getMetadata() {
        return metadata;
    }
}
