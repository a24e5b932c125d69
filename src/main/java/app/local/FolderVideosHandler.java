/*
 * Opens a video list for a folder picked from the inherited folder list, but only when the host
 * activity is MainActivity; otherwise the selection does nothing. A new VideoFragment is added to
 * container f3 under the tag "video", and the folder's media items are then handed to it.
 */
package app.local;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.BaseFragment;
import com.design.supercast.MainActivity;
import com.design.supercast.media.MediaItem;

import app.model.FolderItem;

import java.util.List;
import java.util.Objects;

import kotlin.Pair;

public final class FolderVideosHandler extends FolderListFragment {
    @Override
    public void onItemSelected(FolderItem mediaFolder) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            VideoFragment fragment = new VideoFragment();
            Boolean showHolder;
            // The "show_holder" argument is set to TRUE, and the same TRUE is reused as the last
            // argument of addFragment below.
            fragment.setArguments(BundleKt.bundleOf(new Pair<>("show_holder", showHolder = Boolean.TRUE)));
            BaseFragment.FragmentTransactions helper = BaseFragment.helper;
            FragmentManager fragmentManager = ((MainActivity) activity).getSupportFragmentManager();
            helper.addFragment(fragmentManager, R.id.f3, fragment, "video", showHolder);
            List<MediaItem> files = mediaFolder.getItems();
            // A null item list throws NullPointerException here, after the fragment has already
            // been added.
            Objects.requireNonNull(files);
            fragment.submitItems(files);
        }
    }
}
