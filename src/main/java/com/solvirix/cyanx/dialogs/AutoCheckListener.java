/*
 * Writes the state of the update dialog's auto-check box to the key_autoPublicBetaCheck preference
 * each time it changes: true when checked, false when cleared.
 */
package com.solvirix.cyanx.dialogs;

import android.widget.CompoundButton;

import com.solvirix.cyanx.prefs.PrefsHelper;

final class AutoCheckListener implements CompoundButton.OnCheckedChangeListener
{

	final UpdateCheckTask task;

	AutoCheckListener(UpdateCheckTask theUpdateCheckTask)
	{
		task = theUpdateCheckTask;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean flag)
	{
		if (flag)
			PrefsHelper.setBoolean("key_autoPublicBetaCheck", true);
		else
			PrefsHelper.setBoolean("key_autoPublicBetaCheck", false);
	}
}
