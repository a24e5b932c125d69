/*
 * Gives the Cast framework its options: a CastOptions naming a fixed receiver application id, and
 * no additional session providers.
 */
package com.design.supercast.core.cast.google;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

public final class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // The receiver id is a literal, so using another receiver means editing this string.
        CastOptions options = new CastOptions.Builder().setReceiverApplicationId("CC1AD845").build();
        return options;
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }

    public CastOptionsProvider() {
        super();
    }
}
