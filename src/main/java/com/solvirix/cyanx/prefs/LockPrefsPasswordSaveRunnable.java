/*
 * After the change handler's delay, checks the short code typed into passwordPref against the
 * stored PIN and saves it only if it passes. The checks run in order: not empty, at most 4
 * characters, shorter than the decoded stored PIN, and not a prefix of it. A failure toasts the
 * reason and reopens the input, and progress is hidden in every case.
 */
package com.solvirix.cyanx.prefs;

import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

final class LockPrefsPasswordSaveRunnable implements Runnable {
	LockPrefsPasswordSaveRunnable(LockPrefsPasswordChangeHandler changeHandler) {
		handler = changeHandler;
	}

	public final void run() {
		handler.prefs.setSupportProgressBarIndeterminateVisibility(false);
		String storedPin = Base64Util.decodeBase64(handler.prefs.sharedPrefs.getString("key_pinLock", ""));
		String shortPin = handler.prefs.passwordPref.getText().toString();
		if (shortPin.length() <= 0) {
			ToastUtils.showToast(handler.prefs, R.string.txt_cannot_empty, Toast.LENGTH_LONG);
			handler.prefs.reopenInput(3);
		} else if (shortPin.length() > 4) {
			ToastUtils.showToast(handler.prefs, R.string.tx_pin_max, Toast.LENGTH_LONG);
			handler.prefs.reopenInput(3);
		} else if (storedPin.length() <= shortPin.length()) {
			ToastUtils.showToast(handler.prefs, R.string.tx_pin_too_long, Toast.LENGTH_LONG);
			handler.prefs.reopenInput(3);
		} else if (storedPin.startsWith(shortPin)) {
			ToastUtils.showToast(handler.prefs, R.string.tx_pin_confl, Toast.LENGTH_LONG);
			handler.prefs.reopenInput(3);
		} else {
			String pinLabel = handler.prefs.getResources().getString(R.string.txt_pin);
			// Encoded like the PIN, under its own key.
			PrefsHelper.setString("key_pinShort", Base64Util.encodeBase64(shortPin));
			handler.prefs.passwordPref.setSummary((new StringBuilder()).append(pinLabel).append(" ").append(shortPin).toString());
			ToastUtils.showToastText(handler.prefs, (new StringBuilder()).append(pinLabel).append(" ").append(shortPin).toString(), Toast.LENGTH_LONG);
		}
		handler.prefs.hideProgress();
	}

	final LockPrefsPasswordChangeHandler handler;
}
