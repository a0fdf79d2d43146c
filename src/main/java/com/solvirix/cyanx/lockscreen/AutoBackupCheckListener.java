/*
 * Writes the auto-backup checkbox state to the key_autoBackup preference on every toggle: checked
 * stores true, unchecked stores false, and nothing else is read or changed.
 */
package com.solvirix.cyanx.lockscreen;

import android.widget.CompoundButton;

import com.solvirix.cyanx.prefs.PrefsHelper;

final class AutoBackupCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SettingsPagerAdapter owner;

    AutoBackupCheckListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

	@Override
	public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
		if (isChecked)  PrefsHelper.setBoolean("key_autoBackup", true);
		else   PrefsHelper.setBoolean("key_autoBackup", false);
	}
}
