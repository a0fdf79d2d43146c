/*
 * Offers the full version. The positive button opens a store listing through an ACTION_VIEW intent
 * and then dismisses. The negative button dismisses and stores "red" under the colorX preference.
 * Both buttons are attached in onCreate before super.onCreate creates the layout.
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.actionbarsherlock.R;

public class GetProDialog extends AlertDialog {
	public GetProDialog(Context context){
		super(context, R.style.myIcsDlg);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setIcon(R.drawable.ab_icon);
		setTitle(R.string.txt_menu_getfull);
		setMessage(getContext().getResources().getText(R.string.txt_menu_getfull_sum_dlg));

		setCancelable(true);

		setButton(AlertDialog.BUTTON_POSITIVE, getContext().getResources().getText(R.string.txt_menu_getfull), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 

				// The intent carries only a URI, so the system picks which installed app handles
				// it.
				Intent browseIntent = new Intent(Intent.ACTION_VIEW , Uri.parse("https://play.google.com/store/apps/details?id=com.solvirix.cyanx.lock.pro"));
				getContext().startActivity(browseIntent); 
				dismiss();

			} 
		}); 

		setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getResources().getText(R.string.txt_set_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 

				// Declining the offer also commits colorX = "red" to the default preferences; the
				// positive path writes no preference.
				dismiss();
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
				settings.edit().putString("colorX", "red").commit();
			} 
		});



		super.onCreate(savedInstanceState);
	}	


}
