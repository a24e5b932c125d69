/*
 * Shows the settings screen and routes each row's click to its action. Actions include the
 * receiver switch, the language picker, battery exemption, the engine selector, feedback, privacy,
 * the upgrade screen and a row that appears only in non-release builds. Preferences are read and
 * written through EngineSettingsKt and LanguageManager. Labels are refreshed after the dialogs
 * that change them. The class subscribes to the event bus so the upgrade row hides when a VipEvent
 * arrives. A language change restarts the host screen and posts a LanguageChangedEvent for other
 * screens.
 */
package com.design.supercast;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;

import app.billing.BillingManager;
import app.billing.PurchaseStoreKt;
import app.billing.VipEvent;

import browser.UrlResolver;

import casttotv.casttochromecast.tvcast.R;

import event.LanguageChangedEvent;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.greenrobot.eventbus.Subscribe;

import app.util.AnalyticsKt;
import app.util.AppInfo;
import util.BatteryHelper;
import app.util.DialogHelper;
import app.util.EventBusHelper;
import app.util.LanConfig;
import app.util.LanguageManager;
import app.util.ViewExtensions;

import java.util.Locale;

public final class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The initializer runs once, on first access, and keeps whatever it returns, including null.
     * The first access is in onViewCreated, where getView() already returns the inflated layout.
     */
    private final Lazy switchView = LazyKt.lazy(new Function0<SwitchCompat>() {
        @Override
        public final SwitchCompat invoke() {
            View view = getView();
            if (view != null) {
                return view.findViewById(R.id.p9);
            }
            return null;
        }
    });

    @Override
    public int getLayoutId() {
        return R.layout.bi;
    }

    @Override
    public boolean usesEventBus() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // A null view gives a null id, which fails every check below and falls through to the
        // final return, so nothing happens.
        Integer id = view != null ? Integer.valueOf(view.getId()) : null;
        // Each nested check peels off one row id. The chain ends by handling the release-version
        // row or by returning for an unknown id.
        if (id == null || id != R.id.p8) {
            if (id == null || id != R.id.jc) {
                if (id == null || id != R.id.cn) {
                    if (id == null || id != R.id.h3) {
                        if (id == null || id != R.id.he) {
                            if (id == null || id != R.id.ou) {
                                if (id == null || id != R.id.hu) {
                                    if (id == null || id != R.id.f2) {
                                        return;
                                    } else {
                                        // This row is visible only in non-release builds (see
                                        // onViewCreated), so this purchase consumption can only be
                                        // reached there.
                                        BillingManager.instance.consumePurchase();
                                        return;
                                    }
                                }
                                AnalyticsKt.logEvent("BrowserClick", "GetPro");
                                VipActivity.Companion.launch(view.getContext());
                                return;
                            }
                            AnalyticsKt.logEvent("BrowserClick", "Privacy");
                            CommonWebActivity.Companion.openPrivacy(view.getContext());
                            return;
                        }
                        AnalyticsKt.logEvent("BrowserClick", "Feedback");
                        DialogHelper.showFeedbackDialog(view.getContext());
                        return;
                    }
                    AnalyticsKt.logEvent("BrowserClick", "Engine");
                    // When the selector closes, the label is re-read from the saved preference.
                    // This happens whether or not the user changed the engine.
                    UrlResolver.options.showSelector(view.getContext(), new DialogInterface.OnDismissListener() {
                        @Override
                        public final void onDismiss(DialogInterface dialogInterface) {
                            SettingsFragment.updateEngineLabel(SettingsFragment.this, dialogInterface);
                        }
                    });
                    return;
                }
                AnalyticsKt.logEvent("BrowserClick", "Battery");
                // The exemption request needs an activity. If the fragment is detached, the click
                // is logged but nothing else happens.
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    BatteryHelper.requestExemption(activity);
                    return;
                }
                return;
            }
            AnalyticsKt.logEvent("BrowserClick", "Language");
            showLanguageDialog();
            return;
        }
        AnalyticsKt.logEvent("SettingClick", "Receiver");
        SwitchCompat switchView = getSwitchView();
        if (switchView != null) {
            // Toggling fires the switch's change listener, which saves the new value. Clicking the
            // row and flipping the switch directly therefore store the same way.
            switchView.toggle();
        }
    }

    /**
     * Saves the language first, then updates the app-wide resources. The screen must be recreated
     * for the new locale to show in already inflated views.
     */
    private final void changeLanguage(LanConfig lanConfig) {
        LanguageManager.setLanguage(lanConfig);
        Locale locale = LanguageManager.toLocale(lanConfig);
        GlobalContext globalContext = GlobalContext.Companion.requireInstance();
        Resources resources = getResources();
        Intrinsics.checkNotNullExpressionValue(resources, "resources");
        globalContext.updateLocale(resources, locale);
        // The host is finished and SettingsActivity is started again, so the layout is inflated
        // fresh with the new locale's strings.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.finish();
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        }
        // Posted even when the fragment has no activity, so other screens still learn of the
        // change.
        EventBusHelper.postEvent(new LanguageChangedEvent());
    }

    @Subscribe
    public final void onReceiveVip(VipEvent vipEvent) {
        Intrinsics.checkNotNullParameter(vipEvent, "vipEvent");
        // The event's contents are ignored. Visibility is recomputed from the purchase store every
        // time.
        refreshVipVisibility();
    }

    private final SwitchCompat getSwitchView() {
        return (SwitchCompat) switchView.getValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        if (view != null) {
            View batteryRow = view.findViewById(R.id.cn);
            if (batteryRow != null && BatteryHelper.isExempt()) {
                ViewExtensions.hide(batteryRow);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Every clickable row shares this fragment as its listener. onClick tells the rows apart
        // by id.
        view.findViewById(R.id.p8).setOnClickListener(this);
        view.findViewById(R.id.jc).setOnClickListener(this);
        view.findViewById(R.id.cn).setOnClickListener(this);
        view.findViewById(R.id.h3).setOnClickListener(this);
        view.findViewById(R.id.he).setOnClickListener(this);
        view.findViewById(R.id.ou).setOnClickListener(this);
        view.findViewById(R.id.hu).setOnClickListener(this);
        View releaseVersion = view.findViewById(R.id.f2);
        releaseVersion.setOnClickListener(this);
        // The release-version row is shown only when AppInfo reports a non-release build.
        releaseVersion.setVisibility(AppInfo.isReleaseBuild() ? View.GONE : View.VISIBLE);
        // Makes these three views clip their content to their outline shapes.
        view.findViewById(R.id.dh).setClipToOutline(true);
        view.findViewById(R.id.di).setClipToOutline(true);
        view.findViewById(R.id.dj).setClipToOutline(true);
        TextView engineLabel = view.findViewById(R.id.ut);
        if (engineLabel != null) {
            engineLabel.setText(EngineSettingsKt.getEngineLabel());
        }
        updateLanguageLabel();
        ((TextView) view.findViewById(R.id.tf))
                .setText(getString(R.string.iv) + ": " + AppInfo.getVersionName());
        SwitchCompat switchView = getSwitchView();
        if (switchView != null) {
            // The checked state is set before the listener is attached, so loading the saved value
            // does not write it back.
            switchView.setChecked(EngineSettingsKt.isUseAsReceiver());
            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingsFragment.handleReceiverSwitch(compoundButton, isChecked);
                }
            });
        }
        refreshVipVisibility();
    }

    private static final void handleReceiverSwitch(CompoundButton compoundButton, boolean isChecked) {
        EngineSettingsKt.setUseAsReceiver(isChecked);
    }

    private final void showLanguageDialog() {
        // The current language is captured here and passed to the click handler, so selecting it
        // again can be detected.
        LanConfig current = LanguageManager.getCurrentLanguage();
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.ie)
                .setSingleChoiceItems(LanguageManager.getLanguageTitles(),
                        LanguageManager.indexOfLanguage(current.getId()),
                        (dialog, which) -> onLanguageSelected(current, this, dialog, which))
                .show();
    }

    private static final void onLanguageSelected(LanConfig current, SettingsFragment this$0, DialogInterface dialog, int which) {
        Intrinsics.checkNotNullParameter(current, "$lanConfig");
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // `which` is a position in getLanguageTitles(), and it indexes getLanguages() here, so
        // both arrays must list languages in the same order.
        LanConfig selected = LanguageManager.getLanguages()[which];
        // Choosing the language already in use returns early and leaves the dialog open.
        if (Intrinsics.areEqual(selected.getId(), current.getId())) {
            return;
        }
        dialog.dismiss();
        this$0.changeLanguage(selected);
    }

    /**
     * Called from the engine selector's dismiss listener. The label stays unchanged if the
     * fragment's view is already gone.
     */
    private static final void updateEngineLabel(SettingsFragment this$0, DialogInterface dialogInterface) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        View view = this$0.getView();
        TextView textView = null;
        if (view != null) {
            textView = view.findViewById(R.id.ut);
        }
        if (textView != null) {
            textView.setText(EngineSettingsKt.getEngineLabel());
        }
    }

    private final void refreshVipVisibility() {
        View view = getView();
        View upgradeRow = null;
        if (view != null) {
            upgradeRow = view.findViewById(R.id.uk);
        }
        if (upgradeRow != null) {
            // The values 8 and 0 are View.GONE and View.VISIBLE: the upgrade row is hidden once
            // any purchase exists.
            upgradeRow.setVisibility(PurchaseStoreKt.hasAnyPurchase() ? 8 : 0);
        }
    }

    private final void updateLanguageLabel() {
        View view = getView();
        TextView textView = null;
        if (view != null) {
            textView = view.findViewById(R.id.je);
        }
        if (textView != null) {
            textView.setText(LanguageManager.getCurrentLanguageTitle());
        }
    }
}
