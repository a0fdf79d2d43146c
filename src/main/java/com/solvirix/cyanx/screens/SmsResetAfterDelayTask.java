/*
 * Posted 1500 ms after a release inside the target; returns the icon home, clears swipeView's
 * animation on the lock screen and reports swipe end.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

final class SmsResetAfterDelayTask implements Runnable {
	final SmsSwipeView view;
	SmsResetAfterDelayTask(SmsSwipeView view) {this.view = view;}
	public final void run() {
		view.inTarget = false;
		view.resetPosition();
		((CyanXLockScreen) view.context).clearAnimation(((CyanXLockScreen) view.context).swipeView);
		((CyanXLockScreen) view.context).onSwipeEnd();
	}
}
