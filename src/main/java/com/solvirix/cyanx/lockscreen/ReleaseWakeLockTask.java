package com.solvirix.cyanx.lockscreen;

/**
 * Runnable that releases the partial wake lock through WakeLockManager.
 */
final class ReleaseWakeLockTask implements Runnable {
    final CyanXService service;

    ReleaseWakeLockTask(CyanXService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        WakeLockManager.releasePartialWakeLock();
    }
}
