/*
 * Runnable through which PinPadView.setInputEnabled changes touchEnabled and inputEnabled together
 * on the handler's thread, stopping feedback when disabling. Because it is queued, it takes effect
 * only after tasks posted before it.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.utils.Feedback;

final class SetInputEnabledTask implements Runnable {
        final PinPadView pad;

        SetInputEnabledTask(PinPadView pad, boolean enabled) {
            this.pad = pad;
            this.enabled = enabled;
        }

        @Override
        public final void run() {
            synchronized (this) {
                pad.touchEnabled = enabled;
                pad.inputEnabled = enabled;

                if (!enabled) {
                    Feedback.stop(pad.context);
                }
            }
        }

        private final boolean enabled;
    }
