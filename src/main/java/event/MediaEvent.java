package event;

import com.design.supercast.media.MediaItem;

import java.util.List;

/**
 * Media found in a page: one item, or several at once.
 */
public final class MediaEvent {
    private final MediaItem item;
    private final List<MediaItem> items;

    public MediaEvent(MediaItem item) {
        this(item, null);
    }

    public MediaEvent(MediaItem item, List<MediaItem> items) {
        this.item = item;
        this.items = items;
    }

    public MediaItem getItem() {
        return item;
    }

    public List<MediaItem> getItems() {
        return items;
    }
}
