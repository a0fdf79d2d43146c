/*
 * Screen for recording a new gesture and binding it to an action. The action spinner, or a contact
 * or app picker, sets gestureName to a display label, three underscores, and a payload such as
 * UNLOCK, a phone number or an intent URI. addGesture then stores the drawn gesture under that
 * name in the shared gesture library and saves it. While a picker is open, a loading dialog and
 * the title-bar progress are shown, and onActivityResult clears both before reading the result.
 * The drawn gesture survives recreation through the saved instance state, and Back or Up returns
 * to GestureBuilderActivity.
 */
package com.solvirix.cyanx.gestures;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

import java.io.File;

public class CreateGestureActivity extends SherlockFragmentActivity {

	private TextView gestureLabelView;

	SharedPreferences prefs;
	/**
	 * The last drawn gesture; it is null until set, and addGesture saves nothing while it is null.
	 */
	Gesture gesture;
	View doneButton;

	ProgressDialog progressDialog = null;
	Spinner actionSpinner;

	/**
	 * Key under which the gesture is stored: a label, "___", then the action payload; it is null
	 * until an action is chosen.
	 */
	private String gestureName;
	private String itemName;
	/**
	 * Suffix of the loading dialog text; callers set it before calling showLoadingDialog.
	 */
	String loadingMessage = "";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		try{
			ActionBar bar = getSupportActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
	        bar.setTitle(R.string.tx_gestures);

	        setSupportProgressBarIndeterminateVisibility(false);
			setContentView(R.layout.create_gesture);

			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			doneButton = findViewById(R.id.done);
			gestureLabelView = (TextView) findViewById(R.id.gestures_draw_label);

			actionSpinner = (Spinner) findViewById(R.id.action_picker);
			actionSpinner.setPrompt(getResources().getText(R.string.build_gest));
			// The listener calls back into this activity's select methods and pickers.
			actionSpinner.setOnItemSelectedListener(new ActionSpinnerListener(this));

			final GestureOverlayView overlay = (GestureOverlayView) findViewById(R.id.gestures_overlay);
			overlay.setGestureColor(Color.RED);
			overlay.setUncertainGestureColor(Color.BLUE);

			overlay.addOnGestureListener(new GestureOverlayListener(this));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {

			case android.R.id.home:
				// CLEAR_TOP brings back an existing GestureBuilderActivity instead of stacking a
				// new one above this screen.
				Intent intent = new Intent(this, GestureBuilderActivity.class);
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivity(intent);
		        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		        handled = true;
		        break;
		    default:
				break;
		}
		return handled;
	}

	/**
	 * Shown while an external picker is open, and dismissed in onActivityResult.
	 */
	final void showLoadingDialog() {
		setSupportProgressBarIndeterminateVisibility(true);
		progressDialog = ProgressDialog.show(this, "","Loading " + loadingMessage.toString(), true);
	}

    public final void pickContact() {

		// A phone_v2 item is a single phone number row; request code 10 routes the result to
		// onActivityResult.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("vnd.android.cursor.item/phone_v2");
		startActivityForResult(intent, 10);

		loadingMessage = "contacts...";
		showLoadingDialog();
    }

	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only a drawn gesture is saved; onRestoreInstanceState reads it back under the same key.
		if (gesture != null) {
			outState.putParcelable("gesture", gesture);
		}
	}

	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		gesture = savedInstanceState.getParcelable("gesture");
		if (gesture != null) {
			final GestureOverlayView overlay =
					(GestureOverlayView) findViewById(R.id.gestures_overlay);
			overlay.post(new GestureViewRunnable(this, overlay));
			// The done button is re-enabled because a restored gesture can be saved right away.
			doneButton.setEnabled(true);
		}
	}

	/**
	 * With a gesture but no chosen action, a toast is shown and the screen stays open. Otherwise
	 * the gesture is saved with result OK, or the result is CANCELED when there is no gesture, and
	 * the activity finishes.
	 */
	public void addGesture(View v) {
		if (gesture != null) {
			if (gestureName == null) {
				ToastUtils.show(this, R.string.error_missing_name, Toast.LENGTH_LONG);
				return;
			}
			final GestureLibrary store = GestureBuilderActivity.getGestureLibrary();
			store.addGesture(gestureName, gesture);
			store.save();

			setResult(RESULT_OK);
			new File(Environment.getExternalStorageDirectory(), getPackageName()+File.separator+"gestureslock_gestures").getAbsolutePath();

		} else {
			setResult(RESULT_CANCELED);
		}

		finish();
	}

	public void cancelGesture(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The title-bar progress and the dialog shown before the picker are cleared first, for
		// every request code.
		setSupportProgressBarIndeterminateVisibility(false);

		try {
			if(progressDialog != null) {
				progressDialog.hide();
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Request 10 is the contact picker and 20 the activity picker; a cancel in either only
		// shows a toast and leaves gestureName unchanged.
		if (requestCode == 10) {
			if (resultCode == RESULT_CANCELED) {		//user cancelled
				ToastUtils.show(this, R.string.txt_set_no_sel, Toast.LENGTH_LONG);
			} else {
				if (resultCode == RESULT_OK) {
					if (data != null) {
						final Uri contactUri = data.getData();
						Cursor cursor = null;

						try {
							if (contactUri != null) {
								// data1 of a phone row is its number, and display_name is the
								// contact's name.
								cursor = getContentResolver().query(contactUri, new String[]{ "data1", "display_name"}, null, null, null);

								if (cursor != null && cursor.moveToFirst()) {
									String lookup = cursor.getString(0);
									String name = cursor.getString(1);

									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(lookup + "___"));
									intent.putExtra("keyword1", name);

									gestureLabelView.setText(getString(R.string.prompt_gesture_name, lookup));
									gestureName = intent.toUri(0);
									gestureLabelView.setText(getString(R.string.prompt_gesture_name, name));
									// The stored name ends up as "Call: " plus the name, "___" and
									// the number.
									gestureName = "Call: " + name + "___" + lookup;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();

						} finally {
							try {
								if (cursor != null) cursor.close();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}

		} else if (requestCode == 20) {
			if (resultCode == RESULT_CANCELED) {		//user cancelled
				ToastUtils.show(this, R.string.txt_set_no_sel, Toast.LENGTH_LONG);
			} else {

				if (resultCode == RESULT_OK) {
					if (data != null) try {

						// The picked launch intent is serialized to a URI string so that it can be
						// kept inside the gesture name.
						gestureName = data.toUri(0);

						final PackageManager packageManager = getPackageManager();
						// The label comes from the resolved activity, falling back to its class
						// name; when nothing resolves, the literal "null" becomes the label.
						ActivityInfo info = data.resolveActivityInfo(packageManager, PackageManager.GET_ACTIVITIES);
						String component = null;
						if (info != null) {
							component = info.loadLabel(packageManager).toString();
							if (component == null) {
								component = info.name;
							}
						}

						String oldGestureName = gestureName;
						itemName = (component != null) ? component : "null";
						itemName = (component == null) ? "null" : component;
						gestureLabelView.setText(getString(R.string.prompt_gesture_name, itemName));
						// The result is the app label, "___", then the intent URI.
						gestureName = itemName + "___" + oldGestureName;

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
	        }
		}
	}

	/**
	 * Each select method follows the same pattern: it takes a label from resources, updates the
	 * prompt, and sets gestureName to the label plus "___" plus a fixed action token.
	 */
	public final void selectUnlockScreen() {
		itemName = getString(R.string.unlock_screen);
		gestureLabelView.setText(getString(R.string.prompt_gesture_name, itemName));
		gestureName = itemName + "___UNLOCK";
	}

	public final void selectLockScreen() {
		itemName = getString(R.string.lock_screen);
		gestureLabelView.setText(getString(R.string.prompt_gesture_name, itemName));
		gestureName = itemName + "___LOCK";
	}

	public final void selectShortcutsShow() {
		itemName = getString(R.string.shortcuts_show);
		gestureLabelView.setText(getString(R.string.prompt_gesture_name, itemName));
		gestureName = itemName + "___SHORTCUTS SHOW";
	}

	public final void selectShortcutsHide() {
		itemName = getString(R.string.shortcuts_hide);
		gestureLabelView.setText(getString(R.string.prompt_gesture_name, itemName));
		gestureName = itemName + "___SHORTCUTS HIDE";
	}

	public final void selectAppwidgetsShow() {
		itemName = getString(R.string.appwidgets_show);
		gestureLabelView.setText(getString(R.string.prompt_gesture_name, itemName));
		gestureName = itemName + "___APPWIDGETS SHOW";
	}

	public final void selectAppwidgetsHide() {
		itemName = getString(R.string.appwidgets_hide);
		gestureLabelView.setText(getString(R.string.prompt_gesture_name, itemName));
		gestureName = itemName + "___APPWIDGETS HIDE";
	}

	public final void selectRingerNormal() {
		itemName = getString(R.string.ringermode_normal);
		gestureLabelView.setText(getString(R.string.prompt_gesture_name, itemName));
		gestureName = itemName + "___RINGERMODE_NORMAL";
	}

	public final void selectRingerVibrate() {
		itemName = getString(R.string.ringermode_vibrate);
		gestureLabelView.setText(getString(R.string.prompt_gesture_name, itemName));
		gestureName = itemName + "___RINGERMODE_VIBRATE";
	}

	public final void selectRingerSilent() {
		itemName = getString(R.string.ringermode_silent);
		gestureLabelView.setText(getString(R.string.prompt_gesture_name, itemName));
		gestureName = itemName + "___RINGERMODE_SILENT";
	}

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press is tracked and consumed here; repeats and other keys get the
		// default handling.
		final int repeatCount = event.getRepeatCount();
		boolean handled = true;

		if (keyCode != KeyEvent.KEYCODE_BACK || repeatCount != 0)
			handled = super.onKeyDown(keyCode, event);
		else {
			event.startTracking();
		}
		return handled;
	}

    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;

		// Back acts on the release of a tracked, uncanceled press: it reopens
		// GestureBuilderActivity with a slide transition and finishes this screen without setting
		// a result.
		if (keyCode != KeyEvent.KEYCODE_BACK || !event.isTracking() || event.isCanceled())
			handled = super.onKeyUp(keyCode, event);
		else {
			Intent intent = new Intent(this, GestureBuilderActivity.class);
	        startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	        finish();
		}
		return handled;
	}
}
