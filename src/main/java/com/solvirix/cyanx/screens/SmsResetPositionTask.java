/*
 * After the return animation ends, moves the icon home and re-enables drawing.
 */
package com.solvirix.cyanx.screens;

final class SmsResetPositionTask implements Runnable {
	final SmsSwipeView view;
	SmsResetPositionTask(SmsSwipeView view) {this.view = view;}
	public final void run() {
		view.resetPosition();
		view.setWillNotDraw(false);
	}
}
