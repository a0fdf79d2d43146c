/*
 * Starts the ring animation thread only when the owner has focus; otherwise it does nothing.
 */
package com.solvirix.cyanx.screens;

final class StartAnimationTask implements Runnable {

    final LockRingView owner;

    StartAnimationTask(final LockRingView owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.hasFocus) {
            owner.ringAnimating = true;
            owner.startThread();
        }
    }
}
