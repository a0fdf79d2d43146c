package com.solvirix.cyanx.lockscreen;

import com.solvirix.cyanx.screens.CrossUnlockView;
import com.solvirix.cyanx.screens.MailSwipeView;
import com.solvirix.cyanx.screens.CamSwipeView;
import com.solvirix.cyanx.screens.CrossTargetView;
import com.solvirix.cyanx.screens.SlideButtonView;
import com.solvirix.cyanx.screens.SmsSwipeView;

import java.lang.ref.WeakReference;

/**
 * Each screen is created only when its field is null, so running again adds no duplicates.
 */
final class AddMainScreensRunnable implements Runnable {
	final CyanXLockScreen lockScreen;

	AddMainScreensRunnable(CyanXLockScreen lockScreen) {
		this.lockScreen = lockScreen;
	}

	public final void run() {
		// Indices 1 to 6 fix the stacking order and need every lower index filled.
		// ViewGroup.addView throws when the index exceeds the child count, e.g. index 3 with only
		// two children.
		if (lockScreen.camSwipeView == null) {
			lockScreen.camSwipeView = new CamSwipeView(lockScreen.lockScreenRef.get(),
					lockScreen.screenWidth, lockScreen.screenHeight);
			WeakReference<CamSwipeView> reference = new WeakReference<CamSwipeView>(
					lockScreen.camSwipeView);

			lockScreen.container.addView(reference.get(), 1);
		}
		if (lockScreen.slideButtonView == null) {
			lockScreen.slideButtonView = new SlideButtonView(lockScreen.lockScreenRef.get(),
					lockScreen.screenWidth, lockScreen.screenHeight);
			WeakReference<SlideButtonView> reference = new WeakReference<SlideButtonView>(
					lockScreen.slideButtonView);

			lockScreen.container.addView(reference.get(), 2);
		}
		if (lockScreen.mailSwipeView == null) {
			lockScreen.mailSwipeView = new MailSwipeView(lockScreen.lockScreenRef.get(),
					lockScreen.screenWidth, lockScreen.screenHeight);
			WeakReference<MailSwipeView> reference = new WeakReference<MailSwipeView>(
					lockScreen.mailSwipeView);

			lockScreen.container.addView(reference.get(), 3);
		}

		if (lockScreen.smsSwipeView == null) {
			lockScreen.smsSwipeView = new SmsSwipeView(lockScreen.lockScreenRef.get(),
					lockScreen.screenWidth, lockScreen.screenHeight);
			WeakReference<SmsSwipeView> reference = new WeakReference<SmsSwipeView>(
					lockScreen.smsSwipeView);

			lockScreen.container.addView(reference.get(), 4);
		}

		if (lockScreen.crossTargetView == null) {
			lockScreen.crossTargetView = new CrossTargetView(lockScreen.lockScreenRef.get(),
					lockScreen.screenWidth, lockScreen.screenHeight);
			WeakReference<CrossTargetView> reference = new WeakReference<CrossTargetView>(
					lockScreen.crossTargetView);
			lockScreen.container.addView(reference.get(), 5);
		}

		if (lockScreen.crossUnlockView == null) {
			lockScreen.crossUnlockView = new CrossUnlockView(lockScreen.lockScreenRef.get(),
					lockScreen.screenWidth, lockScreen.screenHeight);
			WeakReference<CrossUnlockView> reference = new WeakReference<CrossUnlockView>(
					lockScreen.crossUnlockView);

			lockScreen.container.addView(reference.get(), 6);
		}

		// Reached after every screen is in place, whether newly added or already present.
		lockScreen.onScreensAdded();
	}
}
