/*
 * Runs an empty background step and then, back on the UI thread, lets the ring screen draw again
 * by clearing its will-not-draw flag.
 */
package com.solvirix.cyanx.screens;

import android.os.AsyncTask;

final class DelayedRedrawTask extends AsyncTask {
  final RingScreen ringScreen;

  DelayedRedrawTask(RingScreen ringScreen) {
    this.ringScreen = ringScreen;
  }

  protected final Object doInBackground(Object[] params) {
    return null;
  }

  protected final void onPostExecute(Object result) {
    ringScreen.setWillNotDraw(false);
  }
}
