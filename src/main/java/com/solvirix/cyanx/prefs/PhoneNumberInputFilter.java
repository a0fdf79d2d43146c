/*
 * An InputFilter that judges each inserted chunk as a whole.
 */
package com.solvirix.cyanx.prefs;

import android.text.InputFilter;
import android.text.Spanned;

final class PhoneNumberInputFilter implements InputFilter {
	PhoneNumberInputFilter(LockPrefs prefs) {
		this.prefs = prefs;
	}

	// Rejects the input unless it consists only of digits, '*' and '#'.
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (end > start) {
			for (int index = start; index < end; index++) {
				if (!"*#0123456789".contains(String.valueOf(source.charAt(index)))) {
					// Returning an empty string drops the whole inserted chunk, so pasting 12a3
					// inserts nothing at all.
					return "";
				}
			}

		}
		// Null keeps the input unchanged. Deletions, where end == start, always end up here.
		return null;
	}

	final LockPrefs prefs;
}
