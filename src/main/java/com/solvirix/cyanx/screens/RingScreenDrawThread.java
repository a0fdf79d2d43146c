/*
 * Runs the same render loop as DrawThread but driven by the ring screen. While running, each pass
 * throttles, locks the canvas, updates the thread rules, clears and draws a frame, and posts it.
 */
package com.solvirix.cyanx.screens;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.solvirix.cyanx.utils.DebugLog;

public class RingScreenDrawThread extends Thread {
  private final String logTag = RingScreenDrawThread.class.getSimpleName();
  private boolean running = false;
  private SurfaceHolder holder;
  private RingScreen ringScreen;

  public RingScreenDrawThread(SurfaceHolder surfaceHolder, RingScreen screen) {
    holder = surfaceHolder;
    ringScreen = screen;
  }

  public final void setRunning(boolean running) {
    this.running = running;
  }

  /**
   * Blocks until any frame in progress finishes, because run holds the holder lock for the whole
   * update-and-draw step.
   */
  public final void syncWithDraw() {
    synchronized (holder) {
    }
  }

  public void run() {
    while (running) {
      Canvas c = null;
      ringScreen.limitFrameRate();
      try {
        c = holder.lockCanvas();
        synchronized (holder) {
          DebugLog.debug(logTag, "Thread Loop");
          ringScreen.updateThreadRules();
          ringScreen.clearCanvas(c);
          ringScreen.drawFrame(c);
        }
      } finally {
        // A null canvas means the surface could not be locked, so there is nothing to unlock or
        // post.
        if (c != null) {
          holder.unlockCanvasAndPost(c);
        }
      }
    }
  }
}
