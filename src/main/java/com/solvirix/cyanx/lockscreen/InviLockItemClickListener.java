/*
 * Handles taps on the invisible-lock page: row 0 opens the InviLockPrefs screen from the owner's
 * context and then calls CyanXApp.finishLockScreen(); any other row is ignored.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solvirix.cyanx.prefs.InviLockPrefs;

final class InviLockItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsPagerAdapter owner;

    InviLockItemClickListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                owner.context.startActivity(new Intent(owner.context, InviLockPrefs.class));
                CyanXApp.finishLockScreen();
                break;
        }
    }
}
