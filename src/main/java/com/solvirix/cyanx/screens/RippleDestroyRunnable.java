package com.solvirix.cyanx.screens;

final class RippleDestroyRunnable implements Runnable {
  RippleDestroyRunnable(RippleSurfaceView surface) {
    this.surface = surface;
  }

  final RippleSurfaceView surface;

  /**
   * This runs on the GL thread through queueEvent, so the renderer releases its resources there.
   */
  public final void run() {
    // RippleSurfaceView.destroy() drops the renderer once its wait has timed out
    if (surface.renderer == null) {
      return;
    }
    surface.renderer.destroy();
    // wakes the thread waiting in RippleSurfaceView.destroy()
    synchronized (surface.renderer) {
      surface.renderer.notify();
    }
  }
}
