/*
 * When a folder is picked and the host is MainActivity, opens an AudioFragment with the
 * show_holder flag set, adds it to container R.id.f3 under its page name, then hands it the
 * folder's items. Any other host ignores the pick.
 */
package app.local;

import androidx.core.os.BundleKt;
import androidx.fragment.app.FragmentActivity;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.BaseFragment;
import com.design.supercast.MainActivity;

import app.model.FolderItem;

import kotlin.Pair;

public final class ImageFolderOpener extends FolderListFragment {
    @Override
    public void onItemSelected(FolderItem mediaFolder) {
        FragmentActivity activity = getActivity();
        if (activity instanceof MainActivity) {
            AudioFragment audioFragment = new AudioFragment();
            audioFragment.setArguments(BundleKt.bundleOf(new Pair<>("show_holder", Boolean.TRUE)));
            BaseFragment.helper.addFragment(((MainActivity) activity).getSupportFragmentManager(), R.id.f3, audioFragment,
                    AudioFragment.Companion.getPageName(), Boolean.TRUE);
            audioFragment.submitItems(mediaFolder.getItems());
        }

    }
}
