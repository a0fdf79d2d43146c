/*
 * Asks the user about crash reporting in a cancelable dialog with three buttons. OK goes to
 * BugReportAcceptListener, Later to BugReportLaterListener and About to BugReportAboutListener;
 * all three read context from this dialog.
 */
package com.solvirix.cyanx.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.StringUtils;

public final class BugReportDialog extends AlertDialog
{

	public BugReportDialog(Context context)
	{
		super(context, R.style.CyanXDialog);
		this.context = context;
		this.title = context.getResources().getString(R.string.bug_rep_sett);
	}

	@Override
	protected final void onCreate(Bundle bundle)
	{
		// Buttons and texts are set before super.onCreate, which builds the AlertDialog content
		// from them. If setup throws, the trace is printed and the dialog opens with what was
		// already set.
		try
		{
			setIcon(R.drawable.ic_menu_bug);
			setTitle(StringUtils.styleTitle(title));
			setMessage(context.getResources().getText(R.string.bug_rep_dlg));
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			setButton(DialogInterface.BUTTON_POSITIVE, context.getResources().getText(R.string.txt_set_ok), new BugReportAcceptListener(this));
			setButton(DialogInterface.BUTTON_NEGATIVE, context.getResources().getText(R.string.txt_set_later), new BugReportLaterListener(this));
			setButton(DialogInterface.BUTTON_NEUTRAL, context.getResources().getText(R.string.txt_menu_about), new BugReportAboutListener(this));
		}
		catch (Exception exception)
		{
			exception.printStackTrace();
		}
		
		super.onCreate(bundle);
	}

	Context		context;
	CharSequence title;
}
