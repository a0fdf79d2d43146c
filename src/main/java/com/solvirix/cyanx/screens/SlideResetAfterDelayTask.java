package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

final class SlideResetAfterDelayTask implements Runnable {
  final SlideButtonView view;
  SlideResetAfterDelayTask(SlideButtonView view) {this.view = view;}
  /**
   * Runs 1500 ms after a release on the target and returns the knob to idle.
   */
  public final void run() {
    view.succeeded = false;
    view.resetPosition();
    ((CyanXLockScreen) view.context).clearAnimation(((CyanXLockScreen) view.context).sliderState);
    ((CyanXLockScreen) view.context).onSliderCancelled();
  }
}
