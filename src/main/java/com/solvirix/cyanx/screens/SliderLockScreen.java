package com.solvirix.cyanx.screens;

import android.content.Context;

/**
 * The slider lock (slider_screen) as AddSliderScreenRunnable builds it: SliderScreen, which takes its
 * size from onSizeChanged.
 */
public class SliderLockScreen extends SliderScreen {
	public SliderLockScreen(Context context, int width, int height) {
		super(context, null);
	}
}
