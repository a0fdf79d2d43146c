package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class IntentPreferenceScreen extends Preference {
	public IntentPreferenceScreen(Context context, AttributeSet attrs) { super(context, attrs); }
}
