package com.solvirix.cyanx.lockscreen;

final class DelayedRepostTask implements Runnable {
    final BatteryBarView owner;

    DelayedRepostTask(BatteryBarView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            if (owner.animating) {
                owner.updateAnimated();
                // Reschedules owner.animationTask after delay, and the chain stops once animating
                // is false.
                owner.handler.postDelayed(owner.animationTask, owner.delay);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
