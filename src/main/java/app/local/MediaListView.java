/*
 * Lets a screen expose its hosting fragment and receive the media items to list.
 */
package app.local;

import com.design.supercast.BaseFragment;
import com.design.supercast.media.MediaItem;

import java.util.List;

public interface MediaListView {
    BaseFragment getHostFragment();

    void submitItems(List<? extends MediaItem> items);
}
