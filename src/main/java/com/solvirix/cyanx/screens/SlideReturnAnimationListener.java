package com.solvirix.cyanx.screens;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.utils.DisplayUtils;

/**
 * Drives the return-to-start animation and sets up the position reset that follows it.
 */
final class SlideReturnAnimationListener implements Animation.AnimationListener {
  final SlideButtonView view;
  private final TranslateAnimation animation;
  SlideReturnAnimationListener(SlideButtonView view, TranslateAnimation animation) {
    this.view = view;
    this.animation = animation;
  }
  public final void onAnimationStart(Animation animation) {
    // This blocks new drags until resetPosition clears the flag.
    DisplayUtils.slideBlocked = true;
    ((CyanXLockScreen) view.context).onSliderCancelled();
  }
  public final void onAnimationEnd(Animation animation) {
    // Hidden so the un-translated knob is not seen at the finger before the reset runs.
    view.setVisibility(View.INVISIBLE);
    SlideButtonView.postResetPosition(view);
    this.animation.setAnimationListener(null);
  }
  public final void onAnimationRepeat(Animation animation) {}
}
