/*
 * Runnable queued 100 ms after the clear by PinPadView.scheduleRelease. It queues re-enabling of
 * touch and input, hides the ring, stops feedback and raises the pad above its sibling views.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.utils.Feedback;

final class ReleaseTask implements Runnable {
        final PinPadView pad;

        ReleaseTask(PinPadView pad) {
            this.pad = pad;
        }

        @Override
        public final void run() {
            synchronized (this) {
                pad.setInputEnabled(true);
                pad.pressed = false;
                pad.invalidate();
                pad.postInvalidate();
                Feedback.stop(pad.context);

                pad.bringToFront();
            }
        }
    }
