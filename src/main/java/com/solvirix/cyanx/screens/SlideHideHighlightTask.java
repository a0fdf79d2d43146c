package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.utils.DisplayUtils;

final class SlideHideHighlightTask implements Runnable {
  final SlideButtonView view;
  SlideHideHighlightTask(SlideButtonView view) {this.view = view;}
  public final void run() {
    DisplayUtils.targetHighlighted = false;
    ((CyanXLockScreen) view.context).invalidateView(((CyanXLockScreen) view.context).sliderState);
    // From here on, the next exit from the target posts a hide again.
    view.finished = false;
  }
}
