/*
 * Dialog button handler for ListPref: it shows the txt_getfull toast with duration 0, the short
 * length, and then cancels the dialog.
 */
package com.solvirix.cyanx.prefs;

import android.content.DialogInterface;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

final class ListPrefCancelDialogListener implements DialogInterface.OnClickListener {
	ListPrefCancelDialogListener(ListPref pref) {
		prefs = pref;
	}

	public final void onClick(DialogInterface dialog, int i) {
		ToastUtils.showToast(prefs.getContext(), R.string.txt_getfull, 0);
		dialog.cancel();
		return;
	}

	final ListPref prefs;
}
