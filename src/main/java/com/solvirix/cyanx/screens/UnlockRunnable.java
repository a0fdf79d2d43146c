/*
 * Posted when the handle is released over the target; running it asks the hosting CyanXLockScreen
 * to unlock once the touch event has finished.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

final class UnlockRunnable implements Runnable {
   final CrossUnlockView view;

   UnlockRunnable(CrossUnlockView crossUnlockView) {
      this.view = crossUnlockView;
   }

   @Override
   public final void run() {
      ((CyanXLockScreen)this.view.context).unlock();
   }
}
