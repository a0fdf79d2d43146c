/*
 * Shows the home-unlock explanation in the dont_show_again layout, with a checkbox that drives the
 * static flag utils.showHomeButtDlg. Checking the box sets the flag to false and unchecking sets
 * it back to true. The flag is written on every toggle rather than when the dialog closes, so it
 * keeps the checkbox's last state.
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.solvirix.cyanx.lockscreen.utils;

public class HomeButtonDialog extends AlertDialog {
	CheckBox cb;
	public HomeButtonDialog(Context context){
		super(context, R.style.myIcsDlg);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		String longMessage = getContext().getString(R.string.home_unlock_txt);

		// The layout must contain views with the ids checkBox and message. Both are looked up in
		// the inflated root before it is passed to setView.
		View contentGroup = getLayoutInflater().inflate(R.layout.dont_show_again, null);
		cb = (CheckBox) contentGroup.findViewById(R.id.checkBox);
		cb.setText(getContext().getString(R.string.tx_cb_not_again));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					utils.showHomeButtDlg = false;
				}else if(!isChecked){
					utils.showHomeButtDlg = true;
				}


			}
		});

		TextView tv = (TextView) contentGroup.findViewById(R.id.message);
		tv.setText(longMessage);


		setIcon(R.drawable.ab_icon);
		setTitle(getContext().getString(R.string.summary_home_button));

		setView(contentGroup);

		setCancelable(true);



		super.onCreate(savedInstanceState);
	}	


}
