/*
 * Shows the changelog: a cancelable AlertDialog in the myIcsDlg style whose body is inflated from
 * the changelog_view layout.
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.R;

public class ChangelogDialog extends AlertDialog {
	public ChangelogDialog(Context context){
		super(context, R.style.myIcsDlg);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setIcon(R.drawable.ic_menu_changelog);
		setTitle(R.string.txt_menu_changelog);

		setCancelable(true);


		View contentGroup = getLayoutInflater().inflate(R.layout.changelog_view, null);
		setView(contentGroup);

		// The view must be set before this call, because AlertDialog builds its content from it
		// here.
		super.onCreate(savedInstanceState);
	}	
}
