/*
 * Hosts the remote media control screen. The `type` extra, set by Launcher.launch, picks which
 * control fragment fills the container. The constructor registers a permission launcher; onCreate
 * uses it on Android 13 and later to ask for notification posting when it is not yet granted. The
 * activity listens on the event bus and closes itself on a StopEvent, which the stop broadcast
 * action posts. The title setters also copy the title to the toolbar used as the support action
 * bar.
 */
package com.design.supercast.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import casttotv.casttochromecast.tvcast.R;

import com.design.supercast.AVControlFragment;
import com.gyf.immersionbar.ImmersionBar;

import app.tv.ImageControlFragment;
import app.tv.ToolbarActivity;

import event.StopEvent;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.util.SdkUtils;

public final class MediaControlActivity extends ToolbarActivity {
    /**
     * Activity result launchers must be registered before the activity reaches the STARTED state.
     * That is why this one is created in the constructor and not in onCreate.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher;
    /**
     * Static entry point for starting this screen with a control type.
     */
    public static final Launcher launcher = new Launcher(null);

    public MediaControlActivity() {
        // Uses the platform's single-permission contract. The callback receives whether the
        // permission was granted.
        ActivityResultLauncher<String> registerForActivityResult = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(), new ActivityResultCallback<Boolean>() {
                    @Override
                    public final void onActivityResult(Boolean obj) {
                        MediaControlActivity.onPermissionResult(obj);
                    }
                });
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(registerForActivityResult, "registerForActivityResul\u2026\n\n            }\n        }");
        this.notificationPermissionLauncher = registerForActivityResult;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a5;
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Fragment imageControlFragment;
        super.onCreate(savedInstanceState);
        // The toolbar in the layout becomes the action bar, so the title overrides below and the
        // up arrow act on it.
        setSupportActionBar((Toolbar) findViewById(R.id.tk));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowHomeEnabled(true);
        }
        // A missing extra counts as 1. Types 1 and 2 open AVControlFragment with the type passed
        // along; any other value opens ImageControlFragment.
        int i = getIntent().getIntExtra("type", 1);
        FragmentTransaction transactionBeginTransaction = getSupportFragmentManager().beginTransaction();
        if (i == 1 || i == 2) {
            imageControlFragment = new AVControlFragment();
            imageControlFragment.setArguments(BundleKt.bundleOf(new Pair<>("type", Integer.valueOf(i))));
        } else {
            imageControlFragment = new ImageControlFragment();
        }
        // After recreation the fragment manager has restored the fragment with its state, so it
        // is kept.
        if (savedInstanceState == null) {
            transactionBeginTransaction.replace(R.id.hr, imageControlFragment, "").commit();
        }
        if (SdkUtils.isAndroid13OrLater()) {
            // A result of 0 is PackageManager.PERMISSION_GRANTED. The request is made only when
            // the permission is missing.
            boolean zCheckSelfPermission = checkSelfPermission("android.permission.POST_NOTIFICATIONS") == 0;
            if (!zCheckSelfPermission) {
                this.notificationPermissionLauncher.launch("android.permission.POST_NOTIFICATIONS");
            }
        }
    }

    /**
     * Delivered on the main thread, so finish() is called from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onReceiveStopBus(StopEvent stopBus) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stopBus, "stopBus");
        // Guards against a stop event that arrives while the activity is already closing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on each resume so the dark status bar text, color and system window fitting
        // hold after returning from other screens.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .statusBarColor("#F3F6FF")
                .init();
    }

    @Override
    public boolean isAltIcon() {
        return true;
    }

    private static final void onPermissionResult(Boolean isGranted) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(isGranted, "it");
        isGranted.booleanValue();
    }

    @Override
    public void setTitle(int resId) {
        // Also passes the title to the support action bar, because the toolbar shows the action
        // bar's title.
        super.setTitle(resId);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(resId);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(title);
        }
    }

    public static final class Launcher {
        private Launcher() {
        }

        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * The given type travels as the `type` extra that onCreate reads. Types 1 and 2 open the
         * audio/video controls, and any other value opens the image controls.
         */
        public final void launch(Context context, int type) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");
            Intent intent = new Intent(context, MediaControlActivity.class);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }
}
