package com.solvirix.cyanx.lockscreen;

import android.graphics.Color;

import com.solvirix.cyanx.screens.DraggableBackgroundView;

import java.lang.ref.WeakReference;

final class AddDraggableBackgroundRunnable implements Runnable {
	final CyanXLockScreen lockScreen;

	AddDraggableBackgroundRunnable(CyanXLockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	/**
	 * Puts the draggable background at index 0, beneath every other child. It also clears the
	 * container's own background so the view shows through.
	 */
	public final void run() {
		lockScreen.draggableBackgroundView = new DraggableBackgroundView(
				lockScreen.lockScreenRef.get(), lockScreen.screenWidth,
				lockScreen.screenHeight);
		WeakReference<DraggableBackgroundView> reference = new WeakReference<DraggableBackgroundView>(
				lockScreen.draggableBackgroundView);
		lockScreen.container.addView(reference.get(), 0);
		lockScreen.container.setBackgroundColor(Color.TRANSPARENT);
	}
}
