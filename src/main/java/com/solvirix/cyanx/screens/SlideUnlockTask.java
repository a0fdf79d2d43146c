package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

final class SlideUnlockTask implements Runnable {
  final SlideButtonView view;
  SlideUnlockTask(SlideButtonView view) {this.view = view;}
  /**
   * Posted with zero delay, so it runs after ACTION_UP returns. The knob is shortcut 1, the phone.
   */
  public final void run() {((CyanXLockScreen) view.context).launchPhone();}
}
