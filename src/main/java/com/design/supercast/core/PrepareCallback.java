/*
 * Callback given to CastManager.play by the play action. Both outcomes are ignored.
 */
package com.design.supercast.core;

import app.player.Callback;

public final class PrepareCallback implements Callback {
    PrepareCallback() {
    }

    @Override
    public void onFail(int errorCode, String message) {
    }

    @Override
    public void onSuccess(Object result) {
    }
}
