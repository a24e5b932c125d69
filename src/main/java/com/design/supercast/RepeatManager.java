/*
 * Holds the process-wide repeat mode as static state. modes and iconResIds are parallel lists
 * indexed by modeIndex. nextMode cycles through them and persists the index under the "loop" key,
 * and restoreMode reads that index back.
 */
package com.design.supercast;

import casttotv.casttochromecast.tvcast.R;

import app.util.PrefsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class RepeatManager {
    public static final RepeatManager INSTANCE;
    private static final List<RepeatMode> modes;
    private static int modeIndex;
    private static final List<Integer> iconResIds;
    private static RepeatMode mode;
    private static final String prefKey = "loop";

    private RepeatManager() {
    }

    public final RepeatMode getMode() {
        return mode;
    }

    public final int getIconRes() {
        return iconResIds.get(modeIndex);
    }

    public final void nextMode() {
        // Cycles through ONE, ALL and SHUFFLE and then wraps. From index 2 the increment gives 3,
        // which is past the last index, so modeIndex resets to 0 (ONE).
        ++modeIndex;
        if (modeIndex > modes.size() - 1) {
            modeIndex = 0;
        }

        mode = modes.get(modeIndex);
        PrefsStore.putInt(prefKey, modeIndex);
    }

    public final void restoreMode() {
        // A missing value defaults to 1 (ALL), which matches the static initial state; a negative
        // stored value also falls back to 1.
        modeIndex = PrefsStore.getInt(prefKey, 1);
        if (modeIndex < 0) {
            modeIndex = 1;
        }

        mode = modes.get(modeIndex);
    }

    static {
        INSTANCE = new RepeatManager();
        modes = new ArrayList<>(Arrays.asList(RepeatMode.ONE, RepeatMode.ALL, RepeatMode.SHUFFLE));
        modeIndex = 1;
        iconResIds = new ArrayList<>(Arrays.asList(R.mipmap.f, R.mipmap.e, R.mipmap.m));
        mode = RepeatMode.ALL;
    }

    public static enum RepeatMode {
        ONE,
        ALL,
        SHUFFLE
    }
}
