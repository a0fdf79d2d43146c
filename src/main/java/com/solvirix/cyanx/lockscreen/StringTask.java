package com.solvirix.cyanx.lockscreen;

import android.os.AsyncTask;

/**
 * Run by CyanXApp.runStringTask. "restorePrefs" writes the default preferences again;
 * writeDefaultPrefs ends by turning the progress bar off.
 */
final class StringTask extends AsyncTask<String, Void, Void> {
	final CyanXApp app;

	StringTask(CyanXApp app) {
		this.app = app;
	}

	@Override
	protected final Void doInBackground(String... params) {
		if (params[0].equals("restorePrefs")) {
			app.writeDefaultPrefs();
		}
		return null;
	}
}
