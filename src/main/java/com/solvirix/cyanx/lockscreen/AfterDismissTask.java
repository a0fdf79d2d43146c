package com.solvirix.cyanx.lockscreen;

final class AfterDismissTask implements Runnable {
    final CyanXService service;

    AfterDismissTask(CyanXService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Clears the overlay first, then stops the service.
        service.overlayView.clear();
        service.onServiceStop();
    }
}
