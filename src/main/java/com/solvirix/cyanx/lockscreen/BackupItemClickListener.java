/*
 * Handles taps on the backup page rows. Row 0 opens the auto-backup export dialog, row 1 the
 * import dialog and row 2 the restore dialog, each only when ScreenState.isFullVersion() is true;
 * otherwise a short txt_getfull toast is shown.
 */
package com.solvirix.cyanx.lockscreen;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.ToastUtils;

final class BackupItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsPagerAdapter owner;

    BackupItemClickListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Other positions fall through with no action, so a new row in LaunchItemAdapter needs its
        // own case here, numbered by its place in that adapter's order.
        switch (position) {
            case 0:
                if (ScreenState.isFullVersion())
                    owner.showAutoBackupDialog();
                else
                    ToastUtils.show(owner.context, R.string.txt_getfull, Toast.LENGTH_SHORT);
                break;
            case 1:
				if (ScreenState.isFullVersion())
					owner.showImportDialog();
				else
					ToastUtils.show(owner.context, R.string.txt_getfull, Toast.LENGTH_SHORT);
                break;
            case 2:
				if (ScreenState.isFullVersion())
					owner.showRestoreDialog();
				else
					ToastUtils.show(owner.context, R.string.txt_getfull, Toast.LENGTH_SHORT);
                break;
        }
    }
}
