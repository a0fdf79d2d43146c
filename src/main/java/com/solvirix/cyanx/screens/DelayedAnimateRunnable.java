/*
 * Deferred slide of one shortcut view, posted by CrossUnlockView.animateViewDelayed; when run it
 * calls AnimationHelper.slide with the stored offsets only if the shortcut was enabled when the
 * runnable was posted, and otherwise does nothing.
 */
package com.solvirix.cyanx.screens;

import android.view.View;

import com.solvirix.cyanx.utils.AnimationHelper;

final class DelayedAnimateRunnable implements Runnable {
   final CrossUnlockView view;
   private final boolean visible;
   private final View target;
   private final int offsetX;
   private final int offsetY;

   DelayedAnimateRunnable(CrossUnlockView crossUnlockView, boolean visible, View target, int offsetX, int offsetY) {
      this.view = crossUnlockView;
      this.visible = visible;
      this.target = target;
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }

   @Override
   public final void run() {
      if (this.visible) {
         AnimationHelper.getInstance().slide(this.target, this.offsetX, this.offsetY);
      }

   }
}
