package com.solvirix.cyanx.lockscreen;

import android.content.Intent;

/**
 * Posted by CyanXApp.startDelayed: sends the intent as a broadcast.
 */
final class DelayedIntentRunnable implements Runnable {
	final CyanXApp app;
	private final Intent intent;

	DelayedIntentRunnable(CyanXApp app, Intent intent) {
		this.app = app;
		this.intent = intent;
	}

	@Override
	public final void run() {
		app.sendBroadcast(intent);
	}
}
