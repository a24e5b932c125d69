/*
 * Callback given to CastManager.stopPlayback by the stop action. Both outcomes are ignored.
 */
package com.design.supercast.core;

import app.player.Callback;

public final class StopCallback implements Callback {
    StopCallback() {
    }

    @Override
    public void onFail(int errorCode, String message) {
    }

    @Override
    public void onSuccess(Object result) {
    }
}
