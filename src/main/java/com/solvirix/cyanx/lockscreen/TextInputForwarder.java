package com.solvirix.cyanx.lockscreen;

/**
 * Adapter that hands TextInputCallback events straight to the screen's onTextInput.
 */
final class TextInputForwarder implements TextInputCallback {
    final CyanXLockScreen screen;

    TextInputForwarder(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void onTextInput(CharSequence charSequence, String inputText) {
        screen.onTextInput(charSequence, inputText);
    }
}
