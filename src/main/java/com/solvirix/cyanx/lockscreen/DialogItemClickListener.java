/*
 * Handles taps on the locator page: only row 0 reacts, showing the GPS password dialog built by
 * the owner and then calling CyanXApp.finishLockScreen(); other rows are ignored.
 */
package com.solvirix.cyanx.lockscreen;

import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsPagerAdapter owner;

    DialogItemClickListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        switch (position) {
            case 0:
                owner.createGpsPasswordDialog().show();
                CyanXApp.finishLockScreen();
                break;
        }
    }
}
