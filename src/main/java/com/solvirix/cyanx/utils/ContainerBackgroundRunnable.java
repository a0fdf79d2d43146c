/*
 * Runs 100 ms after a resize starts: it finds the resize container in the popup's root layout by
 * the static containerId and gives it the resize background.
 */
package com.solvirix.cyanx.utils;

import android.widget.RelativeLayout;

import com.solvirix.cyanx.lockscreen.R;

final class ContainerBackgroundRunnable implements Runnable {
    final   AppWdgPopup owner;

    ContainerBackgroundRunnable(final AppWdgPopup owner) {
        this.owner = owner;
    }

    public final void run() {

        RelativeLayout container = (RelativeLayout) (this.owner.getRootLayout()).findViewById(AppWdgPopup.containerId);
        
        container.setBackgroundResource(R.drawable.im_resize_container);
        container.invalidate();
        container.postInvalidate();
    }
}
