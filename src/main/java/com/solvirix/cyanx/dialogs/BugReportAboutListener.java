/*
 * Handles the neutral About button of BugReportDialog. It dismisses the dialog first, then opens
 * the ACRA crash-reporting project's web page through an ACTION_VIEW intent using the dialog's
 * context.
 */
package com.solvirix.cyanx.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BugReportAboutListener implements DialogInterface.OnClickListener
{

	final BugReportDialog dialog;

	BugReportAboutListener(BugReportDialog theDialog)
	{
		super();
		dialog = theDialog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialog.dismiss();

		Intent intentAcra = new Intent("android.intent.action.VIEW").setData(Uri.parse("http://acra.ch/"));
		dialog.context.startActivity(intentAcra);
	}
}
