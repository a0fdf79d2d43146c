/*
 * Posted when the dragged handle leaves the unlock target: clears the global highlight flag, asks
 * the lock screen to redraw the target, and clears hasTarget so later moves outside post no
 * further release.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.utils.DisplayUtils;

final class ReleaseRunnable implements Runnable {
   final CrossUnlockView view;

   ReleaseRunnable(CrossUnlockView crossUnlockView) {
      this.view = crossUnlockView;
   }

   @Override
   public final void run() {
      DisplayUtils.targetHighlighted = false;
      ((CyanXLockScreen)this.view.context).invalidateView(((CyanXLockScreen)this.view.context).unlockTarget);
      this.view.hasTarget = false;
   }
}
