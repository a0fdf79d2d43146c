package com.solvirix.cyanx.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;
import com.solvirix.cyanx.utils.SettingsBackupTask;

/**
 * The settings hub: a pager over the SettingsPagerAdapter pages. Page 0 mirrors page 7 and page 8
 * mirrors page 1, so reaching either end jumps to its twin without animation. Every settings
 * screen comes back here with CLEAR_TOP, some with the extra "index" naming the page to show.
 */
public class Launch extends SherlockFragmentActivity {

	ViewPager pager;
	int scrollState = ViewPager.SCROLL_STATE_IDLE;

	// CyanXApp broadcasts these while a background job (backup, restore, update check) runs.
	private final BroadcastReceiver progressReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setSupportProgressBarIndeterminateVisibility("com.solvirix.cyanx.lock.PROGBAR_ON".equals(intent.getAction()));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setSupportProgressBarIndeterminateVisibility(false);
		// The first start writes the defaults; every later one fills in those still missing. Both
		// store the installed version code.
		CyanXApp app = (CyanXApp) getApplication();
		if (app.isFirstInstall()) {
			CyanXApp.clearFirstInstall();
			app.writeDefaultPrefs();
		} else {
			app.resetPrefsToDefaults();
		}
		saveVersionName();

		final String info = getString(R.string.tx_info);
		final String settings = getString(R.string.lock_screen);
		final String[] titles = { info, settings, getString(R.string.title_inv_lock), getString(R.string.notify),
				getString(R.string.gps_loc), getString(R.string.exp_sett), getString(R.string.txt_menu_share_via), info, settings };

		pager = new ViewPager(this);
		pager.setAdapter(new SettingsPagerAdapter(this, titles));
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A jump without animation selects the page while the pager is idle.
				if (scrollState == ViewPager.SCROLL_STATE_IDLE)
					wrapAround(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				scrollState = state;
				if (state == ViewPager.SCROLL_STATE_IDLE)
					wrapAround(pager.getCurrentItem());
			}
		});
		setContentView(pager);
		pager.setCurrentItem(getIntent().getIntExtra("index", 1), false);
		// The pager starts on page 0, so "index" 0 selects nothing and needs the jump here.
		wrapAround(pager.getCurrentItem());

		IntentFilter filter = new IntentFilter("com.solvirix.cyanx.lock.PROGBAR_ON");
		filter.addAction("com.solvirix.cyanx.lock.PROGBAR_OFF");
		registerReceiver(progressReceiver, filter);
	}

	final void wrapAround(int position) {
		if (position == 0)
			pager.setCurrentItem(7, false);
		else if (position == 8)
			pager.setCurrentItem(1, false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the hub (not just opening a settings screen over it) backs the settings up when
		// the user chose "Always Auto-backup on exit".
		if (isFinishing() && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("key_autoBackup", false))
			new SettingsBackupTask(getApplicationContext()).execute("AutoExport");
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(progressReceiver);
		super.onDestroy();
	}

	// The changelog and the version row show the installed version name; the update check
	// compares the offered beta with the installed version code.
	private void saveVersionName() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			prefs.edit().putString("key_versionName", info.versionName).commit();
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
