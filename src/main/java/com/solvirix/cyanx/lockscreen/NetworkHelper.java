package com.solvirix.cyanx.lockscreen;

import android.content.Context;

public class NetworkHelper {

	public static CyanXStatus forContext(Context context) {
		return CyanXStatus.getInstance(context);
	}
}
