/*
 * Handles ProDialog's OK button in pro mode. It broadcasts the pro action with stateReminder set
 * to clearCache, closes the dialog and turns on the app's progress bar.
 */
package com.solvirix.cyanx.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.solvirix.cyanx.lockscreen.CyanXApp;

final class ClearCacheListener implements DialogInterface.OnClickListener
{

	final ProDialog dialog;

	ClearCacheListener(ProDialog theDialog)
	{
		dialog = theDialog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		try
		{
			Intent trial = new Intent("com.solvirix.cyanx.lock.pro.DO");
			trial.putExtra("stateReminder", "clearCache");
			dialog.context.sendBroadcast(trial);
			
			dialoginterface.cancel();
			
			CyanXApp.instance.enableProgressBar();
		}
		catch (Exception theException)
		{
			// If sending fails, the progress bar is turned off instead. The ProDialog is dismissed
			// either way.
			CyanXApp.instance.disableProgressBar();
		}

		dialog.dismiss();
	}
}
