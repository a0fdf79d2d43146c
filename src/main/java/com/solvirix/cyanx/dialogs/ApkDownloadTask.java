/*
 * Downloads a beta APK in the background and hands it to the system installer. onPreExecute turns
 * on the app's progress bar and posts creation of a horizontal progress dialog. downloadApk
 * streams the file from UpdateDialog.apkUrl into the public_beta folder under storageDir and
 * publishes percentages. onProgressUpdate stores each one in publicBetaVersion and moves the bar.
 * onPostExecute launches the installer only when the last stored value is 100. All state is kept
 * on the shared UpdateDialog.
 */
package com.solvirix.cyanx.dialogs;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class ApkDownloadTask extends AsyncTask
{

	ApkDownloadTask(UpdateDialog theUpdateDialog)
	{
		dialog = theUpdateDialog;
	}

	@Override
	protected final Object doInBackground(Object... param)
	{
		return downloadApk();
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		try
		{
			dialog.progressDialog.dismiss();
			CyanXApp.instance.disableProgressBar();
			
			// Download completed: launch the package installer
			if (Integer.valueOf(dialog.publicBetaVersion).intValue() == 100)
			{
				dialog.showStatus(dialog.resources.getString(R.string.txt_menu_update_install), null);
				Intent installIntent = new Intent("android.intent.action.VIEW");
				installIntent.setDataAndType(Uri.fromFile(new File(dialog.storageDir + "/public_beta/" + "CyanXLock.apk")), "application/vnd.android.package-archive");
				dialog.context.startActivity(installIntent);
				dialog.dismissDelayed();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();

		try
		{
			CyanXApp.instance.enableProgressBar();
			
			Handler showDownloadHandler = new Handler();
			// Posted to the main thread's queue, so the progress dialog is created after
			// onPreExecute returns.
			showDownloadHandler.post(new ShowDownloadProgressRunnable(this));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	protected final void onProgressUpdate(Object... progress)
	{
		// Values arrive as String arrays from publishProgress. The string form is stored because
		// onPostExecute parses publicBetaVersion back to an int.
		String[] progressValues = (String[]) progress;
		try
		{
			dialog.publicBetaVersion = progressValues[0];
			dialog.progressDialog.setProgress(Integer.parseInt(progressValues[0]));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private String downloadApk()
	{
		try
		{
			URL downloadPublicBeta = new URL(dialog.apkUrl);
			HttpURLConnection urlConnection = (HttpURLConnection) downloadPublicBeta.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.connect();
			
			// getContentLength returns -1 when the server sends no length. In that case every step
			// reports 0, and a single 100 is published at the end.
			int fileLength = urlConnection.getContentLength();
			
			File publicBetaFile = new File(dialog.storageDir + "/public_beta/", dialog.apkName);
			FileOutputStream fileOutput = new FileOutputStream(publicBetaFile);
			InputStream inputStream = urlConnection.getInputStream();
			
			byte[] buffer = new byte[1024];
			long total = 0L;

			do
			{
				int reads = inputStream.read(buffer);

				if (reads <= 0)
				{
					fileOutput.close();
					if (fileLength <= 0)
					{
						publishProgress(new String[] { "100" });
					}
					dialog.progressDialog.dismiss();
					return null;
				}

				total += reads;
				// Report progress as a percentage
				String s = "" + (fileLength > 0 ? (int) (total * 100L / fileLength) : 0);
				publishProgress(new String[] { s });
				fileOutput.write(buffer, 0, reads);
			}
			
			while (true);
		}
		catch (FileNotFoundException filenotfoundexception)
		{
			ToastUtils.show(dialog.context, R.string.txt_contact_dev, Toast.LENGTH_SHORT);
		}
		catch (Exception e)
		{
			DebugLog.log("Downloading...", e.getMessage());
		}
		
		return null;
	}

	final UpdateDialog	dialog;
}
