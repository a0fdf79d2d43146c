package com.solvirix.cyanx.lockscreen;

import android.os.AsyncTask;

final class CancelLoadingTask implements Runnable {
    final CyanXLockScreen screen;
    private final String text;

    CancelLoadingTask(CyanXLockScreen screen, String text) {
        this.screen = screen;
        this.text = text;
    }

    @Override
    public final void run() {
        if (screen.loading) {
            // Only a task that is still running is cancelled and flagged to stop, and only then is
            // the text fed back as input.
            if (screen.loadingTask != null && screen.loadingTask.getStatus() == AsyncTask.Status.RUNNING) {
                screen.loadingTask.cancel(true);
                screen.loadingTask.stopRequested = true;
                screen.onTextInput(null, text);
            }
            screen.loading = false;
        }
    }
}
