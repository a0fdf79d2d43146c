/*
 * Runnable posted for every key hit. When input is enabled and the field exists, it moves the
 * touch ring to the key centre, plays feedback and appends the digit; the append runs the
 * PinTextWatcher callbacks before returning, and those clear inputEnabled.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.Feedback;

final class WriteInputTask implements Runnable {
        final PinPadView pad;

        WriteInputTask(PinPadView pad, int x, int y, String digit) {
            this.pad = pad;
            posX = x;
            posY = y;
            this.digit = digit;
        }

        @Override
        public final void run() {
            synchronized (this) {
                // A hit arriving while inputEnabled is false, such as a repeat on the same key
                // within one touch, appends nothing but is still logged.
                if (pad.inputEnabled) {
                    if (pad.inputField != null) {
                        pad.ringX = posX;
                        pad.ringY = posY;
                        pad.pressed = true;
                        pad.invalidate();
                        Feedback.play(pad.context);

                        pad.inputField.append(digit);
                    }
                }

                DebugLog.debug(PinPadView.TAG, "write  INPUT length: "
                        + (pad.inputText == null ? 0 : pad.inputText.length()));
            }
        }

        private final int posX;
        private final int posY;
        private final String digit;
    }
