/*
 * Builds and shows the download progress dialog for ApkDownloadTask. It stores the dialog in
 * UpdateDialog's progressDialog field, where the task's progress updates and completion later find
 * it.
 */
package com.solvirix.cyanx.dialogs;

import android.app.ProgressDialog;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.StringUtils;

final class ShowDownloadProgressRunnable implements Runnable
{

	ShowDownloadProgressRunnable(ApkDownloadTask theApkDownloadTask)
	{
		task = theApkDownloadTask;
	}

	@Override
	public final void run()
	{
		task.dialog.progressDialog = new ProgressDialog(task.dialog.context);
		task.dialog.progressDialog.setTitle(StringUtils.styleTitle((CharSequence) task.dialog.resources.getString(R.string.beta_available)));
		task.dialog.progressDialog.setMessage(task.dialog.resources.getString(R.string.download));
		// Horizontal style with the default maximum of 100 matches the published percentages.
		// Being non-cancelable, it stays until the task dismisses it.
		task.dialog.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		task.dialog.progressDialog.setCancelable(false);
		task.dialog.progressDialog.show();
	}

	final ApkDownloadTask	task;
}
