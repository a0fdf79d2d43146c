/*
 * Clears the widget's selected state on the lock screen whenever its popup closes, whether through
 * a button, an outside touch or update().
 */
package com.solvirix.cyanx.utils;

import android.widget.PopupWindow;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    final AppWdgPopup popup;

    PopupDismissListener(AppWdgPopup popup) {
    	
        this.popup = popup;
    }

    @Override
    public final void onDismiss() {
        
    	DebugLog.debug(AppWdgPopup.TAG, "onDismiss - Popup");
        ((CyanXLockScreen) popup.context).setWidgetSelected(popup.prefKey, false);
    }
}
