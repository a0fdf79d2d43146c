/*
 * Shows the shortcut settings help: a cancelable AlertDialog in the myIcsDlg style whose body is
 * inflated from the ab_shortcuts layout.
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.R;

public class ShortsDialog extends AlertDialog {
	public ShortsDialog(Context context){
		super(context, R.style.myIcsDlg);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setIcon(R.drawable.ic_menu_cust_shortc);
		setTitle(R.string.shortcuts_sett);

		setCancelable(true);


		View contentGroup = getLayoutInflater().inflate(R.layout.ab_shortcuts, null);
		setView(contentGroup);

		// The view must be set before this call, because AlertDialog builds its content from it
		// here.
		super.onCreate(savedInstanceState);
	}	
}
