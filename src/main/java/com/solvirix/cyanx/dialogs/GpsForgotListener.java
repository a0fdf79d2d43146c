/*
 * Handles the forgot button of GpsPasswordDialog by showing a long toast with the txt_menu_def_gps
 * text. No password is reset or shown here.
 */
package com.solvirix.cyanx.dialogs;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

final class GpsForgotListener implements DialogInterface.OnClickListener
{

	final GpsPasswordDialog dialog;

	GpsForgotListener(GpsPasswordDialog theDialog)
	{
		dialog = theDialog;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i)
	{
		ToastUtils.show(dialog.context, R.string.txt_menu_def_gps, Toast.LENGTH_LONG);
	}
}
