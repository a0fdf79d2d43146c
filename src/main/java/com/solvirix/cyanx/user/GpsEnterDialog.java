/*
 * Guards the GPS settings screen with a code. The user types into an EditText, and OK shows a
 * progress spinner. About 450 ms later, the text is compared case-insensitively with
 * key_new_gps_enter_code from the default preferences. A match starts GpsPrefs; any other input
 * shows an error toast. The input field and the LoadingDialog reference are shared by onCreate,
 * showProgressDialog and dismissProgressDialog, so the check relies on onCreate having created
 * input.
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.solvirix.cyanx.prefs.GpsPrefs;

public class GpsEnterDialog extends AlertDialog {

	/**
	 * Held as a field so that dismissProgressDialog, run later by the posted runnable, can close
	 * the spinner that showProgressDialog opened.
	 */
	ProgressDialog LoadingDialog = null;	
	EditText input;
	String titleProgress="";

	public GpsEnterDialog(Context context){
		super(context, R.style.myIcsDlg);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setIcon(R.drawable.ic_menu_gps);
		setTitle(R.string.gps_loc);

		setCancelable(true);

		input = new EditText(getContext());
		input.setHint(R.string.gps_loc_pw);
		setView(input);




		setButton(AlertDialog.BUTTON_POSITIVE, getContext().getResources().getText(R.string.txt_set_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				showProgressDialog();
			} 
		}); 	

		// The negative button only shows a hint toast. AlertDialog buttons close the dialog after
		// onClick, so to retry the user must open it again.
		setButton(AlertDialog.BUTTON_NEGATIVE, getContext().getResources().getText(R.string.txt_menu_forgot_gps), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 

				Toast.makeText(getContext(), R.string.txt_menu_def_gps, Toast.LENGTH_LONG).show();
			} 
		});



		super.onCreate(savedInstanceState);
	}	
	private void showProgressDialog(){

		LoadingDialog = ProgressDialog.show(getContext(), "",
				getContext().getResources().getText(R.string.txt_set_ver_pw));

		// check the entered code after a short delay
		final Handler handler = new Handler();
		// The Handler belongs to the thread that clicked OK, here the main thread, so the check
		// and the toast run on it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				dismissProgressDialog();
			}
		}, 450);
	}	
	private void dismissProgressDialog() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
		// If no code has been stored, activPW is null and equalsIgnoreCase(null) returns false, so
		// every entry is rejected. With "Abc" stored, "aBC" is accepted.
		String activPW = settings.getString("key_new_gps_enter_code", null);

		if(input.getText().toString().equalsIgnoreCase(activPW)){
			getContext().startActivity(new Intent(getContext(), GpsPrefs.class));
		}else{
			Toast.makeText(getContext(), R.string.txt_set_pw_incorrect, Toast.LENGTH_SHORT).show();
		}

		try {
			if (LoadingDialog != null) {
				LoadingDialog.hide();
				LoadingDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

}
