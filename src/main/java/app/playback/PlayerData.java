package app.playback;

import java.io.Serializable;

/**
 * What the phone's own player is asked to play, handed to MediaPlayerActivity as the "data" extra.
 */
public final class PlayerData implements Serializable {
    private final String url;
    private final String title;

    public PlayerData(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }
}
