/*
 * Posted on each move that puts the handle over the target: sets the global highlight flag and
 * asks the lock screen to redraw the unlock target so it can draw with the flag set.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.utils.DisplayUtils;

final class ShowPressedRunnable implements Runnable {
   final CrossUnlockView view;

   ShowPressedRunnable(CrossUnlockView crossUnlockView) {
      this.view = crossUnlockView;
   }

   @Override
   public final void run() {
      DisplayUtils.targetHighlighted = true;
      ((CyanXLockScreen)this.view.context).invalidateView(((CyanXLockScreen)this.view.context).unlockTarget);
   }
}
