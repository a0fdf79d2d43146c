/*
 * Handles the OK button of MessageDialog by opening the platform's app-details screen for the
 * dialog's packageName. One second later it asks the lock screen to reload, and it dismisses the
 * dialog.
 */
package com.solvirix.cyanx.dialogs;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

final class AppSettingsListener implements DialogInterface.OnClickListener
{

	final MessageDialog dialog;

	AppSettingsListener(MessageDialog theDialog)
	{
		dialog = theDialog;
	}

	@Override
	@SuppressLint("InlinedApi")
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		int sdkVersion = Build.VERSION.SDK_INT;

		Intent intentSettings = new Intent();

		// Open the system's app details screen for the package
		try
		{
			// From Gingerbread on, the public settings action with a package: URI is used. Earlier
			// releases need the settings app's InstalledAppDetails activity started by class name,
			// with the package passed as an extra named pkg on Froyo and
			// com.android.settings.ApplicationPkgName before it.
			if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD)
			{
				intentSettings.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				intentSettings.setData(Uri.parse("package:" + dialog.packageName));
				dialog.context.startActivity(intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
			else
			{
				// Older platforms expect the package under a different extra key
				String appPackageName = (sdkVersion == Build.VERSION_CODES.FROYO) ? "pkg" : "com.android.settings.ApplicationPkgName";
				intentSettings.setAction("android.intent.action.VIEW");
				intentSettings.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
				intentSettings.putExtra(appPackageName, dialog.packageName);
				dialog.context.startActivity(intentSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		Handler handler = new Handler();
		// The reload is scheduled even when starting settings threw, because that exception is
		// caught above.
		handler.postDelayed(new ReloadLockScreenRunnable(this), 1000L);

		dialog.dismiss();	
	}
}
