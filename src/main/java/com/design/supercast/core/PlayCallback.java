/*
 * Callback given to CastManager.pause by the play action. Both outcomes are ignored.
 */
package com.design.supercast.core;

import app.player.Callback;

public final class PlayCallback implements Callback {
    PlayCallback() {
    }

    @Override
    public void onFail(int errorCode, String message) {
    }

    @Override
    public void onSuccess(Object result) {
    }
}
