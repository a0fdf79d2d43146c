/*
 * Posted when the dragged icon enters the snap area; sets the shared highlighted flag and has the
 * lock screen redraw swipeView.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.utils.DisplayUtils;

final class MailShowHighlightTask implements Runnable {
	final MailSwipeView view;
	MailShowHighlightTask(MailSwipeView view) {this.view = view;}
	public final void run() {
		DisplayUtils.highlighted = true;
		((CyanXLockScreen) view.context).invalidateView(((CyanXLockScreen) view.context).swipeView);
	}
}
