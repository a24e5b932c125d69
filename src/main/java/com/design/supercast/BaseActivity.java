package com.design.supercast;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.billing.BillingManager;

import casttotv.casttochromecast.tvcast.R;

import com.google.android.gms.ads.MobileAds;

import events.EventHub;
import sdk.SdkInitializer;
import app.tv.StateChecker;

import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseActivity extends androidx.appcompat.app.d_2 {
    private Toolbar toolbar;
    private final ArrayList<StateChecker> backPressHandlers = new ArrayList<>();
    private boolean released;

    protected abstract int getLayoutId();

    private final void initAds() {
        MobileAds.initialize((Context)this, status -> {
        });
    }

    private final void releaseResources() {
        if (!this.released) {
            this.unregisterEventBus();
            this.released = true;
        }

    }

    protected final Toolbar getToolbar() {
        return this.toolbar;
    }

    public boolean usesEventBus() {
        return false;
    }

    public void unregisterEventBus() {
        if (this.usesEventBus() && EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().unregister(this);
        }

    }

    @Override
    public void onBackPressed() {
        for (StateChecker handler : this.backPressHandlers) {
            if (handler.isReady()) {
                return;
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            SdkInitializer.initialize(this.getApplication());
        } catch (Exception e) {
        }

        BillingManager.INSTANCE.initialize(this);
        this.initAds();
        Context applicationContext = this.getApplicationContext();
        GlobalContext.Companion.initialize(applicationContext);
        this.setContentView(this.getLayoutId());
        this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.b_));
        this.toolbar = (Toolbar)this.findViewById(R.id.tk);
        this.setSupportActionBar(this.toolbar);
        if (this.usesEventBus() && !EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().register(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.releaseResources();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.isFinishing()) {
            this.releaseResources();
        }

    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        App app = App.Companion.getInstance();
        if (app != null) {
            Locale locale = app.getCurrentLocale();
            if (locale != null) {
                GlobalContext.Companion.requireInstance().updateLocale(res, locale);
            }
        }

        return res;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        if (newBase != null) {
            GlobalContext.Companion.initialize(newBase);
        }

        App app;
        if (newBase != null && (app = App.Companion.getInstance()) != null) {
            Locale locale = app.getCurrentLocale();
            if (locale != null) {
                GlobalContext globalContext = GlobalContext.Companion.requireInstance();
                Resources resources = newBase.getResources();
                globalContext.updateLocale(resources, locale);
            }
        }

        super.attachBaseContext(newBase);
    }

    public final void setTitleRes(int titleRes) {
        androidx.appcompat.app.a_2 supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.u(titleRes);
        }

    }

    public final void setSubtitleRes(int subtitleRes) {
        androidx.appcompat.app.a_2 supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.y(subtitleRes);
        }

    }

    public final void setBackEnabled(boolean enabled) {
        androidx.appcompat.app.a_2 actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.s(enabled);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.r(enabled);
        }

    }
}
