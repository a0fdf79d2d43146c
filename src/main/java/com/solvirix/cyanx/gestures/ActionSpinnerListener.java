/*
 * Handles selections in the gesture editor's action spinner by restyling the displayed item, then
 * mapping the position to one of the activity's methods that set the label and the gesture name to
 * save. Positions 2 to 7 work only in the full version. Otherwise the spinner moves back to the
 * first entry and a toast asks for the full version. Positions 6 and 7 open pickers whose results
 * return to the activity's onActivityResult with request codes 10 and 20.
 */
package com.solvirix.cyanx.gestures;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.ToastUtils;

import org.acra.ACRA;

import java.util.ArrayList;

final class ActionSpinnerListener implements AdapterView.OnItemSelectedListener {
	private final CreateGestureActivity activity;

	ActionSpinnerListener(CreateGestureActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {

		// Child 0 is the view showing the current selection; a styling failure is reported and
		// does not stop the dispatch below.
		try {
			((TextView)parent.getChildAt(0)).setTextColor(Color.rgb(249, 249, 249));
			((TextView)parent.getChildAt(0)).setTextSize(20);
			((TextView)parent.getChildAt(0)).setTypeface(null, Typeface.BOLD);

		} catch (Exception e) {
			e.printStackTrace();
			ACRA.getErrorReporter().handleSilentException(e);
		}

		// Positions map as 0 unlock, 1 lock, 2 and 3 shortcuts show and hide, 4 and 5 app widgets
		// show and hide, 6 contact picker, 7 app picker, and 8 to 10 ringer normal, vibrate and
		// silent; this order must stay in step with the spinner's entries.
		switch(position) {

			case 0:
				activity.selectUnlockScreen();
				break;
			case 1:
				activity.selectLockScreen();
				break;
			case 2:
				if (ScreenState.isFullVersion()) {
					activity.selectShortcutsShow();
				} else {
					activity.actionSpinner.setSelection(0, true);
					ToastUtils.show(activity, R.string.txt_getfull, Toast.LENGTH_LONG);
				}
				break;
			case 3:
				if (ScreenState.isFullVersion()) {
					activity.selectShortcutsHide();
				} else {
					activity.actionSpinner.setSelection(0, true);
					ToastUtils.show(activity, R.string.txt_getfull, Toast.LENGTH_LONG);
				}
				break;
			case 4:
				if (ScreenState.isFullVersion()) {
					activity.selectAppwidgetsShow();
				} else {
					activity.actionSpinner.setSelection(0, true);
					ToastUtils.show(activity, R.string.txt_getfull, Toast.LENGTH_LONG);
				}
				break;
			case 5:
				if (ScreenState.isFullVersion()) {
					activity.selectAppwidgetsHide();
				} else {
					activity.actionSpinner.setSelection(0, true);
					ToastUtils.show(activity, R.string.txt_getfull, Toast.LENGTH_LONG);
				}
				break;
			case 6:
				if (ScreenState.isFullVersion()) {
					activity.pickContact();
				} else {
					activity.actionSpinner.setSelection(0, true);
					ToastUtils.show(activity, R.string.txt_getfull, Toast.LENGTH_LONG);
				}
				break;
			case 7:
				if (ScreenState.isFullVersion()) {
					// The picker lists activities matching the launcher MAIN intent, and the empty
					// shortcut name and icon lists add no extra entries to it.
					Bundle bundle = new Bundle();
					bundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, new ArrayList<String>());
					bundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, new ArrayList<Intent.ShortcutIconResource>());
					Intent shortcutIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);

					Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

					shortcutIntent.putExtra(Intent.EXTRA_INTENT, launchIntent);	// set the target intent
					shortcutIntent.putExtra(Intent.EXTRA_TITLE, activity.getText(R.string.pick));
		        	shortcutIntent.putExtras(bundle);	// put everything into the intent

		        	// Request code 20 is handled in the activity's onActivityResult, which also
		        	// dismisses the loading dialog shown next.
		        	activity.startActivityForResult(shortcutIntent, 20);

		        	activity.loadingMessage = "installed applications...";
		        	activity.showLoadingDialog();

				} else {
					activity.actionSpinner.setSelection(0, true);
					ToastUtils.show(activity, R.string.txt_getfull, Toast.LENGTH_LONG);
				}
				break;
			case 8:
				activity.selectRingerNormal();
				break;
			case 9:
				activity.selectRingerVibrate();
				break;
			case 10:
				activity.selectRingerSilent();
				break;
			default:
				break;
		}
    }

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
