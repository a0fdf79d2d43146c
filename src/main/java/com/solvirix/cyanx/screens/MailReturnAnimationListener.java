/*
 * Listens to the 350 ms slide that sends a released icon back toward its default spot after a
 * miss. Start sets the shared animating flag, which blocks new presses, and reports swipe end; end
 * hides the view and posts a reset that shows it again and clears the flag.
 */
package com.solvirix.cyanx.screens;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.utils.DisplayUtils;

final class MailReturnAnimationListener implements Animation.AnimationListener {
	final MailSwipeView view;
	private final TranslateAnimation animation;
	MailReturnAnimationListener(MailSwipeView view, TranslateAnimation animation) { 
		this.view = view;
		this.animation = animation;
	}
	public final void onAnimationStart(Animation animation) {
		DisplayUtils.animating = true;
		((CyanXLockScreen) view.context).onSwipeEnd();
	}
	public final void onAnimationEnd(Animation animation) {
		view.setVisibility (View.INVISIBLE);
		try {
			MailResetPositionTask reset = new MailResetPositionTask(view);
			view.handler.postDelayed(reset, 0);
		} catch (Exception e) {e.printStackTrace();}
		// Detaches itself once the slide has ended.
		this.animation.setAnimationListener(null);
	}
	public final void onAnimationRepeat(Animation animation) {}
};
