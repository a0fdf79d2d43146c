/*
 * Shows an error-styled message with the platform error icon and a size-14 styled title. It adds
 * an OK button whose AppSettingsListener opens the system details screen for packageName and then
 * reloads the lock screen.
 */
package com.solvirix.cyanx.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.StringUtils;

public final class MessageDialog extends AlertDialog
{

	public MessageDialog(Context context, CharSequence theTitle, CharSequence theMessage, String packageName)
	{
		super(context, R.style.CyanXAlertDialog);
		showButton = false;
		// The reload step casts this context to CyanXLockScreen, so the dialog must be created
		// with that activity as its context.
		this.context = context;
		icon = android.R.drawable.stat_notify_error;
		title = theTitle;
		message = theMessage;
		this.packageName = packageName;
		// showButton always ends up true, so the OK button is added for every instance.
		showButton = true;
	}

	@Override
	protected final void onCreate(Bundle bundle)
	{
		try
		{
			setIcon(icon);
			setTitle(StringUtils.styleTitle(title, 14));
			setMessage(message);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			
			if (showButton)
				setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.txt_set_ok), new AppSettingsListener(this));
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		
		super.onCreate(bundle);
	}

	Context		context;
	int			icon;
	boolean		showButton;
	CharSequence message;
	CharSequence title;
	String packageName;
}
