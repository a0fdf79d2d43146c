/*
 * Posted by PinTextWatcher once the typed length reaches the PIN length. On a match it unlocks
 * through the CyanXLockScreen context. Otherwise it stops any running view animation, disables
 * input and starts animatePress(1), whose listener chain later clears the digits and re-enables
 * input.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

final class ShowResultTask implements Runnable {
        final PinPadView pad;

        ShowResultTask(PinPadView pad, boolean success) {
            this.pad = pad;
            this.success = success;
        }

        @Override
        public final void run() {
            if (success) {
                ((CyanXLockScreen) pad.context).unlock();
                pad.clearBackground();
            } else {
                pad.clearAnimation();
                pad.setInputEnabled(false);
                pad.clearBackground();
                pad.animatePress(1);
            }
        }

        private final boolean success;
    }
