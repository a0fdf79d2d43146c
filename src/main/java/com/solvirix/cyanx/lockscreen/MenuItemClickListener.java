package com.solvirix.cyanx.lockscreen;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.solvirix.cyanx.utils.ScreenState;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsPagerAdapter owner;

    MenuItemClickListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Row 0: if the pro app is installed, a "clearCache" broadcast is sent to it and the
        // progress bar is shown; on an exception the bar is hidden instead. Without the pro app,
        // its store page opens.
        switch (position) {
			case 0:
				if (ScreenState.isProInstalled(owner.context)) {
					try {
						final Intent intent = new Intent("com.solvirix.cyanx.lock.pro.DO");
						intent.putExtra("stateReminder", "clearCache");
						owner.context.sendBroadcast(intent);
						CyanXApp.instance.enableProgressBar();
					} catch (Exception ignored) {
						CyanXApp.instance.disableProgressBar();
					}
				}
				else {
					final Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=com.solvirix.cyanx.lock.pro"));
					owner.context.startActivity(intent);
				}
				break;
            // Rows 1 to 5 each show a dialog or the update check; other rows do nothing.
            case 1:
                owner.createAboutDialog().show();
                break;
            case 2:
                owner.createChangelogDialog().show();
                break;
            case 3:
                owner.showUpdateCheck();
                break;
            case 4:
                owner.createUpdateDialog().show();
                break;
            case 5:
                owner.createBugReportDialog().show();
                break;
        }
    }
}
