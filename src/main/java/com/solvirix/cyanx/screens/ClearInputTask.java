/*
 * Runnable that PinPadView posts through its handler to empty the hidden EditText; clearing the
 * field fires the PinTextWatcher callbacks, which refresh pad.inputText, and the task then logs
 * the length of that mirrored text.
 */
package com.solvirix.cyanx.screens;

import com.solvirix.cyanx.utils.DebugLog;

    /**
     * Clears the typed input of the pad.
     */
    final class ClearInputTask implements Runnable {
        final PinPadView pad;

        ClearInputTask(PinPadView pad) {
            this.pad = pad;
        }

        @Override
        public final void run() {
            synchronized (this) {
                if (pad.inputField != null) {
                    int count = pad.inputField.length();

                    if (count > 0) {
                        // Clearing goes through setText so that the watcher attached to the field
                        // sees the change like any other edit.
                        pad.inputField.setText("");
                        pad.inputField.postInvalidate();
                        pad.inputField.invalidate();
                    }
                }
            }

            // This reads inputText, which the watcher copies from the field, not the field itself;
            // after destroy it may be null.
            DebugLog.debug(PinPadView.TAG, "resetInput  INPUT length: "
                    + (pad.inputText == null ? 0 : pad.inputText.length()));
        }
    }
