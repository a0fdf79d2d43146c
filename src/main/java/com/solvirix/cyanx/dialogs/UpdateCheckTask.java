/*
 * Checks in the background whether a newer beta exists, then either starts its download or shows a
 * no-update view. onPreExecute enables the app progress bar and schedules CheckStarterRunnable.
 * fetchRemoteVersion reads the text at versionUrl line by line into shared UpdateDialog fields.
 * onPostExecute compares UpdateDialog.parseBetaVersion with the installed versionNum.
 * doInBackground always returns null, so results travel only through UpdateDialog's fields.
 */
package com.solvirix.cyanx.dialogs;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.DebugLog;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public final class UpdateCheckTask extends AsyncTask
{

	public UpdateCheckTask(UpdateDialog theDialog)
	{
		dialog = theDialog;
		// The installed version number from key_versionNum, or 0 when absent, so any positive
		// remote version counts as newer.
		versionNum = theDialog.prefs.getInt("key_versionNum", 0);
	}

	@Override
	protected final Object doInBackground(Object... param)
	{
		return fetchRemoteVersion();
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		try
		{
			// The progress dialog is posted 50 ms after the start; a faster check finishes first
			if (dialog.progressDialog != null) dialog.progressDialog.dismiss();
			CyanXApp.instance.disableProgressBar();
			
			// A newer beta than the installed version is available: download it
			if (UpdateDialog.parseBetaVersion() > 0 && UpdateDialog.parseBetaVersion() > versionNum)
			{
				dialog.dismiss();
				dialog.startDownload();
			}
			else
			{
				UpdateDialog.resetState();
				dialog.showStatus(dialog.resources.getString(R.string.txt_menu_no_update), "");
				dialog.messageView.setText(dialog.resources.getString(R.string.txt_menu_version) + " \u2022 " + dialog.resources.getString(R.string.txt_menu_no_update));
				dialog.checkBoxMessageView.setText(dialog.resources.getString(R.string.autocheck));
				dialog.checkBox = (CheckBox) dialog.layout.findViewById(R.id.checkBox);
				
				// This is the same preference that AutoCheckListener writes. The box is only
				// checked here, before the listener is attached.
				if (PrefsHelper.getBoolean2("key_autoPublicBetaCheck", true))
					dialog.checkBox.setChecked(true);

				dialog.checkBox.setOnCheckedChangeListener(new AutoCheckListener(this));

				// The layout is set as the view and made visible only on this branch.
				dialog.setView(dialog.layout);
				dialog.layout.setVisibility(View.VISIBLE);
			}
			
			dialog.versionTag = null;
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
			
			Handler handler = new Handler();
			handler.postDelayed(new CheckStarterRunnable(this), 50L);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private String fetchRemoteVersion()
	{
		try
		{
			URL uploadedVersion = new URL(dialog.versionUrl);			
			BufferedReader reader = new BufferedReader(new InputStreamReader(uploadedVersion.openStream()));
			
			// Keep the last line read as the current remote version
			do
			{
				// Every line overwrites currentVersion, so the last line of the file wins, and
				// versionTag ends null after the loop.
				dialog.versionTag = reader.readLine();

				if (dialog.versionTag == null)
				{
					reader.close();
					break;
				}

				UpdateDialog.currentVersion = dialog.versionTag;
			}
			
			while (true);
		}
		catch (FileNotFoundException filenotfoundexception)
		{
			// All failures are swallowed and null is returned. currentVersion then keeps the last
			// line read, or its earlier value if none was read.
			System.out.println("-> No file found !");
		}
		catch (MalformedURLException malformedurlexception) { }
		catch (IOException ioexception) { }
		catch (Exception e)
		{
			DebugLog.log("Downloading...", e.getMessage());
		}
		
		return null;
	}

	int					versionNum;
	final UpdateDialog	dialog;
}
