/*
 * Runs LockRingView.startReleasing for its owner, so the release can be posted as a Runnable.
 */
package com.solvirix.cyanx.screens;

final class StartReleasingTask implements Runnable {

    final LockRingView owner;

    StartReleasingTask(final LockRingView owner) {
        this.owner = owner;
    }

    public final void run() {
        LockRingView.startReleasing(owner);
    }
}
