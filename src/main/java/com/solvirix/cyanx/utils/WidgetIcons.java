package com.solvirix.cyanx.utils;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;

public final class WidgetIcons {

    /** The home-screen widget's button: locked icon while the lock is enabled, else unlocked. */
    public static int getIconRes() {
        return PrefsHelper.getBoolean("key_enableLock", true) ? R.drawable.ic_base_lock : R.drawable.ic_base_unlock;
    }
}
