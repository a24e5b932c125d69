/*
 * Turns a CastManager play result into one ConnectResultEvent on the event bus. Success carries
 * only the flag. Failure also carries the error code and message.
 */
package com.design.supercast.core;

import event.ConnectResultEvent;

import app.player.Callback;

import app.util.EventBusHelper;

public final class MediaResultCallback implements Callback {
    MediaResultCallback() {
    }

    @Override
    public void onFail(int errorCode, String message) {
        ConnectResultEvent connectResultEvent = new ConnectResultEvent();
        connectResultEvent.setSuccess(false);
        connectResultEvent.setCode(errorCode);
        connectResultEvent.setMessage(message);
        EventBusHelper.postEvent(connectResultEvent);
    }

    @Override
    public void onSuccess(Object result) {
        ConnectResultEvent connectResultEvent = new ConnectResultEvent();
        connectResultEvent.setSuccess(true);
        EventBusHelper.postEvent(connectResultEvent);
    }
}
