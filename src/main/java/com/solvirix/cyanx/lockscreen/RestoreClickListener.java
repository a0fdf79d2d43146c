/*
 * Button handler for the restore dialog: the positive button shows the app progress bar, asks
 * CyanXApp to run the "restorePrefs" string task and shows a res_sett_succ toast; the negative
 * button does nothing.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.DialogInterface;
import android.widget.Toast;

import com.solvirix.cyanx.utils.ToastUtils;

final class RestoreClickListener implements DialogInterface.OnClickListener {
    final SettingsPagerAdapter owner;

    RestoreClickListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                CyanXApp.instance.enableProgressBar();
                CyanXApp.instance.runStringTask("restorePrefs");
                // The success toast is shown right after the task is requested, without checking
                // any result from it.
                ToastUtils.show(owner.context, R.string.res_sett_succ, Toast.LENGTH_SHORT);
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }
}
