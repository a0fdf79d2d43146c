package com.solvirix.cyanx.lockscreen;

import android.view.View;

final class ViewClickListener implements View.OnClickListener {
	final CyanXLockScreen screen;

	ViewClickListener(CyanXLockScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onClick(View view) {
		// Defers the handling to the view's message queue rather than running it inside onClick.
		view.post(new ClickPostTask(this, view));
	}
}
