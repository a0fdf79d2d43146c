/*
 * Saves one ICE value under its key, Base64 encoded through PrefsHelper, then confirms with a long
 * toast.
 */
package com.solvirix.cyanx.prefs;

import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

final class EmergStoreRunnable implements Runnable { 
	final EmergPrefs owner;
	private final String key;
	private final String value;
	
	EmergStoreRunnable(EmergPrefs owner, String pref, String input) {
		this.owner  = owner;
		this.key = pref;
		this.value = input;
	}
	
	@Override
	public final void run() {
		
		PrefsHelper.setString(key, Base64Util.encodeBase64(value));
		
		String tag = owner.getString(R.string.tx_info);
		// The toast shows the plain value, not the encoded form, after the tx_info label.
		ToastUtils.show(owner, tag +": "+ value.toString(), Toast.LENGTH_LONG);
	}
	
} // END of EmergStoreRunnable
