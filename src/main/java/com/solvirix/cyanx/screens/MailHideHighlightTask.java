/*
 * Posted on leaving the snap area; clears the shared highlight and redraws swipeView.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.utils.DisplayUtils;

final class MailHideHighlightTask implements Runnable {
	final MailSwipeView view;
	MailHideHighlightTask(MailSwipeView view) {this.view = view;}
	public final void run() {
		DisplayUtils.highlighted = false;
		((CyanXLockScreen) view.context).invalidateView(((CyanXLockScreen) view.context).swipeView);
		// Cleared so a later exit posts a hide only after a new entry.
		view.wasInTarget = false;
	}
}
