/*
 * Runs the spring-back after a release outside the target. At the start it sets handleReturning,
 * which makes the view refuse new presses, calls animateTarget with 0 on the unlock target, and
 * schedules each enabled shortcut to slide by (-250, 100) after 500 ms. At the end it hides the
 * view and posts ResetRunnable, which restores the handle to its start point and makes the view
 * visible again.
 */
package com.solvirix.cyanx.screens;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.AnimationHelper;
import com.solvirix.cyanx.utils.DisplayUtils;

final class SlideAnimationListener implements Animation.AnimationListener {
   final CrossUnlockView view;
   private final TranslateAnimation animation;

   SlideAnimationListener(CrossUnlockView crossUnlockView, TranslateAnimation animation) {
      this.view = crossUnlockView;
      this.animation = animation;
   }

   @Override
   public final void onAnimationStart(Animation anim) {
      DisplayUtils.handleReturning = true;
      AnimationHelper.getInstance().animateTarget(((CyanXLockScreen)this.view.context).unlockTarget, 0);
      // Each flag is that shortcut's enabled setting; a disabled shortcut's runnable does nothing
      // when it fires.
      boolean delay = PrefsHelper.isShortcut4Enabled();
      this.view.animateViewDelayed(500, delay, ((CyanXLockScreen)this.view.context).camSwipeView, -250, 100);
      delay = PrefsHelper.isShortcut1Enabled();
      this.view.animateViewDelayed(500, delay, ((CyanXLockScreen)this.view.context).slideButtonView, -250, 100);
      delay = PrefsHelper.isShortcut3Enabled();
      this.view.animateViewDelayed(500, delay, ((CyanXLockScreen)this.view.context).smsSwipeView, -250, 100);
      delay = PrefsHelper.isShortcut2Enabled();
      this.view.animateViewDelayed(500, delay, ((CyanXLockScreen)this.view.context).mailSwipeView, -250, 100);
   }

   @Override
   public final void onAnimationRepeat(Animation anim) {
   }

   @Override
   public final void onAnimationEnd(Animation anim) {
      // The view stays hidden until the posted ResetRunnable runs resetPosition.
      this.view.setVisibility(View.INVISIBLE);

      try {
         ResetRunnable runnable = new ResetRunnable(this.view);
         this.view.handler.post(runnable);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Detaching the listener means this animation object no longer calls back into the view.
      this.animation.setAnimationListener((Animation.AnimationListener)null);
   }
}
