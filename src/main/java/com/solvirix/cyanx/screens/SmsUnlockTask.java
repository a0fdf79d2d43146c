/*
 * Posted when the icon is released in the target; calls the lock screen's sms unlock.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

final class SmsUnlockTask implements Runnable {
	final SmsSwipeView view;
	SmsUnlockTask(SmsSwipeView view) {this.view = view;}
	public final void run() {((CyanXLockScreen) view.context).unlockFromSms();}
}
