/*
 * Closes UpdateDialog on a button click by dismissing it. It then cancels the dialog the click
 * came from, which may be a different one.
 */
package com.solvirix.cyanx.dialogs;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener
{

	final UpdateDialog dialog;

	DismissClickListener(UpdateDialog theDialog)
	{
		dialog = theDialog;
	}

	@Override
	public final void onClick(DialogInterface dialogInterface, int j)
	{
		dialog.dismiss();
		dialogInterface.cancel();
	}
	
}
