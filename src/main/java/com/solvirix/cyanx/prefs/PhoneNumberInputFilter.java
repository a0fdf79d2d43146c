package com.solvirix.cyanx.prefs;

import android.text.InputFilter;
import android.text.Spanned;

final class PhoneNumberInputFilter implements InputFilter {
	PhoneNumberInputFilter(LockPrefs prefs) {
		this.prefs = prefs;
	}

	// Rejects the input unless it consists only of digits, '*' and '#'.
	public final CharSequence filter(CharSequence charsequence, int i, int j, Spanned spanned, int k, int l) {
		// An empty insertion, such as a deletion, passes through. Returning null keeps the input
		// as typed, while "" drops all of it.
		if (j > i) {
			for (int i1 = i; i1 < j; i1++) {
				if (!"*#0123456789".contains(String.valueOf(charsequence.charAt(i1)))) {
					return "";
				}
			}

		}
		return null;
	}

	final LockPrefs prefs;
}
