/*
 * Shows the predefined gestures: a message above a ScrollView that holds an ImageView drawing
 * pre_gest_bg as its background, so the image can be scrolled inside the dialog.
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.actionbarsherlock.R;

public class PredefinedGesturesDialog extends AlertDialog {
	public PredefinedGesturesDialog(Context context){
		super(context, R.style.myIcsDlg);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setIcon(R.drawable.ic_menu_gesture);
		setTitle(R.string.pre_gest);
		setMessage(getContext().getResources().getText(R.string.pre_gest_dlg));

		setCancelable(true);



		// The scroll container is built in code and must be set as the view before super.onCreate.
		ScrollView sc = new ScrollView(getContext());

		ImageView bgImage = new ImageView(getContext());
		bgImage.setBackgroundResource(R.drawable.pre_gest_bg);

		sc.addView(bgImage);

		setView(sc);

		super.onCreate(savedInstanceState);
	}	


}
