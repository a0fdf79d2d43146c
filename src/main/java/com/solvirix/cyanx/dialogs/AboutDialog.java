/*
 * Shows the about box: a cancelable dialog with the app's about icon and styled title. Its body is
 * inflated from the ab_cyanx layout, and its translator and license text views follow links when
 * tapped.
 */
package com.solvirix.cyanx.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.StringUtils;

public final class AboutDialog extends AlertDialog
{
	private Context		context;
	
	CharSequence title;

	public AboutDialog(Context context)
	{
		super(context, R.style.CyanXDialog);
		this.context = context;
		// The title string is read once, at construction, not each time the dialog is shown.
		this.title = context.getResources().getString(R.string.txt_menu_about);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		// Everything is configured before super.onCreate, which builds the AlertDialog content
		// from these settings. An exception is only printed, so the dialog still opens with
		// whatever was already set.
		try
		{
			setIcon(R.drawable.ic_menu_about);
			setTitle(StringUtils.styleTitle(title));
			setCancelable(true);
			setCanceledOnTouchOutside(true);

			View theView = getLayoutInflater().inflate(R.layout.ab_cyanx, null);

			setView(theView);

			// Make the links in the about text clickable
			TextView translators = (TextView) theView.findViewById(R.id.translators);
			translators.setMovementMethod(LinkMovementMethod.getInstance());

			TextView license = (TextView) theView.findViewById(R.id.license);
			license.setMovementMethod(LinkMovementMethod.getInstance());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
	}
}
