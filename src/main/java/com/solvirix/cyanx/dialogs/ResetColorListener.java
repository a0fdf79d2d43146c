/*
 * Handles the Later button of the non-pro ProDialog. It closes the dialog and writes red into
 * key_colorX, committing through EditorCommitter, so declining the full version sets that color
 * preference.
 */
package com.solvirix.cyanx.dialogs;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvirix.cyanx.prefs.EditorCommitter;

final class ResetColorListener implements DialogInterface.OnClickListener
{

	ResetColorListener(ProDialog theDialog)
	{
		dialog = theDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		dialogInterface.cancel();
		dialog.dismiss();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(dialog.context);

		SharedPreferences.Editor editor = settings.edit().putString("key_colorX", "red");

		EditorCommitter.commitEditor(editor);
	}

	final ProDialog	dialog;
}
