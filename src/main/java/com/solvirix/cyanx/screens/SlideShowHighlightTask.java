package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.utils.DisplayUtils;

final class SlideShowHighlightTask implements Runnable {
  final SlideButtonView view;
  SlideShowHighlightTask(SlideButtonView view) {this.view = view;}
  public final void run() {
    // Runs on the main thread after the move event that reached the target.
    DisplayUtils.targetHighlighted = true;
    ((CyanXLockScreen) view.context).invalidateView(((CyanXLockScreen) view.context).sliderState);
  }
}
