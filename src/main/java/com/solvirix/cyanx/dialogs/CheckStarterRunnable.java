package com.solvirix.cyanx.dialogs;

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
		task.dialog.progressDialog = UpdateDialog.createProgressDialog(task.dialog);
	}
}
