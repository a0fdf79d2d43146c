package com.solvirix.cyanx.lockscreen;

/**
 * Receives typed or spoken text; TextInputForwarder hands it to the lock screen.
 */
interface TextInputCallback {
	void onTextInput(CharSequence charSequence, String inputText);
}
