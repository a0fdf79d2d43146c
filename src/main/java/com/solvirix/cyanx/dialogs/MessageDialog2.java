package com.solvirix.cyanx.dialogs;

import android.content.Context;

import com.solvirix.cyanx.user.SimpleBarDialog;

public class MessageDialog2 extends SimpleBarDialog {
	public MessageDialog2(Context context, int icon, CharSequence title, CharSequence message) { super(context, icon, title, message); }
}
