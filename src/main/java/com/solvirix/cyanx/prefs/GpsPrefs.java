package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.user.GpsDialog;

/**
 * Phone locator settings, opened only after the locator password was checked. The text rows do
 * not store their input themselves: GpsSaveRunnable stores it Base64-encoded under the row's key.
 */
public class GpsPrefs extends SherlockPreferenceActivity {

	static String TAG = GpsPrefs.class.getSimpleName();

	/** Key of the row being saved. */
	String currentKey;
	SharedPreferences prefs;
	private PreferenceScreen screen;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.ab_info, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content: showProgress turns this progress bar on while saving.
		requestWindowFeature(com.actionbarsherlock.view.Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setSupportProgressBarIndeterminateVisibility(false);

		try {
			ActionBar bar = getSupportActionBar();
			bar.setDisplayHomeAsUpEnabled(true);
			bar.setTitle(R.string.gps_loc);
			ListView lv = (ListView) findViewById(android.R.id.list);
			lv.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			prefs = PreferenceManager.getDefaultSharedPreferences(this);
			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			CyanXApp.addCheckBoxPref("key_gpsEnable", false, R.string.gps_loc, R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_gpsRepeat", false, R.string.gps_loc, R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_gpsUserPresent", false, R.string.gps_loc, R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_gpsBoot", false, R.string.start_service_at_boot, R.string.enab, R.string.disab, screen, this);

			CyanXApp.addCategoryRes(null, R.string.dot, screen, this);
			CyanXApp.addEditTextPref("key_gpsTel", R.string.tx_phone, R.string.desc, R.string.tx_phone, R.string.desc, 0, screen, this);
			CyanXApp.addEditTextPref("key_gpsMsg", R.string.gps_loc, R.string.desc, R.string.gps_loc, R.string.desc, 0, screen, this);
			CyanXApp.addEditTextPref("key_gpsActivateKey", R.string.gps_loc, R.string.desc, R.string.gps_loc, R.string.desc, 0, screen, this);
			CyanXApp.addEditTextPref("key_gpsDeactivateKey", R.string.gps_loc, R.string.desc, R.string.gps_loc, R.string.desc, 0, screen, this);
			CyanXApp.addEditTextPref("key_gpsEnter", R.string.gps_loc_pw, R.string.summary_enter_prefs_locator, R.string.gps_loc_pw,
					R.string.summary_enter_prefs_locator, 0, screen, this);

			// Rows that have no string of their own.
			screen.findPreference("key_gpsEnable").setTitle("Locator");
			screen.findPreference("key_gpsRepeat").setTitle("Repeat");
			screen.findPreference("key_gpsUserPresent").setTitle("When the phone is unlocked");
			screen.findPreference("key_gpsMsg").setTitle("Message");
			screen.findPreference("key_gpsActivateKey").setTitle("Activation keyword");
			screen.findPreference("key_gpsDeactivateKey").setTitle("Deactivation keyword");

			for (String key : new String[] { "key_gpsTel", "key_gpsMsg", "key_gpsActivateKey", "key_gpsDeactivateKey", "key_gpsEnter" }) {
				EditTextPref pref = (EditTextPref) screen.findPreference(key);
				pref.setPersistent(false);
				pref.setText(Base64Util.decodeBase64(prefs.getString(key, "")));
				pref.setOnPreferenceChangeListener(new GpsPrefChangeListener(this, key, pref, key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void showProgress() {
		setSupportProgressBarIndeterminateVisibility(true);
	}

	final void hideProgress() {
		setSupportProgressBarIndeterminateVisibility(false);
	}

	/** Back to the locator page (4) of Launch. */
	private void goBack() {
		Intent intent = new Intent(this, Launch.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index", 4);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goBack();
			return true;
		case R.id.ab_main_about:
			new GpsDialog(this).show();
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			goBack();
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
