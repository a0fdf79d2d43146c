/*
 * Explains GPS location: a cancelable message dialog whose title and text come from the gps_loc
 * and gps_prefs_ab resources, with no buttons.
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.actionbarsherlock.R;

public class GpsDialog extends AlertDialog {
	public GpsDialog(Context context){
		super(context, R.style.myIcsDlg);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setIcon(R.drawable.ic_menu_gps);
		setTitle(R.string.gps_loc);
		setMessage(getContext().getResources().getText(R.string.gps_prefs_ab));

		setCancelable(true);


		super.onCreate(savedInstanceState);
	}	
}
