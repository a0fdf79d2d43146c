package com.solvirix.cyanx.screens;

/**
 * Puts the knob back at its start and makes it visible.
 */
final class SlideImmediateTask implements Runnable {
  final SlideButtonView view;
  SlideImmediateTask(SlideButtonView view) {this.view = view;}
  public final void run() {
    view.resetPosition();
    view.setWillNotDraw(false);
  }
}
