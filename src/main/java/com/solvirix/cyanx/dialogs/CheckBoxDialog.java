/*
 * A reusable dialog that shows a message above a check box bound to the boolean preference named
 * by prefKey. onCreate fills the checkbox_layout texts, sets the initial check state from the
 * preference and attaches CheckBoxPrefListener. That listener reads prefKey from this dialog on
 * each change.
 */
package com.solvirix.cyanx.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.StringUtils;

public final class CheckBoxDialog extends AlertDialog
{
	/**
	 * Package-private so that CheckBoxPrefListener can read it.
	 */
	String			prefKey;
	private int		icon = R.drawable.ic_menu_about;
	private CharSequence title;
	private CharSequence message;
	private CharSequence checkMessage;

	public CheckBoxDialog(Context context, CharSequence theTitle, CharSequence theMessage, CharSequence checkMessage, String prefKey)
	{
		super(context, R.style.CyanXDialog);

		this.title = theTitle;
		this.message = theMessage;
		this.checkMessage = checkMessage;
		this.prefKey = prefKey;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		try
		{
			View theView = getLayoutInflater().inflate(R.layout.checkbox_layout, null);

			TextView messageView = (TextView) theView.findViewById(R.id.message);
			messageView.setText(message);

			TextView checkBoxMessageView = (TextView) theView.findViewById(R.id.checkBoxMessage);
			checkBoxMessageView.setText(checkMessage);

			CheckBox checkBoxDlg = (CheckBox) theView.findViewById(R.id.checkBox);

			setIcon(icon);
			setTitle(StringUtils.styleTitle(title));
			setView(theView);
			setCancelable(true);
			setCanceledOnTouchOutside(true);

			// The box is only ever checked here, never cleared. When getBoolean2 returns false,
			// the box keeps the layout's initial state.
			if (PrefsHelper.getBoolean2(prefKey, true))
				checkBoxDlg.setChecked(true);

			// The listener is attached after the initial setChecked, so restoring the state does
			// not write the preference back.
			checkBoxDlg.setOnCheckedChangeListener(new CheckBoxPrefListener(this));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
	}
}
