package com.solvirix.cyanx.lockscreen;

import android.widget.RelativeLayout;

import com.solvirix.cyanx.screens.RippleSurfaceView;
import com.solvirix.cyanx.utils.ViewUtil;

import java.lang.ref.WeakReference;

final class AddRippleSurfaceRunnable implements Runnable {

	final CyanXLockScreen lockScreen;

	AddRippleSurfaceRunnable(CyanXLockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	/**
	 * Attaches the ripple view through ViewUtil and starts its idle schedule. Its layout params
	 * are then replaced with full-size ones, using margins of -65 on top and left.
	 */
	public final void run() {
		lockScreen.rippleSurfaceView = new RippleSurfaceView(
				lockScreen.lockScreenRef.get(), lockScreen.screenWidth, lockScreen.screenHeight);
		WeakReference<RippleSurfaceView> reference = new WeakReference<RippleSurfaceView>(
				lockScreen.rippleSurfaceView);
		reference.get().setId(666666);
		ViewUtil.attachToParent(reference.get(), lockScreen.container);
		reference.get().scheduleIdle();
		RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp3.setMargins(-65, -65, 0, 0);
		reference.get().setLayoutParams(lp3);
	}
}
