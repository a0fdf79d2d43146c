/*
 * Copies every change of CheckBoxDialog's check box into the boolean preference under the dialog's
 * prefKey: true for checked, false for cleared.
 */
package com.solvirix.cyanx.dialogs;

import android.widget.CompoundButton;

import com.solvirix.cyanx.prefs.PrefsHelper;

final class CheckBoxPrefListener implements CompoundButton.OnCheckedChangeListener
{

	CheckBoxPrefListener(CheckBoxDialog theCheckBoxDialog)
	{
		dialog = theCheckBoxDialog;
	}

	@Override
	public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
	{
		if (flag)
			PrefsHelper.setBoolean(dialog.prefKey, true);
		else
			PrefsHelper.setBoolean(dialog.prefKey, false);
	}

	final CheckBoxDialog	dialog;
}
