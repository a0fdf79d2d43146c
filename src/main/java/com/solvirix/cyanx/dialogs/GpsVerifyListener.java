/*
 * Handles OK in GpsPasswordDialog. It shows a spinner progress dialog with the verifying text and
 * posts GpsVerifyRunnable 450 ms later, so the spinner is on screen before the check runs on the
 * main thread.
 */
package com.solvirix.cyanx.dialogs;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.solvirix.cyanx.lockscreen.R;

final class GpsVerifyListener implements DialogInterface.OnClickListener
{

	final GpsPasswordDialog dialog;

	GpsVerifyListener(GpsPasswordDialog theDialog)
	{
		dialog = theDialog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		dialog.progress = ProgressDialog.show(dialog.context, "", dialog.context.getResources().getText(R.string.txt_set_ver_pw));
		
		Handler hlGps = new Handler();
		hlGps.postDelayed(new GpsVerifyRunnable(dialog), 450L);
	}
}
