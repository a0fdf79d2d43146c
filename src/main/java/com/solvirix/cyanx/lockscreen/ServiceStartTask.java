package com.solvirix.cyanx.lockscreen;

/**
 * Runnable wrapper so startServiceWork can be posted for later execution.
 */
final class ServiceStartTask implements Runnable {
    final CyanXService service;

    ServiceStartTask(CyanXService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.startServiceWork();
    }
}
