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
		// Trimming can leave an empty string, and that is passed to postSave as it is.
		String value = input.getText().toString().trim();
		EmergPrefs.postSave(owner.owner, key, value);
	}
	
} // END of EmergSaveRunnable
