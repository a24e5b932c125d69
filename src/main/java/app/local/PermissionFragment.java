/*
 * Asks for media read permissions and, once they are held, replaces the content of container f3
 * with a video, audio or image holder fragment chosen by the "item" argument. onViewCreated reads
 * "item" and wires the button to requestStoragePermissions. Both onResume and
 * onRequestPermissionsResult lead to showSelectedFragment, so the switch happens whichever way the
 * permissions arrive. The "requested" preference records that the system dialog was shown once,
 * which lets a later click open the settings screen instead. The permission set depends on whether
 * the SDK level is at least 33.
 */
package app.local;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.BaseFragment;
import com.design.supercast.MainActivity;

import app.util.MediaStoreHelper;
import app.util.PermissionSettingsOpener;
import app.util.PrefsStore;

public final class PermissionFragment extends BaseFragment {
    /**
     * The companion only exposes the permission tag through getTag.
     */
    public static final Companion companion = new Companion();
    private static final String permissionTag = "permission";
    /**
     * Holds the chosen menu item id. null, or any id other than ub, c1 or is, makes
     * showSelectedFragment do nothing.
     */
    private Integer selectedItem = 0;

    public static final String getPermissionTag() {
        return permissionTag;
    }

    /**
     * Maps ub to a VideoHolderFragment tagged "video", c1 to an AudioHolderFragment and is to an
     * ImageHolderFragment, each tagged with its page name. Each replaces container f3 with false
     * as the last argument. Each branch silently does nothing when the fragment has no activity.
     */
    private final void showSelectedFragment() {
        Integer id = selectedItem;
        if (id == null || id.intValue() != R.id.ub) {
            if (id == null || id.intValue() != R.id.c1) {
                if (id != null && id.intValue() == R.id.is) {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        FragmentManager fragmentManager = activity.getSupportFragmentManager();
                        if (fragmentManager != null) {
                            FragmentTransactions fragmentTransactions = helper;
                            ImageHolderFragment imageFragment = new ImageHolderFragment();
                            String tag = ImageFragment.Companion.getPageName();
                            Boolean isBackStack = Boolean.FALSE;
                            fragmentTransactions.replaceFragment(fragmentManager, R.id.f3, imageFragment, tag, isBackStack);
                        }
                    }
                }
            } else {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    if (fragmentManager != null) {
                        FragmentTransactions fragmentTransactions = helper;
                        AudioHolderFragment audioFragment = new AudioHolderFragment();
                        String tag = AudioFragment.Companion.getPageName();
                        Boolean isBackStack = Boolean.FALSE;
                        fragmentTransactions.replaceFragment(fragmentManager, R.id.f3, audioFragment, tag, isBackStack);
                    }
                }
            }
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                if (fragmentManager != null) {
                    FragmentTransactions fragmentTransactions = helper;
                    VideoHolderFragment videoFragment = new VideoHolderFragment();
                    Boolean isBackStack = Boolean.FALSE;
                    fragmentTransactions.replaceFragment(fragmentManager, R.id.f3, videoFragment, "video", isBackStack);
                }
            }
        }
    }

    /**
     * The click listener target; the clicked view is ignored.
     */
    private static void onPermissionButtonClick(PermissionFragment this$0, View it) {
        this$0.requestStoragePermissions();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setTitleRes(R.string.hb);
        setHasOptionsMenu(true);
        FragmentActivity activity = getActivity();
        MainActivity mainActivity = activity instanceof MainActivity ? (MainActivity) activity : null;
        if (mainActivity != null) {
            // The background is made non-transparent only when hosted by MainActivity.
            mainActivity.setBackgroundTransparent(false);
        }
        Bundle arguments = getArguments();
        // Bundle.getInt yields 0 when "item" is missing from a present bundle, so no holder is
        // ever selected in that case.
        selectedItem = arguments == null ? null : Integer.valueOf(arguments.getInt("item"));
        View findViewById = view.findViewById(R.id.pe);
        findViewById.setOnClickListener((clickedView) -> onPermissionButtonClick(this, clickedView));
        // The app name fills two format arguments of string hc.
        String appName = getString(R.string.ab);
        ((TextView) view.findViewById(R.id.oc)).setText(getString(R.string.hc, appName, appName));
    }

    // True when at least one of the required permissions would no longer show a rationale.
    private final boolean shouldShowRationale() {
        // Below SDK 33 it checks the write and read storage permissions and returns true as soon
        // as either has no rationale pending. It returns false only when both still show one.
        if (Build.VERSION.SDK_INT < 33) {
            String writeStoragePermission = MediaStoreHelper.getWriteStoragePermission();
            if (!shouldShowRequestPermissionRationale(writeStoragePermission)) {
                return true;
            }
            String readStoragePermission = MediaStoreHelper.getReadStoragePermission();
            if (!shouldShowRequestPermissionRationale(readStoragePermission)) {
                return true;
            }
        } else {
            // From SDK 33 it returns false only when video, audio and images all still show a
            // rationale. For example, video and audio true but images false gives true.
            String readVideoPermission = MediaStoreHelper.getReadVideoPermission();
            if (shouldShowRequestPermissionRationale(readVideoPermission)) {
                String readAudioPermission = MediaStoreHelper.getReadAudioPermission();
                if (shouldShowRequestPermissionRationale(readAudioPermission)) {
                    String readImagesPermission = MediaStoreHelper.getReadImagesPermission();
                    return !shouldShowRequestPermissionRationale(readImagesPermission);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 123 is the request code used in requestStoragePermissions. An empty result array, as
        // when the request is interrupted, skips the switch.
        if (!(grantResults.length == 0) && requestCode == 123) {
            int length = grantResults.length;
            int index = 0;
            while (index < length) {
                // 0 is PackageManager.PERMISSION_GRANTED. Any denied entry returns without
                // switching, so every requested permission must be granted.
                if (grantResults[index] == 0) {
                    index++;
                } else {
                    return;
                }
            }
            showSelectedFragment();
            return;
        }
        shouldShowRationale();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bh;
    }

    @Override
    public void onResume() {
        super.onResume();
        Context context = getContext();
        // Re-checking on every resume means permissions granted outside the dialog, such as in
        // system settings, also switch to the content screen.
        if (context != null && MediaStoreHelper.hasMediaPermissions(context)) {
            showSelectedFragment();
        }
    }

    private final void requestStoragePermissions() {
        String[] permissions;
        // On the first click "requested" is false, so the dialog is always shown. On later clicks
        // the dialog is shown again only if shouldShowRationale is false; otherwise the settings
        // screen opens.
        if (!shouldShowRationale() || !PrefsStore.getBoolean("requested", false)) {
            if (Build.VERSION.SDK_INT >= 33) {
                // SDK 33 and above use the separate image, video and audio read permissions; older
                // levels use write and read storage.
                permissions = new String[]{MediaStoreHelper.getReadImagesPermission(), MediaStoreHelper.getReadVideoPermission(), MediaStoreHelper.getReadAudioPermission()};
            } else {
                permissions = new String[]{MediaStoreHelper.getWriteStoragePermission(), MediaStoreHelper.getReadStoragePermission()};
            }
            requestPermissions(permissions, 123);
            // The flag is stored right after the request is sent, before any result arrives.
            PrefsStore.putBoolean("requested", true);
            return;
        }
        // Permissions were already asked for and denied for good: send the user to the settings.
        PermissionSettingsOpener.openSettings(getContext());
    }

    public static final class Companion {
        private Companion() {
        }

        public final String getTag() {
            return PermissionFragment.getPermissionTag();
        }
    }

}
