/*
 * Asks the lock screen activity to reload. It reaches the activity through the listener's
 * MessageDialog context, which must be a CyanXLockScreen.
 */
package com.solvirix.cyanx.dialogs;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

final class ReloadLockScreenRunnable implements Runnable
{

	final AppSettingsListener listener;

	ReloadLockScreenRunnable(AppSettingsListener listener)
	{
		super();
		this.listener = listener;
	}

	@Override
	public final void run()
	{
		((CyanXLockScreen) listener.dialog.context).reloadLockScreen();
	}
}
