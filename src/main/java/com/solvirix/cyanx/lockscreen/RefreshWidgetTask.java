package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.utils.PermissionHelper;

final class RefreshWidgetTask implements Runnable {
    final CyanXService service;

    RefreshWidgetTask(CyanXService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        if (service.overlayView != null) {
            service.overlayView.update();
            // The basic update always runs when the overlay exists, and extras are added only when
            // the permission check passes.
            if (PermissionHelper.isGranted(service)) {
                service.overlayView.updateExtras();
            }
        }
    }
}
