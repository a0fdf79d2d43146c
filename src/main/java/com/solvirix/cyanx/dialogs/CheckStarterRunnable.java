/*
 * Runs 50 ms after an update check starts. It opens the progress dialog only if the check has not
 * finished yet, so quick checks show none.
 */
package com.solvirix.cyanx.dialogs;

import android.os.AsyncTask;

final class CheckStarterRunnable implements Runnable
{

	final UpdateCheckTask task;

	CheckStarterRunnable(UpdateCheckTask theUpdateCheckTask)
	{
		task = theUpdateCheckTask;
	}

	@Override
	public final void run()
	{
		if (task.getStatus() != AsyncTask.Status.FINISHED)
			task.dialog.progressDialog = UpdateDialog.createProgressDialog(task.dialog);
	}
}
