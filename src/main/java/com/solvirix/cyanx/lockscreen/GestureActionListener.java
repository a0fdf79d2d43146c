package com.solvirix.cyanx.lockscreen;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.media.AudioManager;
import android.net.Uri;
import android.view.View;

import com.solvirix.cyanx.gestures.GestureBuilderActivity;

import java.util.ArrayList;

/**
 * Runs the action of a gesture drawn on gesture_screen. The best match in the gesture library
 * counts when its score is above key_gestSens; its name is "label___ACTION", as
 * CreateGestureActivity stores it. A gesture that matches nothing does nothing.
 */
final class GestureActionListener implements GestureOverlayView.OnGesturePerformedListener {
	final CyanXLockScreen screen;

	GestureActionListener(CyanXLockScreen screen) {
		this.screen = screen;
	}

	@Override
	public final void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
		ArrayList<Prediction> predictions = GestureBuilderActivity.getGestureLibrary().recognize(gesture);
		if (predictions.isEmpty() || predictions.get(0).score <= screen.prefs.getInt("key_gestSens", 3)) {
			return;
		}
		String name = predictions.get(0).name;
		String action = name.substring(name.indexOf("___") + 3);
		int visibility = action.endsWith("SHOW") ? View.VISIBLE : View.GONE;
		try {
			if (action.equals("UNLOCK")) {
				screen.unlock();
			} else if (action.equals("LOCK")) {
				screen.launchSecondary();
			} else if (action.startsWith("SHORTCUTS ")) {
				screen.shortcutBar.setVisibility(visibility);
				if (screen.shortcutView != null) {
					screen.shortcutView.setVisibility(visibility);
				}
			} else if (action.startsWith("APPWIDGETS ")) {
				for (int i = 0; i < screen.container.getChildCount(); i++) {
					if (screen.container.getChildAt(i) instanceof AppWidgetHostView) {
						screen.container.getChildAt(i).setVisibility(visibility);
					}
				}
			} else if (action.startsWith("RINGERMODE_")) {
				((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(
						action.endsWith("NORMAL") ? AudioManager.RINGER_MODE_NORMAL
								: action.endsWith("VIBRATE") ? AudioManager.RINGER_MODE_VIBRATE
								: AudioManager.RINGER_MODE_SILENT);
			} else if (name.startsWith("Call: ")) {
				// "Call: name___number"; the lock stays, as with the ICE call.
				screen.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + action))
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			} else {
				// "label___<intent URI>" of a picked app: started, then unlocked.
				screen.openUri(action);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
