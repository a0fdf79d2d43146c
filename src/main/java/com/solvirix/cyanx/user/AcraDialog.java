/*
 * Asks the user whether to turn on crash reporting and stores the answer as the boolean
 * acra.disable in the default shared preferences. The positive button writes false, which turns
 * reporting on, and the negative button writes true. Each then dismisses the dialog and shows a
 * toast. The neutral button dismisses the dialog and opens a web page through an ACTION_VIEW
 * intent, leaving the preference untouched. All three buttons are registered in onCreate before
 * super.onCreate, so the dialog creates them along with its layout.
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
import android.widget.Toast;

import com.actionbarsherlock.R;

public class AcraDialog extends AlertDialog {
	private Context mContext;
	public AcraDialog(Context context){
		super(context, R.style.myIcsDlg);
		Context mContext = this.mContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setIcon(R.drawable.ab_icon);
		setTitle("Error Reporting");
		setMessage("Please, help me to make CyanX Lock better " +
				"and enable Bug Reporting!");
		setCancelable(true);

		setButton(AlertDialog.BUTTON_POSITIVE, getContext().getResources().getText(R.string.txt_set_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 

				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
				// commit() writes synchronously and returns only after the value is stored, so
				// code that runs after the dialog closes reads the new flag.
				settings.edit().putBoolean("acra.disable", false).commit();
				dismiss();
				Toast.makeText(getContext(), "[BUG REPORT ENABLED, Thanx!]", Toast.LENGTH_SHORT).show();


			} 
		}); 

		setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getResources().getText(R.string.txt_set_no), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 

				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
				settings.edit().putBoolean("acra.disable", true).commit();
				dismiss();
				Toast.makeText(getContext(), "[BUG REPORT DISABLED, ...fixing bugs is gonna be tough now...]", Toast.LENGTH_SHORT).show();
			} 
		});

		// The neutral button reuses the about label and changes no setting.
		setButton(AlertDialog.BUTTON_NEUTRAL, getContext().getResources().getText(R.string.txt_menu_about), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 

				dismiss();
				getContext().startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://code.google.com/p/acra/")));			} 
		});




		super.onCreate(savedInstanceState);
	}	


}
