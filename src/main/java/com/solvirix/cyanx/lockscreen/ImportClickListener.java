/*
 * Button handler shared by both buttons of the import dialog: the positive button starts a
 * SettingsBackupTask with the "Import" argument, and the negative one does nothing.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.DialogInterface;

import com.solvirix.cyanx.utils.SettingsBackupTask;

final class ImportClickListener implements DialogInterface.OnClickListener {
    final SettingsPagerAdapter owner;

    ImportClickListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                try {
                    // Any exception from creating or starting the task is printed and dropped, so
                    // the dialog closes with no feedback to the user.
                    new SettingsBackupTask(owner.context).execute("Import");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                break;
        }
    }
}
