/*
 * A generic cancelable message dialog that shows whatever icon, title and message its caller
 * supplies.
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.R;

public class SimpleBarDialog extends AlertDialog {
	int icon;
	CharSequence title;
	CharSequence message;
	/**
	 * The values are only stored here and applied in onCreate, so they must be passed through this
	 * constructor before the dialog is first shown.
	 */
	public SimpleBarDialog(Context context, int iconS, CharSequence titleS, CharSequence messageS){
		super(context, R.style.myIcsDlg);
		icon = iconS;
		title = titleS;
		message = messageS;

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setIcon(icon);
		setTitle(title);
		setMessage(message);

		setCancelable(true);

		super.onCreate(savedInstanceState);
	}	
}
