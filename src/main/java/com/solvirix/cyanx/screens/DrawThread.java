/*
 * Runs a render loop on its own thread. While the running flag is set, each pass throttles through
 * the view, locks the surface canvas, advances the animation, then clears, draws and posts one
 * frame.
 */
package com.solvirix.cyanx.screens;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import com.solvirix.cyanx.utils.DebugLog;

public class DrawThread extends Thread {

  private final String logTag = DrawThread.class.getSimpleName();
  private boolean running = false;
  private SurfaceHolder holder;
  private LockRingView renderer;

  public DrawThread(SurfaceHolder surfaceHolder, LockRingView lockRingView) {
    this.holder = surfaceHolder;
    this.renderer = lockRingView;
  }

  public final void setRunning(boolean running) {
    this.running = running;
  }

  /**
   * Returns only when no frame is in progress, because run holds this same holder lock while it
   * updates and draws each frame.
   */
  public final void syncWithDraw() {
    synchronized (holder) {
    }
  }

  public void run() {
    while (running) {
      Canvas c = null;
      this.renderer.limitFrameRate();
      try {
        c = holder.lockCanvas();
        synchronized (holder) {
          DebugLog.debug(logTag, "Thread Loop");
          this.renderer.updateAnimation();
          this.renderer.clearCanvas(c);
          this.renderer.drawFrame(c);
        }
      } finally {
        // lockCanvas returns null when the surface cannot be locked, so only a canvas that was
        // actually locked is posted back.
        if (c != null) {
          holder.unlockCanvasAndPost(c);
        }
      }
    }
  }
}
