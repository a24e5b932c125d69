/*
 * Shows one media player fragment chosen by the intent that reaches the activity. onCreate and
 * onNewIntent both hand their intent to dispatchIntent. It reads the int extra "type", builds a
 * video, audio or image fragment, puts the serializable "data" extra in its arguments under a
 * matching key, and replaces the container's content, so a new intent swaps the shown player. The
 * static start goes through Companion, which adds the new-task flag before launching.
 */
package com.design.supercast.core.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.BaseActivity;

import kotlin.Pair;

import x3.AudioFragment;
import x3.ImageFragment;
import x3.VideoFragment;

public final class MediaPlayerActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    public MediaPlayerActivity() {
        super();
    }

    /**
     * replace removes whatever fragment the container holds, and the commit is carried out
     * asynchronously, not before this returns.
     */
    private final void showFragment(Fragment f, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.f3, f, tag).commit();
    }

    // Shows the player fragment matching the "type" extra: 1 video, 2 audio, 3 image.
    private final void dispatchIntent(Intent intent) {
        Integer type;
        // A null intent gives a null type and a missing extra gives 0; neither matches a case, so
        // nothing is shown and the current fragment stays.
        if (intent != null) {
            type = intent.getIntExtra("type", 0);
        } else {
            type = null;
        }
        if (type != null && type.intValue() == 1) {
            Fragment fragment = new VideoFragment();
            fragment.setArguments(BundleKt.bundleOf(new Pair<>("video", intent.getSerializableExtra("data"))));
            showFragment(fragment, "video");
        } else if (type != null && type.intValue() == 2) {
            Fragment fragment = new AudioFragment();
            fragment.setArguments(BundleKt.bundleOf(new Pair<>("audio", intent.getSerializableExtra("data"))));
            showFragment(fragment, "audio");
        } else if (type != null && type.intValue() == 3) {
            Fragment fragment = new ImageFragment();
            fragment.setArguments(BundleKt.bundleOf(new Pair<>("image", intent.getSerializableExtra("data"))));
            showFragment(fragment, "image");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar drawn over a full-screen layout.
        getWindow().clearFlags(67108864);
        getWindow().getDecorView().setSystemUiVisibility(1280);
        getWindow().addFlags(Integer.MIN_VALUE);
        getWindow().setStatusBarColor(0);
        // Runs on every creation, including recreation after a configuration change, so the
        // fragment is rebuilt from the same intent.
        dispatchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent does not replace getIntent(), so the new intent is passed directly; a later
        // recreation would dispatch the launching intent again.
        dispatchIntent(intent);
    }

    /**
     * The form Kotlin callers reach the companion's start by.
     */
    public static void start(Context context, Intent intent) {
        Companion.start(context, intent);
    }

    /**
     * Its constructor is private, so the static Companion field is the only instance that start
     * can be called on.
     */
    public static final class Companion {

        private Companion() {
            super();
        }

        public final void start(Context context, Intent intent) {
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK
                intent.addFlags(268435456);
            }
            context.startActivity(intent);
        }
    }
}
