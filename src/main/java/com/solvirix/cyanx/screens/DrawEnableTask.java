/*
 * The background step does nothing; onPostExecute runs on the main thread and turns drawing back
 * on for the owner, so its onDraw can run.
 */
package com.solvirix.cyanx.screens;

import android.os.AsyncTask;

final class DrawEnableTask extends AsyncTask {

    final LockRingView owner;

    DrawEnableTask(final LockRingView owner) {
        this.owner = owner;
    }

    protected final Object doInBackground(Object params[]) {
        return null;
    }

    protected final void onPostExecute(Object result) {
        owner.setWillNotDraw(false);
    }
}
