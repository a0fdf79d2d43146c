package com.solvirix.cyanx.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class GetFullClickListener implements DialogInterface.OnClickListener
{

	final ProDialog dialog;

	GetFullClickListener(ProDialog theDialog)
	{
		dialog = theDialog;
	}

	// Opens the store page of the pro key app.
	@Override
	public final void onClick(DialogInterface dialogInterface, int i)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solvirix.cyanx.lock.pro"));
		dialog.context.startActivity(intent);
		dialog.dismiss();
	}
}
