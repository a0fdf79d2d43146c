/*
 * Prompts for the GPS settings password. The EditText is built in onCreate and read later by
 * GpsVerifyRunnable. OK goes through GpsVerifyListener, which stores a progress dialog in progress
 * and schedules the check. The negative button shows a hint toast via GpsForgotListener.
 */
package com.solvirix.cyanx.dialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.StringUtils;

public final class GpsPasswordDialog extends AlertDialog
{

	public GpsPasswordDialog(Context context)
	{
		super(context, R.style.CyanXDialog);
		
		// progress stays null until OK is pressed; GpsVerifyRunnable checks for null before
		// closing it.
		this.progress = null;
		this.context = context;
		this.password = "";
		this.title = this.context.getResources().getString(R.string.gps_loc);
	}

	@Override
	protected final void onCreate(Bundle bundle)
	{
		try
		{
			setIcon(R.drawable.ic_menu_gps);
			setTitle(StringUtils.styleTitle(this.title));
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			// passwordInput exists only after onCreate, so the button listeners depend on the
			// dialog having been shown.
			passwordInput = new EditText(context);
			passwordInput.setHint(R.string.gps_loc_pw);
			setView(this.passwordInput);
			setButton(DialogInterface.BUTTON_POSITIVE, this.context.getResources().getText(R.string.txt_set_ok), new GpsVerifyListener(this));
			
			setButton(DialogInterface.BUTTON_NEGATIVE, this.context.getResources().getText(R.string.txt_menu_forgot_gps), new GpsForgotListener(this));
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}

		super.onCreate(bundle);
		
	}

	Context			context;
	EditText		passwordInput;
	String			password;
	ProgressDialog	progress;
	CharSequence	title;
}
