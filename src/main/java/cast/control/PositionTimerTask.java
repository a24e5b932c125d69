/*
 * Each timer tick starts a new thread that asks CastManager for the current position, with a fresh
 * PositionPollListener to receive the answer.
 */
package cast.control;

import app.util.ThreadUtils;

import java.util.TimerTask;

public final class PositionTimerTask extends TimerTask {
    PositionTimerTask() {
    }

    @Override // java.util.TimerTask
    public void run() {
        ThreadUtils.runInNewThread(new Runnable() {

            @Override // java.lang.Runnable
            public final void run() {
                queryPosition();
            }
        });
    }

    private static final void queryPosition() {
        CastManager.INSTANCE.requestPosition(new PositionPollListener());
    }
}
