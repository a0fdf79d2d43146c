/*
 * Posted after the spring-back animation ends; it prepares the view for the next drag by resetting
 * the dirty bounds and the handle position, and re-enables drawing.
 */
package com.solvirix.cyanx.screens;

final class ResetRunnable implements Runnable {
   final CrossUnlockView view;

   ResetRunnable(CrossUnlockView crossUnlockView) {
      this.view = crossUnlockView;
   }

   @Override
   public final void run() {
      // Min and max of the same value collapse dirtyRect onto the touch-down point, so the next
      // drag's redraw bounds grow from there.
      this.view.dirtyRect.left = Math.min(this.view.touchDownX, this.view.touchDownX);
      this.view.dirtyRect.right = Math.max(this.view.touchDownX, this.view.touchDownX);
      this.view.dirtyRect.top = Math.min(this.view.touchDownY, this.view.touchDownY);
      this.view.dirtyRect.bottom = Math.max(this.view.touchDownY, this.view.touchDownY);
      this.view.resetPosition();
      this.view.setWillNotDraw(false);
   }
}
