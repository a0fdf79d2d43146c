package com.solvirix.cyanx.lockscreen;

final class DisableDrawTask implements Runnable {
    final CyanXService service;

    DisableDrawTask(CyanXService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Each view is handled only if it is present, and the status view is also stopped.
        if (service.overlayView != null) {
            service.overlayView.setWillNotDraw(true);
        }
        if (service.statusView != null) {
            service.statusView.setWillNotDraw(true);
            service.statusView.stop();
        }
    }
}
