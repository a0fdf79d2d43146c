/*
 * Handles a tap on one row of the launcher picker: it toggles the row's check mark, saves that
 * row's position as the selected launcher, and closes the picker dialog.
 */
package com.solvirix.cyanx.prefs;

import android.view.View;
import android.widget.CheckedTextView;

final class LauncherItemClickListener implements android.view.View.OnClickListener {
	LauncherItemClickListener(LauncherListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	public final void onClick(View view) {
		((CheckedTextView) view).toggle();
		LauncherListPref.saveSelectedLauncher(adapter.prefs, position);
		adapter.prefs.getDialog().dismiss();
	}

	private final int position;
	final LauncherListAdapter adapter;
}
