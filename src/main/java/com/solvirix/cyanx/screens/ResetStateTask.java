/*
 * Returns the ring animation to idle values (stopped, zero radius, mDown one more than twice
 * maxRadius, alphas 150 and 97), then requests a redraw through postInvalidate.
 */
package com.solvirix.cyanx.screens;

final class ResetStateTask implements Runnable {

    final LockRingView owner;

    ResetStateTask(final LockRingView owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.ringAnimating = false;
        owner.mUp = 0.0F;
        owner.mDown = 1.0F + 2.0F * owner.maxRadius;
        owner.mRadius = 0.0F;
        owner.animAlpha = 150;
        owner.animShadowAlpha = 97;
        owner.postInvalidate();
    }
}
