/*
 * Restarts the ring screen's animation, draw thread and redraw, but only while the ring screen
 * still has focus.
 */
package com.solvirix.cyanx.screens;

final class RingRedrawRunnable implements Runnable {
  final RingScreen ringScreen;

  RingRedrawRunnable(RingScreen ringScreen) {
    this.ringScreen = ringScreen;
  }

  public final void run() {
    if (ringScreen.hasFocus) {
      RingScreen.startAnimation(ringScreen);
      ringScreen.resumeThread();
      ringScreen.postInvalidate();
    }
  }
}
