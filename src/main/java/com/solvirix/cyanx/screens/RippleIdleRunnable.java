/*
 * Puts the ripple renderer into idle and stops its animation, unless a touch is in progress or the
 * renderer has already been dropped.
 */
package com.solvirix.cyanx.screens;

final class RippleIdleRunnable implements Runnable {
  RippleIdleRunnable(RippleSurfaceView surface) {
    this.surface = surface;
  }

  final RippleSurfaceView surface;

  public final void run() {
    if (!surface.touching) {
      if (surface.renderer != null) {
        surface.renderer.setAnimating(false);
        surface.renderer.setIdle(true);
      }
    }
  }
}
