package com.solvirix.cyanx.prefs;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;

/**
 * Experimental settings, opened only through the hidden access entry of BehPrefs
 * (ExperimentalAccessRunnable).
 */
public class ExpPrefs extends SherlockPreferenceActivity {

	private PreferenceScreen screen;
	private EditTextPref eventNamePref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.tx_exp);
			final ListView lView = (ListView) findViewById(android.R.id.list);
			lView.setPadding(0, 0, 0, 0);
			setContentView(R.layout.pref_holder);
			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// The entered name is also written to user_notif by ExpEventChangeListener.
			CyanXApp.addEditTextPref("key_ev_name", R.string.tx_exp, R.string.desc,
					R.string.tx_exp, R.string.desc, 14, screen, this);
			CyanXApp.addCheckBoxPref("key_dev_notif", false, R.string.tx_exp,
					R.string.enab, R.string.disab, screen, this);
			CyanXApp.addCheckBoxPref("key_debug", false, R.string.tx_exp,
					R.string.enab, R.string.disab, screen, this);

			// No string resource names these rows, so their titles are set as text.
			eventNamePref = (EditTextPref) screen.findPreference("key_ev_name");
			eventNamePref.setTitle("Event name");
			screen.findPreference("key_dev_notif").setTitle("Developer notifications");
			screen.findPreference("key_debug").setTitle("Debug mode");
			eventNamePref.setOnPreferenceChangeListener(new ExpEventChangeListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			final Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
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
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			final Intent intent = new Intent(this, Launch.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			finish();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
