/*
 * A preference screen inflated from lock_cyanx_prefs that listens to the default shared
 * preferences while it is in the foreground. Any change to a key starts LockPrefs. The back
 * preference closes this screen with a slide animation. A tracked Back key press returns to
 * LockPrefs, clearing the activities above it.
 */
package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Window;

import com.actionbarsherlock.R;

public class LockCyanXPrefs extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	SharedPreferences settings;
	public static final String KEY_CYANX_SENSE_UNLOCK_WIDGET = "key_cyanxsense_unlock_widget";
	public static final String KEY_CYANX_SENSE_UNLOCK_WIDGET_SIZE = "key_cyanxsense_unlock_widget_size";
	public static final String KEY_PREFS_BACK = "key_prefs_back";
	Preference prefBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before any content is added, so this call comes
		// before super.onCreate and the preference inflation.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.lock_cyanx_prefs);

		settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		getPrefVisibility();

		setSummaries();

		// for default values
		PreferenceManager.setDefaultValues(getApplicationContext(), R.xml.lock_cyanx_prefs, true);

		// back button preference
		prefBack = findPreference(KEY_PREFS_BACK);

		prefBack.setOnPreferenceClickListener(new OnPreferenceClickListener() {

			@Override
			public boolean onPreferenceClick(Preference preference) {

				// Closes this screen with the slide-out animation; returning true marks the click
				// as handled.
				overridePendingTransition(0, R.anim.push_left_out);
				finish();

				return true;
			}

		});

	}

	/**
	 * Currently has an empty body.
	 */
	private void setSummaries() {
	}

	/**
	 * Only refreshes the settings field.
	 */
	protected void getPrefVisibility() {
		settings = PreferenceManager.getDefaultSharedPreferences(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getPrefVisibility();
		// Set up a listener whenever a key changes
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Registered in onCreate and onResume and removed here, so no change events arrive while
		// the screen is paused.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onDestroy() {
		// Unregister the listener whenever a key changes
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Every key change opens LockPrefs, whatever the key; this activity stays open.
		startActivity(new Intent(this, LockPrefs.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = false;
		// Tracking the first Back press lets onKeyUp act on its release; repeated presses go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			retval = true;
		} else {
			retval = super.onKeyDown(keyCode, event);
		}
		return retval;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean retval = false;
		// Only the release of a tracked, uncancelled Back press is handled. CLEAR_TOP removes any
		// activities above an existing LockPrefs before this screen finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			Intent activityIntent = new Intent(this, LockPrefs.class);
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(activityIntent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			finish();
			retval = true;
		} else {
			retval = super.onKeyUp(keyCode, event);
		}
		return retval;
	}

}
