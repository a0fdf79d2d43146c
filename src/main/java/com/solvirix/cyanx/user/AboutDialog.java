/*
 * Shows an about box: a cancelable AlertDialog in the myIcsDlg style with an icon, a title and a
 * body inflated from the ab_cyanx layout.
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.R;

public class AboutDialog extends AlertDialog {
	public AboutDialog(Context context){
		super(context, R.style.myIcsDlg);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setIcon(R.drawable.ic_menu_about);
		setTitle(R.string.txt_menu_about);

		setCancelable(true);


		View contentGroup = getLayoutInflater().inflate(R.layout.ab_cyanx, null);
		setView(contentGroup);

		// The content view is attached before super.onCreate, because AlertDialog builds its
		// layout from whatever has been set by then.
		super.onCreate(savedInstanceState);
	}	
}
