package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.utils.PermissionHelper;

final class CheckPermissionTask implements Runnable {
    final CyanXLockScreen screen;

    CheckPermissionTask(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // Permission is requested only when hasPermissions reports it missing; when it is granted,
        // nothing happens.
        if (!PermissionHelper.hasPermissions(screen.lockScreenRef.get(), screen.permissions, 1)) {
            screen.requestPermission();
        }
    }
}
