/*
 * Handles the Later button of BugReportDialog. It enables crash reporting and sets
 * acra.alwaysaccept to true, so both choices turn reporting on and differ only in that flag. It
 * then dismisses the dialog.
 */
package com.solvirix.cyanx.dialogs;

import android.content.DialogInterface;

import com.solvirix.cyanx.prefs.PrefsHelper;

final class BugReportLaterListener implements DialogInterface.OnClickListener
{

	final BugReportDialog dialog;

	BugReportLaterListener(BugReportDialog theDialog)
	{
		dialog = theDialog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		PrefsHelper.setBoolean("acra.enable", true);

		PrefsHelper.setBoolean("acra.alwaysaccept", true);
		
		dialog.dismiss();
	}
}
