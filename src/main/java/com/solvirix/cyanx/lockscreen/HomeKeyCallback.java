package com.solvirix.cyanx.lockscreen;

/**
 * Home and power key events of the lock screen, handled by HomeKeyListener.
 */
interface HomeKeyCallback {
	void onHomePressed();

	void onHomeLongPressed();

	void onGlobalAction();
}
