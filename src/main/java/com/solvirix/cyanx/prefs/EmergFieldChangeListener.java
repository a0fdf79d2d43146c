package com.solvirix.cyanx.prefs;

import android.preference.Preference;

import com.solvirix.cyanx.lockscreen.R;

final class EmergFieldChangeListener implements Preference.OnPreferenceChangeListener { 
	final EmergPrefs owner;
	
	EmergFieldChangeListener(EmergPrefs owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onPreferenceChange(Preference p, Object n) {
		
		final CharSequence newValue = (CharSequence) n;
        
		// Each letter opens an input dialog for its own ICE key. f goes to pickContact, and
		// other letters open nothing.
		if (newValue.equals("a")) {
			
			owner.showInputDialog("key_iceName", R.string.tx_name);
		} else if (newValue.equals("b")) {
			
			owner.showInputDialog("key_iceBirth", R.string.tx_birth);
		} else if (newValue.equals("c")) {
			
			owner.showInputDialog("key_iceBloodType", R.string.tx_blood);
		} else if (newValue.equals("d")) {
			
			owner.showInputDialog("key_iceConfDisease", R.string.tx_disease);
		} else if (newValue.equals("e")) {
			
			owner.showInputDialog("key_iceAllergy", R.string.tx_allergy);
		} else if (newValue.equals("f")) {
			
			EmergPrefs.pickContact(owner);
		} 
        
        // Returning true stores the chosen letter itself under this preference.
        return true;
	}
	
} // END of EmergFieldChangeListener
