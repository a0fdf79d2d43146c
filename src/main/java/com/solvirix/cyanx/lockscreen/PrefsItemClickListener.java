/*
 * Opens one preference screen per tapped row on the settings page, each by starting an activity
 * for a prefs class with the adapter's context. Every handled row follows the same two steps:
 * start the screen, then call CyanXApp.finishLockScreen(). The owner field only supplies that
 * context.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.solvirix.cyanx.prefs.BehPrefs;
import com.solvirix.cyanx.prefs.BgPrefs;
import com.solvirix.cyanx.prefs.ButtPrefs;
import com.solvirix.cyanx.prefs.ColPrefs;
import com.solvirix.cyanx.prefs.HomeWidgetPrefs;
import com.solvirix.cyanx.prefs.LockPrefs;
import com.solvirix.cyanx.prefs.ShortPrefs;
import com.solvirix.cyanx.prefs.SounPrefs;
import com.solvirix.cyanx.prefs.StatbPrefs;
import com.solvirix.cyanx.prefs.TxtPrefs;
import com.solvirix.cyanx.prefs.WidgPrefs;

/**
 * Maps rows of the preferences page (pager position 1) to preference screens. Case numbers must
 * follow the row order of SettingsAdapter. Rows above 10 do nothing.
 */
final class PrefsItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsPagerAdapter owner;

    PrefsItemClickListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Position is the row index from the ListView; the id argument is not consulted, so row
        // order alone picks the screen.
        switch (position) {
            // Each case pairs one prefs activity with a CyanXApp.finishLockScreen() call; a new
            // screen needs a case numbered by its row in SettingsAdapter, for example a row at
            // index 11 would need case 11.
            case 0:
                // The intent is explicit, naming the target class, so no intent filter is needed
                // for these screens.
                owner.context.startActivity(new Intent(owner.context, LockPrefs.class));
                CyanXApp.finishLockScreen();
                break;
            case 1:
                owner.context.startActivity(new Intent(owner.context, ButtPrefs.class));
                CyanXApp.finishLockScreen();
                break;
            case 2:
                owner.context.startActivity(new Intent(owner.context, BehPrefs.class));
                CyanXApp.finishLockScreen();
                break;
            case 3:
                owner.context.startActivity(new Intent(owner.context, StatbPrefs.class));
                CyanXApp.finishLockScreen();
                break;
            case 4:
                owner.context.startActivity(new Intent(owner.context, BgPrefs.class));
                CyanXApp.finishLockScreen();
                break;
            case 5:
                owner.context.startActivity(new Intent(owner.context, WidgPrefs.class));
                CyanXApp.finishLockScreen();
                break;
            case 6:
                owner.context.startActivity(new Intent(owner.context, ShortPrefs.class));
                CyanXApp.finishLockScreen();
                break;
            case 7:
                owner.context.startActivity(new Intent(owner.context, TxtPrefs.class));
                CyanXApp.finishLockScreen();
                break;
            case 8:
                owner.context.startActivity(new Intent(owner.context, ColPrefs.class));
                CyanXApp.finishLockScreen();
                break;
            case 9:
                owner.context.startActivity(new Intent(owner.context, SounPrefs.class));
                CyanXApp.finishLockScreen();
                break;
            // Case 10 opens HomeWidgetPrefs; positions 0 to 10 give eleven screens in total.
            case 10:
                owner.context.startActivity(new Intent(owner.context, HomeWidgetPrefs.class));
                CyanXApp.finishLockScreen();
                break;
        }
    }
}
