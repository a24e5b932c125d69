/*
 * Stores the search engine choice and the "use as receiver" flag in PrefsStore. Reads fall back to
 * defaults when nothing is saved. getEngineLabel turns the saved engine into a display string: one
 * string each for the first and second engines, and a third string for any other value.
 */
package com.design.supercast;

import casttotv.casttochromecast.tvcast.R;

import browser.UrlResolver;

import kotlin.jvm.internal.Intrinsics;

import app.util.PrefsStore;

public final class EngineSettingsKt {

    public static final String getEngineName() {
        UrlResolver.EngineOptions options = UrlResolver.options;
        // A null read means no engine was ever saved, so the default from UrlResolver.options is
        // returned. That default is never written back to the store.
        String result = PrefsStore.getString(options.getPrefKey(), null);
        return result == null ? options.getDefaultEngine() : result;
    }

    public static final String getEngineLabel() {
        String engine = getEngineName();
        UrlResolver.EngineOptions options = UrlResolver.options;
        if (Intrinsics.areEqual(engine, options.getFirstEngine())) {
            return GlobalContext.Companion.requireInstance().getString(R.string.af);
        }
        if (Intrinsics.areEqual(engine, options.getSecondEngine())) {
            return GlobalContext.Companion.requireInstance().getString(R.string.ak);
        }
        // Any name that matches neither engine gets this label, including the default when it is
        // some third engine.
        return GlobalContext.Companion.requireInstance().getString(R.string.dm);
    }

    public static final void setEngineName(String engine) {
        Intrinsics.checkNotNullParameter(engine, "engine");
        PrefsStore.putString(UrlResolver.options.getPrefKey(), engine);
    }

    public static final void setUseAsReceiver(boolean value) {
        PrefsStore.putBoolean("use_as_rec", value);
    }

    public static final boolean isUseAsReceiver() {
        // The flag is on (true) until the user turns it off, so a fresh install acts as a
        // receiver.
        return PrefsStore.getBoolean("use_as_rec", true);
    }
}
