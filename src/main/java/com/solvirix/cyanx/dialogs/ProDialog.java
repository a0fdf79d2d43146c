/*
 * Shows one of two dialogs depending on ScreenState.isProActive. For an active pro install it
 * shows a validation message whose OK button runs ClearCacheListener. Otherwise it shows an offer
 * for the full version, with GetFullClickListener and a Later button handled by
 * ResetColorListener.
 */
package com.solvirix.cyanx.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.StringUtils;

public final class ProDialog extends AlertDialog
{
	Context		context;

	public ProDialog(Context context)
	{
		super(context, R.style.CyanXDialog);
		this.context = context;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		try
		{
			setIcon(R.drawable.im_pro);

			// The pro branch leaves the cancelable settings at their defaults. Only the offer is
			// explicitly cancelable by back press and outside touch.
			if (ScreenState.isProActive(context))
			{
				setTitle(StringUtils.styleTitle(context.getResources().getText(R.string.txt_validate_pro)));
				setMessage(context.getResources().getText(R.string.txt_validate_pro_sum));

				// Button id -1 is BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE.
				setButton(-1, StringUtils.styleTitle(context.getResources().getText(R.string.txt_set_ok), 14), new ClearCacheListener(this));
			}
			else
			{
				setTitle(StringUtils.styleTitle(context.getResources().getText(R.string.txt_getfull)));
				setMessage(context.getResources().getText(R.string.txt_menu_getfull_sum_dlg));
				setCancelable(true);
				setCanceledOnTouchOutside(true);

				setButton(-1, StringUtils.styleTitle(context.getResources().getText(R.string.txt_menu_getfull), 14), new GetFullClickListener(this));
				setButton(-2, context.getResources().getText(R.string.txt_set_later), new ResetColorListener(this));
			}
		}
		catch (Exception theException)
		{
			theException.printStackTrace();
		}

		super.onCreate(savedInstanceState);
	}


}
