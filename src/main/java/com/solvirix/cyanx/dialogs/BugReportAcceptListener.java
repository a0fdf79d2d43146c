/*
 * Handles the OK button of BugReportDialog. It turns on crash reporting with acra.enable and sets
 * acra.alwaysaccept to false, unlike the Later button, which sets it true. It then dismisses the
 * dialog and shows a thanks toast.
 */
package com.solvirix.cyanx.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.ToastUtils;

final class BugReportAcceptListener implements DialogInterface.OnClickListener
{

	final BugReportDialog dialog;

	BugReportAcceptListener(BugReportDialog theDialog)
	{
		dialog = theDialog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		PrefsHelper.setBoolean("acra.enable", true);

		PrefsHelper.setBoolean("acra.alwaysaccept", false);
		
		dialog.dismiss();

		ToastUtils.show(dialog.context, R.string.txt_thanks, Toast.LENGTH_SHORT);
	}
}
