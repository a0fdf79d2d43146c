/*
 * Shows a cancelable message dialog with the gesture icon and title, whose text is the ab_si_line
 * string resource read through the dialog's context; it has no buttons.
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.R;

public class GesturesDialog extends AlertDialog {
	public GesturesDialog(Context context){
		super(context, R.style.myIcsDlg);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setIcon(R.drawable.ic_menu_gesture);
		setTitle(R.string.title_gestures);
		setMessage(getContext().getResources().getText(R.string.ab_si_line));
		setCancelable(true);


		super.onCreate(savedInstanceState);
	}
}
