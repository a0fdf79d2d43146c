/*
 * Records each tick in MultiListPref's checked array, then walks all entry values. When unlocked,
 * each entry's checked state is written as a boolean under its own entry value as the key.
 * Otherwise the txt_getfull toast is shown for each entry.
 */
package com.solvirix.cyanx.prefs;

import android.content.DialogInterface;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

final class MultiListPrefClickListener implements DialogInterface.OnMultiChoiceClickListener {
	MultiListPrefClickListener(MultiListPref pref) {
		prefs = pref;
	}

	public final void onClick(DialogInterface dialog, int i, boolean flag) {
		prefs.checked[i] = flag;
		CharSequence acharsequence[] = prefs.getEntryValues();
		for (int j = 0; j < acharsequence.length; j++)
			if (prefs.unlocked)
				PrefsHelper.setBoolean(acharsequence[j].toString(), prefs.checked[j]);
			else
				ToastUtils.showToast(prefs.getContext(), R.string.txt_getfull, 0);

	}

	final MultiListPref prefs;
}
