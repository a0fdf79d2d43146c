package com.solvirix.cyanx.screens;

/**
 * Posts a single ring update, for callers that hold only a Runnable.
 */
final class UpdateTask implements Runnable {

    final LockRingView owner;

    UpdateTask(final LockRingView owner1) {
        owner = owner1;
    }

    public final void run() {
        LockRingView.startReleasing(owner);
    }
}
