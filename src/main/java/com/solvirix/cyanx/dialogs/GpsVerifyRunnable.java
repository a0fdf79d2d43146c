/*
 * Checks the typed GPS password against the key_gpsEnter preference. On a match it opens GpsPrefs;
 * otherwise it shows an error toast. In both cases it then closes the progress dialog.
 */
package com.solvirix.cyanx.dialogs;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.Base64Util;
import com.solvirix.cyanx.prefs.GpsPrefs;
import com.solvirix.cyanx.utils.ToastUtils;

final class GpsVerifyRunnable implements Runnable
{

	final GpsPasswordDialog dialog;

	GpsVerifyRunnable(GpsPasswordDialog theDialog)
	{
		dialog = theDialog;
	}

	@Override
	public final void run()
	{
		String gpsPassword = PreferenceManager.getDefaultSharedPreferences(dialog.context).getString("key_gpsEnter", "");
		// The stored value is Base64 encoded and is decoded before the comparison.
		String password = Base64Util.decodeBase64(gpsPassword);

		// The comparison ignores case, so abc matches a stored ABC.
		if (dialog.passwordInput.getText().toString().equalsIgnoreCase(password))
		{
			Intent forgotGps = new Intent(dialog.context, GpsPrefs.class);
			dialog.context.startActivity(forgotGps);
		}
		else
		{
			ToastUtils.show(dialog.context, R.string.txt_set_pw_incorrect, Toast.LENGTH_LONG);
		}
		try
		{
			// hide and dismiss run only when GpsVerifyListener has stored a dialog. Any failure
			// while closing it is printed and ignored.
			if (dialog.progress != null)
			{
				dialog.progress.hide();
				dialog.progress.dismiss();
			}
		}
		catch (Exception theException)
		{
			theException.printStackTrace();
		}
	}
}
