package com.solvirix.cyanx.prefs;

import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

final class LockPrefsPinSaveRunnable implements Runnable {
	LockPrefsPinSaveRunnable(LockPrefsPinChangeHandler changeHandler) {
		handler = changeHandler;
	}

	public final void run() {
		handler.prefs.hideProgress();
		String pinLabel = handler.prefs.getResources().getString(R.string.txt_pin);
		String pin = handler.prefs.pinPref.getText().toString();
		// An empty PIN is not saved, and the PIN field (row 2) opens again.
		if (pin.length() <= 0) {
			ToastUtils.showToast(handler.prefs, R.string.txt_cannot_empty, 2);
			handler.prefs.reopenInput(2);
		} else {
			// Stored Base64-encoded under key_pinLock. The short-code handler decodes this value to
			// check the short code against it.
			PrefsHelper.setString("key_pinLock", Base64Util.encodeBase64(pin));
			ToastUtils.showToastText(handler.prefs, (new StringBuilder()).append(pinLabel).append(" ").append(pin).toString(), Toast.LENGTH_LONG);
			if (handler.prefs.pinPref != null)
				handler.prefs.pinPref.setSummary((new StringBuilder()).append(pinLabel).append(" ").append(pin).toString());
		}
	}

	final LockPrefsPinChangeHandler handler;
}
