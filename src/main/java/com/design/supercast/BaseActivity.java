/*
 * Base for the app's activities. On creation it initializes Firebase, billing, mobile ads and
 * GlobalContext, inflates the subclass layout and installs its toolbar as the support action bar.
 * Subclasses that return true from usesEventBus are registered with the default EventBus in
 * onCreate. They are unregistered at most once: in onPause when the activity is finishing, or else
 * in onDestroy. Resource lookups and the incoming base context are passed, together with App's
 * current locale, to GlobalContext.updateLocale. Back presses can be consumed by StateChecker
 * handlers before the default behaviour runs.
 */
package com.design.supercast;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.billing.BillingManager;

import casttotv.casttochromecast.tvcast.R;

import com.google.android.gms.ads.MobileAds;

import org.greenrobot.eventbus.EventBus;
import com.google.firebase.FirebaseApp;
import app.tv.StateChecker;

import java.util.ArrayList;
import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    private Toolbar toolbar;
    /**
     * Checked in list order on each back press; the first handler whose isReady returns true
     * consumes the event.
     */
    private final ArrayList<StateChecker> backPressHandlers = new ArrayList<>();
    /**
     * Set after the first release, so the EventBus unregister runs at most once even though both
     * onPause and onDestroy reach releaseResources.
     */
    private boolean released;

    protected abstract int getLayoutId();

    /**
     * The initialization callback is empty, so nothing in this class waits for the ads SDK to
     * finish starting.
     */
    private final void initAds() {
        MobileAds.initialize(this, status -> {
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

    /**
     * Subclasses override this to return true when they want the activity registered as an
     * EventBus subscriber between onCreate and release.
     */
    public boolean usesEventBus() {
        return false;
    }

    public void unregisterEventBus() {
        if (this.usesEventBus() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onBackPressed() {
        for (StateChecker handler : this.backPressHandlers) {
            if (handler.isReady()) {
                return;
            }
        }

        // Reached when the handler list is empty or no handler reports ready.
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A failure here is caught, so the billing, ads and layout setup below still runs.
            FirebaseApp.initializeApp(this.getApplication());
        } catch (Exception e) {
        }

        BillingManager.instance.initialize(this);
        this.initAds();
        GlobalContext.Companion.initialize(this.getApplicationContext());
        // The layout must be set before the toolbar lookup, because findViewById searches the
        // inflated content view.
        this.setContentView(this.getLayoutId());
        this.getWindow().setStatusBarColor(this.getResources().getColor(R.color.b_));
        this.toolbar = this.findViewById(R.id.tk);
        this.setSupportActionBar(this.toolbar);
        // The isRegistered check guards against registering the same instance with EventBus twice.
        if (this.usesEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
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
        // Releasing when the activity is finishing stops events from reaching it before onDestroy
        // arrives. The released flag then turns the later onDestroy call into a no-op.
        if (this.isFinishing()) {
            this.releaseResources();
        }

    }

    @Override
    public Resources getResources() {
        // Runs on every resource lookup. The locale is applied only when App exists and has a
        // current locale; otherwise the resources are returned as obtained.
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
            // The application's context, which outlives every activity, is the one kept.
            GlobalContext.Companion.initialize(newBase.getApplicationContext());
        }

        App app;
        // updateLocale is applied to the new base context's resources before
        // super.attachBaseContext attaches that context to the activity.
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

    public final void setHomeAsUpIndicator(int iconRes) {
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeAsUpIndicator(iconRes);
        }

    }

    public final void setSubtitleRes(int subtitleRes) {
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setSubtitle(subtitleRes);
        }

    }

    /**
     * Both flags are set, so the up arrow is shown and the home button responds. Each call is
     * skipped when the activity has no support action bar.
     */
    public final void setBackEnabled(boolean enabled) {
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enabled);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(enabled);
        }

    }
}
