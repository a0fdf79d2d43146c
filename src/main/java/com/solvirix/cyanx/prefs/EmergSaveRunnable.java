package com.solvirix.cyanx.prefs;

import android.widget.EditText;

final class EmergSaveRunnable implements Runnable { 
	final EmergSaveDialogListener owner;
	private final EditText input;
	private final String key;
	
	EmergSaveRunnable(EmergSaveDialogListener owner, EditText field, String pref) {
		this.owner  = owner;
		this.input = field;
		this.key = pref;
	}
	
	@Override
	public final void run() {

		// The indicator is hidden first so it clears even if saving fails.
		owner.owner.setSupportProgressBarIndeterminateVisibility(false);
		// Trimming can leave an empty string, and that is passed to saveInput as it is.
		String value = input.getText().toString().trim();
		EmergPrefs.saveInput(owner.owner, value, key);
	}
	
} // END of EmergSaveRunnable
