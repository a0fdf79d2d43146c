/*
 * Shows the changelog layout in a cancelable dialog whose title joins the changelog label with the
 * version name stored in preferences.
 */
package com.solvirix.cyanx.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.StringUtils;

public final class ChangelogDialog extends AlertDialog
{
	private Context			context;

	CharSequence		title;
	CharSequence		version;

	public ChangelogDialog(Context context)
	{
		super(context, R.style.CyanXDialog);
		this.context = context;
		this.title = context.getResources().getString(R.string.txt_menu_changelog);
		// The version comes from the key_versionName preference, read once at construction. With
		// title Changelog and version 3.2, the heading becomes Changelog  v.3.2.
		this.version = PreferenceManager.getDefaultSharedPreferences(context).getString("key_versionName", "").toString();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		// Setup comes before super.onCreate, which builds the dialog content from these settings.
		try
		{
			setIcon(R.drawable.ic_menu_changelog);
			setTitle(StringUtils.styleTitle(this.title + "  v." + version));
			setCancelable(true);
			setCanceledOnTouchOutside(true);

			View theView = getLayoutInflater().inflate(R.layout.changelog_view, null);

			setView(theView);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
	}
}
