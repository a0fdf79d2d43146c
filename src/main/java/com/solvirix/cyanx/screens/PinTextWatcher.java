/*
 * TextWatcher on the pad's EditText that copies the text into PinPadView.inputText and disables
 * input after every change. Once the length equals the stored PIN's length, it posts a
 * ShowResultTask saying whether the text matches, and text equal to the shortcut code opens the
 * shortcut. The constructor also wires the EditText into the pad, so it must be built with the
 * field it is registered on.
 */
package com.solvirix.cyanx.screens;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.utils.DebugLog;

    /**
     * EditText watcher checking the typed PIN.
     */
    final class PinTextWatcher implements TextWatcher {
        final PinPadView pad;

        public PinTextWatcher(PinPadView pad, EditText inputField) {
            this.pad = pad;
            previousLength = 0;
            pad.inputField = inputField;
            pad.inputText = pad.inputField.getText().toString();
        }

        @Override
        public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
            // Records how many characters are about to be replaced (0 for an append) and, when the
            // edit is past the start, the last character of the old text: appending to "71" stores
            // '1'.
            pad.inputText = text.toString();
            previousLength = count;

            if (start > 0) {
                previousChar = pad.inputText.charAt(pad.inputText.length() - 1);
            }

            DebugLog.debug(PinPadView.TAG, "beforeTextChanged  INPUT length: " + pad.inputText.length());
        }

        @Override
        public final void onTextChanged(CharSequence text, int start, int added, int count) {
            pad.inputText = text.toString();

            if (start > 0) {
                // Example: "71" becoming "711" gives previousChar and currentChar both '1', so
                // inputText loses its last character and input is disabled. afterTextChanged later
                // reloads inputText from the field.
                currentChar = pad.inputText.charAt(pad.inputText.length() - 1);

                // Check duplicate character
                if (previousChar == currentChar) {
                    // We remove last character
                    pad.inputText = pad.inputText.substring(0, pad.inputText.length() - 1);
                    pad.setInputEnabled(false);
                }
            }

            // Per the TextWatcher contract the third argument is the replaced length and the
            // fourth the inserted length, so this holds when text grows: an append gives 1 > 0.
            if (count > previousLength) {
                pad.setInputEnabled(false);
            }

            pad.inputEnabled = false;
            DebugLog.debug(PinPadView.TAG, "onTextChanged  INPUT length: " + pad.inputText.length());
        }

        @Override
        public final void afterTextChanged(Editable editable) {
            // Input stays disabled after any change until a later setInputEnabled(true) from the
            // pad re-enables it.
            pad.setInputEnabled(false);
            pad.inputText = editable.toString();
            pad.typedLength = pad.inputField.length();

            // The PIN is compared only when exactly pinLength characters are typed: with a 4-digit
            // PIN the fourth digit posts ShowResultTask(true) on an exact match and
            // ShowResultTask(false) otherwise.
            if (pad.typedLength == pad.pinLength) {
                if (pad.inputText.equals(pad.pinLock)) {
                    if (pad.handler != null) {
                        pad.handler.post(new ShowResultTask(pad, true));
                    }
                } else {
                    if (pad.handler != null) {
                        pad.handler.post(new ShowResultTask(pad, false));
                    }
                }
            }

            // The shortcut check runs on every change regardless of length, and the context must
            // be a CyanXLockScreen for the cast to succeed.
            if (pad.inputText.equals(pad.pinShort)) {
                try {
                    ((CyanXLockScreen) pad.context).openShortcut(true);
                    pad.postInvalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            DebugLog.debug(PinPadView.TAG, "afterTextChanged  INPUT length: " + pad.inputText.length());
        }

        /**
         * Replaced length and characters recorded in beforeTextChanged and compared in
         * onTextChanged.
         */
        int previousLength;

        char previousChar;
        char currentChar;
    }
