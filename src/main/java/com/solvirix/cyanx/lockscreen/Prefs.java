/*
 * Runs the lock screen's main settings screen and its action bar controls. onCreate loads the
 * settings XML and runs startup checks: screen size, status bar height, changelog, first-install
 * defaults and expiry. It then points each top-level entry at its sub-screen activity and gates
 * the locator screen behind a code compared after a short progress dialog. The start item requests
 * device admin and then starts CyanXService, while stop reverses that and cancels the
 * notifications. The overflow dialog's update button reads a version number, downloads an APK
 * through DownloadFileAsync, checks its signature and opens the installer. Those paths share
 * settings, LoadingDialog and titleProgress.
 */
package com.solvirix.cyanx.lockscreen;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.prefs.BehPrefs;
import com.solvirix.cyanx.prefs.BgPrefs;
import com.solvirix.cyanx.prefs.ColPrefs;
import com.solvirix.cyanx.prefs.GpsPrefs;
import com.solvirix.cyanx.prefs.HomeWidgetPrefs;
import com.solvirix.cyanx.prefs.LockPrefs;
import com.solvirix.cyanx.prefs.ShortPrefs;
import com.solvirix.cyanx.prefs.SounPrefs;
import com.solvirix.cyanx.prefs.StatbPrefs;
import com.solvirix.cyanx.prefs.TxtPrefs;
import com.solvirix.cyanx.prefs.WidgPrefs;
import com.solvirix.cyanx.user.About;
import com.solvirix.cyanx.user.Changelog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.acra.ErrorReporter;

/**
 * Listens for default SharedPreferences changes. The listener is registered in onCreate and
 * onResume and unregistered in onPause, onStop and onDestroy, so summaries refresh only while the
 * screen is in front.
 */
public class Prefs extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private final String TAG = "CyanX Prefs";

	public static String SERVICE_STARTED;

	/**
	 * Holds the installed versionCode, which showChangelog writes after showing the changelog. The
	 * update check reads it as its baseline, so a server number is compared against the version
	 * last seen here, 0 if none was saved.
	 */
	private static final String VERSION_KEY = "version_number";

	/**
	 * Top-level entries found by the keys pref_screen_1 to pref_screen_9; key numbers, icon
	 * layouts and target activities do not line up one-to-one (pref_screen_1 opens LockPrefs with
	 * ic_pref_2).
	 */
	Preference prefUnlockScr;
	Preference prefGeneralScr;
	Preference prefStatusbarScr;
	Preference prefBackgroundScr;
	Preference prefWidgetsScr;
	Preference prefCustShortcScr;
	Preference prefTextScr;
	Preference prefColorsScr;
	Preference prefSoundsScr;

	Preference serviceStatePreference;
	Preference serviceOptionsPreference;

	Preference prefEnableLock;
	Preference aboutPref;

	/**
	 * Set to the Application in onCreate's preference loop; getPreference, setPreference,
	 * clearAllPreferences and the update button's online check all read it, so they need that loop
	 * to have run at least once.
	 */
	Context ctx;

	protected int resultCode;

	ListPreference prefAnimation;
	ListPreference prefTimeOut;
	ListPreference prefOrientation;
	ListPreference prefLockOptions;

	ListPreference prefSmsShortcut;
	ListPreference prefSmsShortcutIcon;

	ListPreference prefMailShortcut;
	ListPreference prefMailShortcutIcon;

	ListPreference prefPhoneShortcutIcon;

	ListPreference prefCustomPhone;
	ListPreference prefCustomSms;
	ListPreference prefCustomMail;

	EditTextPreference password;
	EditTextPreference prefCustMessage;

	CheckBoxPreference prefCustomBg;

	Preference prefRestoreSettings;
	Preference prefOnclickUnlock;
	
	/**
	 * Key of the EditTextPreference whose typed text dismissProgressDialog compares with the
	 * stored code under key_new_gps_enter_code.
	 */
	public static final String KEY_GPS_ENTER_LOCATOR_PREFS = "key_gps_locator_prefs";
	Preference prefLockWidget;
	/**
	 * Default SharedPreferences; assigned in onCreate before showChangelog and getFirstInstall
	 * read it, and reassigned to the same default file by detectStatusbarHeight and
	 * loadPreferences.
	 */
	SharedPreferences settings;

	/** Shared preference stuff. */
	public static final String KEY_LOCKSCREEN_HOMESCREEN_WIDGETS_BATT = "key_pref_category_homescreen_widgets_batt";

	public static boolean hide_alert_dialog_homescreen_widget = false;
	public static final String LOG_TAG = "Downloading...";
	/**
	 * One reference shared by the password check, the update check and DownloadFileAsync; each
	 * flow replaces it with a new dialog, so dismiss calls act on whichever dialog was shown last.
	 */
	ProgressDialog LoadingDialog = null;
	/**
	 * Used first as the progress dialog's message; DownloadFileAsync then reuses it for the last
	 * published percentage, which onPostExecute parses with Integer.valueOf.
	 */
	String titleProgress = "";
	int index;
	String val;
	public static final String KEY_PREF_CATEGORY_GENERAL_SETTINGS = "pref_category_general_settings";
	public static final String KEY_CUSTOM_APP_ACTIVITY = "pref_lockscreen_custom_app_activity";
	public static final String KEY_STATUSBAR_HEIGHT = "stat_bar_height";
	
	public static final String KEY_GPS_ENTER_CODE = "CyanXLockGpslocator";
	
	CheckBox cb;
	ComponentName component;
	/**
	 * Root for downloads: the update directory is created as rootDir plus "/update_CyanXLock", and
	 * the APK is written there under fileName, the same path onPostExecute rebuilds by hand.
	 */
	File rootDir = Environment.getExternalStorageDirectory();
	/**
	 * Must stay equal to the name onPostExecute appends when it locates the downloaded APK.
	 */
	public String fileName = "CyanXLock.apk";
	/**
	 * fileURL is the APK source read in doInBackground; txtURL is read by the update button, which
	 * parses its first line as an int version number.
	 */
	public String fileURL = "http://updates.example/CyanXLockUpdate/CyanXLock.apk";
	public String txtURL = "http://updates.example/CyanXLockUpdate/update.txt";
	
	public static boolean hideStartButton = false;
    /**
     * Cancelled in stopApp and getPrefVisibility; NotificationManager.cancel only removes a
     * notification this app posted with the same id.
     */
    private int MY_STATUSBAR_NOTIFICATION_ID = 2234;
    private int MY_SCREEN_ON_NOTIFICATION_ID = 2235;
    
    /**
     * Filled in onPrepareOptionsMenu and null until the menu is first prepared; getActionButtons
     * runs from onResume too, and its catch absorbs a failure while they are null.
     */
    MenuItem itemStop, itemStart;
    
    // ####################################################
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {				
		// Adds the start, stop and more items; which of start and stop is shown is decided
		// afterwards in onPrepareOptionsMenu.
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);				
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // Failures here go to ACRA silently and onCreate carries on to the loop below. settings
        // must be assigned before showChangelog and getFirstInstall, which read it, and
        // checkExpire may open a dialog and broadcast an unlock.
        try {
	       	ActionBar ab = getSupportActionBar();		    	        
	       	ab.setDisplayHomeAsUpEnabled(false);	       	
	       	ab.setTitle("CyanX Lock");	       	
	       	addPreferencesFromResource(R.xml.settings);

			settings = PreferenceManager.getDefaultSharedPreferences(this);		
	
			PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
					
			// A screen narrower than 480 and shorter than 800 pixels gets a warning dialog; the
			// status bar height is stored 250 ms later, after layout.
			detectScreenSize();
			detectStatusbarHeight();
			showChangelog();			
			getFirstInstall();
			checkExpire();
			// remove the statusBar icon when CyanX SERVICE is not running		       
			((CyanXApp) getApplication()).unlockSTATUSBAR();
		
        }catch (Exception e) {e.printStackTrace();ErrorReporter.getInstance().handleSilentException(e);}

		// go through the preferences and add the default summaries
		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			// Only initSummary uses i; the lookups and listeners after it repeat on every pass
			// with the same result as a single pass. findPreference searches the whole hierarchy,
			// so keys nested in categories are found. With no top-level preferences nothing below
			// runs and ctx stays null.
			initSummary(getPreferenceScreen().getPreference(i));
						
			PreferenceScreen screen = getPreferenceScreen();
			ctx = this.getApplication();			
			getPreferenceScreen().getSharedPreferences()
					.registerOnSharedPreferenceChangeListener(this);

			getPrefVisibility();

			// attach icons to the top-level sub-screen entries
			prefUnlockScr = screen.findPreference("pref_screen_1");
			// The widget layout slot carries each entry's icon; findPreference returns null for an
			// unknown key, so renaming a key in the XML breaks this chain.
			prefUnlockScr.setWidgetLayoutResource(R.layout.ic_pref_2);
			prefGeneralScr = screen.findPreference("pref_screen_2");
			prefGeneralScr.setWidgetLayoutResource(R.layout.ic_pref_1);
			prefStatusbarScr = screen.findPreference("pref_screen_3");
			prefStatusbarScr.setWidgetLayoutResource(R.layout.ic_pref_3);
			prefBackgroundScr = screen.findPreference("pref_screen_4");
			prefBackgroundScr.setWidgetLayoutResource(R.layout.ic_pref_4);
			prefWidgetsScr = screen.findPreference("pref_screen_5");
			prefWidgetsScr.setWidgetLayoutResource(R.layout.ic_pref_5);
			prefCustShortcScr = screen.findPreference("pref_screen_6");
			prefCustShortcScr.setWidgetLayoutResource(R.layout.ic_pref_6);
			prefTextScr = screen.findPreference("pref_screen_7");
			prefTextScr.setWidgetLayoutResource(R.layout.ic_pref_7);
			prefColorsScr = screen.findPreference("pref_screen_8");
			prefColorsScr.setWidgetLayoutResource(R.layout.ic_pref_8);
			prefSoundsScr = screen.findPreference("pref_screen_9");
			prefSoundsScr.setWidgetLayoutResource(R.layout.ic_pref_9);
											
			prefAnimation = ((ListPreference) screen.findPreference("animation_lockscreen"));
			prefOrientation = ((ListPreference) screen.findPreference("orientation_lockscreen"));
			prefLockOptions = ((ListPreference) screen.findPreference("lockscreen_unlock_options"));
			password = ((EditTextPreference) screen.findPreference("password"));
			prefOnclickUnlock = screen.findPreference("lockscreen_onclick_unlock");
			prefCustMessage = ((EditTextPreference) screen.findPreference("custom_message"));			
			
		    EditTextPreference prefGps = ((EditTextPreference) screen.findPreference("key_gps_locator_prefs"));
	        
			prefGps.setWidgetLayoutResource(R.layout.ic_pref_10);
	        
			// lock-unlock
			prefUnlockScr.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					
					startActivity(new Intent(Prefs.this, LockPrefs.class));
					overridePendingTransition(R.anim.push_right_in, 0);

					return true;
				}

			});
			// behavior
			prefGeneralScr.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Prefs.this, BehPrefs.class));
					overridePendingTransition(R.anim.push_right_in, 0);
					return true;
				}
			});

			// statusbar
			prefStatusbarScr.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					Intent intent = new Intent(Prefs.this,
							StatbPrefs.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in, 0);
					return true;
				}

			});
			// bg
			prefBackgroundScr.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Prefs.this, BgPrefs.class));
					overridePendingTransition(R.anim.push_right_in, 0);
					return true;
				}
			});
			// widget
			prefWidgetsScr.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Prefs.this, WidgPrefs.class));
					overridePendingTransition(R.anim.push_right_in, 0);
					return true;
				}
			});
			// shortcuts
			prefCustShortcScr.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				// The shortcuts entry calls CyanXApp.updateSCREEN before ShortPrefs opens.
				public boolean onPreferenceClick(Preference preference) {
					((CyanXApp) getApplication()).updateSCREEN();
					startActivity(new Intent(Prefs.this, ShortPrefs.class));
					overridePendingTransition(R.anim.push_right_in, 0);
					return true;
				}
			});
			// texts
			prefTextScr.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Prefs.this, TxtPrefs.class));
					overridePendingTransition(R.anim.push_right_in, 0);
					return true;
				}
			});

			// colors
			prefColorsScr.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Prefs.this, ColPrefs.class));
					overridePendingTransition(R.anim.push_right_in, 0);
					return true;
				}
			});

			// sounds
			prefSoundsScr.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Prefs.this, SounPrefs.class));
					overridePendingTransition(R.anim.push_right_in, 0);
					return true;
				}
			});
			// Homescreen Battery Widget options
			prefLockWidget = screen.findPreference("key_home_widget_prefs");			
			prefLockWidget.setWidgetLayoutResource(R.layout.ic_pref_home_widget);
			prefLockWidget.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				public boolean onPreferenceClick(Preference preference) {
					startActivity(new Intent(Prefs.this, HomeWidgetPrefs.class));
					overridePendingTransition(R.anim.push_right_in, 0);
					return true;
				}
			});
				
			// verify the entered password
			prefGps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				// Returning true lets the typed text be stored, so when dismissProgressDialog runs
				// 450 ms later getText already returns the new entry.
				@Override
				public boolean onPreferenceChange(Preference arg0, Object arg1) {		
					showProgressDialog();
					return true;
				}
			});
			
			// clear PasswordText
			prefGps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				// Empties the dialog's input field, so a previously entered code is not shown and
				// must be typed again.
				@Override
				public boolean onPreferenceClick(Preference preferenceClick) {
					prefGps.getEditText().setText("");
					return true;
				}
			});
					
		} // end for loop
	}

	/**
	 * Shows an indeterminate dialog and posts dismissProgressDialog 450 ms later on this thread's
	 * Handler; the code check itself happens in that delayed call.
	 */
	private void showProgressDialog() {
		setSupportProgressBarIndeterminateVisibility(true);
		titleProgress = "Verifying Password...";
		LoadingDialog = ProgressDialog.show(Prefs.this, "", ""
				+ titleProgress.toString(), true);
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {public void run() { dismissProgressDialog();}}, 450L);
	}

	// method to dismiss the ProgressDialog...
	private void dismissProgressDialog() 
	{		
		// 1. check if the entered text matches the stored code
		String activPW = settings.getString("key_new_gps_enter_code", null);
		EditTextPreference prefGps = ((EditTextPreference) findPreference(KEY_GPS_ENTER_LOCATOR_PREFS));
		if(prefGps.getText().toString().equalsIgnoreCase(activPW)){			
			startActivity(new Intent(Prefs.this, GpsPrefs.class));
			overridePendingTransition(R.anim.push_right_in, 0);
			
		}else {
			Toast.makeText(getBaseContext(), "Sorry, Password not correct!", Toast.LENGTH_SHORT).show();			
		};
					
		// Runs after both outcomes, so the dialog and the action bar spinner close whether or not
		// GpsPrefs opened.
		try{
			// 2. dismiss the dialog
			setSupportProgressBarIndeterminateVisibility(false);
			if (LoadingDialog != null){LoadingDialog.hide(); LoadingDialog.dismiss();}
		}catch(Exception e){e.printStackTrace();}
	}

	// warns when a known interfering lock app is running
	private void detectBadACTIVITY() {

		// Scans the running processes and warns when one matches a fixed process name.
		// String.matches treats that name as a regular expression, so its dots match any
		// character. Any failure, such as a null process list, is only printed.
		try {
			ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			List< ActivityManager.RunningAppProcessInfo > activityes = manager.getRunningAppProcesses();

			for (int i = 0; i < activityes.size(); ++i) {

				if (utils.DEBUG)Log.e("CYANX detecs APP: " + i, activityes.get(i).processName);
				
				if ("tv.marinelli.android.HiddenLock".matches(activityes.get(i).processName)) {
					android.os.Process.getUidForName("tv.marinelli.android.HiddenLock");
					Toast.makeText(this,"We detected: HIDDEN LOCK\n\nThis app could interfere with CyanX Lock, please consider to pause it!",Toast.LENGTH_LONG).show();
				}
			}

		} catch (Exception e) {e.printStackTrace();}
	}

	public void updateCyanXSCREEN() {
	}

	// a) check if we have to ask the administrator permissions first
	public void enableAdmin() {

		// Build levels up to ECLAIR_MR1 (API 7) start the service directly. Later levels open
		// AdminPermissionSet with request code 18, and onActivityResult starts the service when it
		// returns.
		try {
			// API 7 and lower: no device admin, start the service directly
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1) {
				startService(new Intent(this, CyanXService.class));
			}
			// otherwise request the device admin permission first
			else {				
				Intent myIntent = new Intent(Prefs.this,AdminPermissionSet.class);
				startActivityForResult(myIntent, 18);
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	// b) start the service once the device admin request returns
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 18 || requestCode != 18) {
		try {			
			// Starting the service is deferred to here on API 8 and later; sendUnlockIntents
			// follows the start.
			startService(new Intent(this, CyanXService.class));			
			((CyanXApp) getApplication()).sendUnlockIntents();
			
			}catch (Exception e) {e.printStackTrace();}
		}
	}

	/**
	 * Runs from the action bar start item; enableAdmin either starts the service or opens the
	 * admin request, and the rest of the method runs right away without waiting for that screen.
	 */
	public void startApp() 
	{
		try {					
			// check if we have userpermissions to START
			enableAdmin();
			
			// show the update notification
		    String title =" Starting CyanX Lock...";							
		    // commit() writes synchronously, so the title is already stored when showUpdateNotice
		    // runs.
		    settings.edit().putString("myUpdatePrefs", title.toString()).commit();
		    ((CyanXApp) getApplication()).showUpdateNotice();  
			
			TextView textViewEnable = new TextView(
					getApplicationContext());
			textViewEnable
					.setBackgroundColor(R.color.background_dark_semi_transparent);
			textViewEnable.setTextColor(Color.CYAN);
			textViewEnable.setShadowLayer(2, 2, 2,
					android.graphics.Color.BLACK);
			textViewEnable.setTextSize(16f);
			textViewEnable.setTypeface(null, Typeface.BOLD);
			textViewEnable.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			textViewEnable.setPadding(0, 10, 0, 10);
			textViewEnable.setText(R.string.txt_cl_enabled);

			// A custom-view Toast: the styled TextView above replaces the default toast layout,
			// and FILL_HORIZONTAL stretches it across the screen.
			Toast toastViewEnable = new Toast(getApplicationContext());
			toastViewEnable.setDuration(Toast.LENGTH_SHORT);
			toastViewEnable.setGravity(Gravity.FILL_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
			toastViewEnable.setView(textViewEnable);
			toastViewEnable.show();
			
			// The process scan runs 2.5 s after start on the main thread, after the service has
			// been asked to start.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			public void run() {
				detectBadACTIVITY();					
			}
			},2500L);
				
		} catch (Exception e) {e.printStackTrace();}

	}

	// DISABLE CYANX LOCK SCREEN!
	private void stopApp() {
		// The order is: status bar unlock, admin removal, notification cancels, both services
		// stopped, cache cleared, toast. Then key_clear_cached_process (true when unset) picks
		// restartToHome over a plain finish.
		try {
			((CyanXApp) Prefs.this.getApplication()).unlockSTATUSBAR();
			
			removeDeviceAdmin();
			
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);			
			// removes the CYANX msg from Statusbar
			notificationManager.cancel(MY_STATUSBAR_NOTIFICATION_ID);
			notificationManager.cancel(MY_SCREEN_ON_NOTIFICATION_ID);	
			
			// stop the lock services
			getApplicationContext().stopService(new Intent(this, CyanXService.class));
			getApplicationContext().stopService(new Intent(this, CyanXScreenService.class));					
			
			CyanXApp.clearCacheDir(getApplicationContext());									
			
			// Show toast message
			TextView textViewDis = new TextView(getApplicationContext());
			textViewDis.setBackgroundColor(R.color.background_dark_semi_transparent);
			textViewDis.setTextColor(Color.CYAN);
			textViewDis.setShadowLayer(2, 2, 2, android.graphics.Color.BLACK);
			textViewDis.setTextSize(16f);
			textViewDis.setTypeface(null, Typeface.BOLD);
			textViewDis.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			textViewDis.setPadding(0, 10, 0, 10);
			textViewDis.setText(R.string.txt_cl_disabled);

			Toast toastViewDis = new Toast(getApplicationContext());
			toastViewDis.setDuration(Toast.LENGTH_SHORT);
			toastViewDis.setGravity(Gravity.FILL_HORIZONTAL|Gravity.CENTER_VERTICAL, 0, 0);
			toastViewDis.setView(textViewDis);
			toastViewDis.show();					
						
			// check preference, first clean CPU and MEMORY from process
			if ( settings.getBoolean("key_clear_cached_process", true)) {		
				((CyanXApp) getApplication()).restartToHome();
			}else{finish();}

		} catch (Exception e) {e.printStackTrace();}
	}

	// removes CyanX Lock as device admin
	private void removeDeviceAdmin() {
		// key_device_admin defaults to true, so removal is tried unless that box was cleared. A
		// failure only logs and asks the user to remove the admin in system settings.
		try {
			// only when device admin is enabled in settings
			if (settings.getBoolean("key_device_admin", true)) {				
			// Get SystemService
			ComponentName mAdminReceiver = new ComponentName(getApplicationContext(), AdminReceiver.class);
			DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
			mDPM.removeActiveAdmin(mAdminReceiver);
			}
		} catch (Exception e) {
			
			Log.e(TAG, "RemoveDeviceAdmin");
			Toast.makeText(Prefs.this.getBaseContext(),"Ooops, you do not have permissions to remove DeviceAdmin from code. Please uncheck manually in your Location Security Settings.",Toast.LENGTH_LONG).show();
		}
	}
	
	// Method to check Service is Running or Not!
	private boolean isServiceRunning(){
		boolean blResult;
	    // Compares each running service's class name with a fully qualified string literal, so
	    // renaming or moving CyanXService needs this literal changed too. When the service is not
	    // found it also calls unlockSTATUSBAR, so each menu preparation and onResume does that
	    // while the service is stopped.
	    ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager
	             .getRunningServices(Integer.MAX_VALUE)) {
	        if ("com.solvirix.cyanx.lockscreen.CyanXService".equals(service.service
	                .getClassName())) {
	        	Toast.makeText(this, "Service is running",Toast.LENGTH_SHORT);
	        	blResult=true;
	        	return blResult;
	        }
	    }
	  	    
	    Toast.makeText(this, "Service is Not running",Toast.LENGTH_SHORT);
	    // remove the CYLOCK statusBar icon when CYLOCK SERVICE is not running		       
		((CyanXApp) getApplication()).unlockSTATUSBAR();
		
	    blResult=false;
	    return blResult;
	}

	
	private void getActionButtons(){		
		// Exactly one of start and stop is visible and enabled: stop while CyanXService runs,
		// start otherwise.
		try {
			// check if CyanX Service is running, in this case hide start Button and show stop button
			if (isServiceRunning()){
				itemStop.setEnabled(true).setVisible(true);
				itemStart.setEnabled(false).setVisible(false);
				
			}else {
				if(itemStop != null){
					itemStop.setEnabled(false).setVisible(false);
					itemStart.setEnabled(true).setVisible(true);
				}
			}
		} catch (Exception e) {e.printStackTrace();}
	}
			
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {	
		// show either the start or the stop button
		 itemStart = menu.findItem(R.id.ab_main_start);
	     itemStop = menu.findItem(R.id.ab_main_stop);
	     getActionButtons();
	    
	     return super.onPrepareOptionsMenu(menu);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
	    switch (item.getItemId()) {	    
	
	    	case android.R.id.home:
	    		// go to the home screen
	    		Intent upIntent = new Intent(Intent.ACTION_MAIN);
	    		upIntent.addCategory(Intent.CATEGORY_HOME);
	    		upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		startActivity(upIntent);
	    		overridePendingTransition(R.anim.push_right_in, 0);
	    		finish();
	    	 	return true;

	        case R.id.ab_main_more:	        
	        	try {
	        	// The open animation is set on the window attributes before show(). After 4.5 s a
	        	// delayed dismiss swaps in push_left_out; each button below also dismisses, and
	        	// dismissing an already closed dialog does nothing.
	        	final Dialog d = new Dialog(this,R.style.DialogCustom);	
	        	// 1.hide Status Bar, 2. style Animation
	        	d.getWindow().getAttributes().windowAnimations = R.style.DialogCustomAnimation;
				d.requestWindowFeature(Window.FEATURE_NO_TITLE);
				d.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
								
	        	d.setContentView(R.layout.bar_dialog);	        	
	        	d.show();
	        	
			    Handler handler = new Handler();
			    handler.postDelayed(new Runnable() {public void run() {
			    	// set the ANIMATION on dismiss
			    	d.getWindow().getAttributes().windowAnimations = R.anim.push_left_out;	
			    	d.dismiss();					
			    	}},	4500L);
			    
			    //close
			    LinearLayout closell = (LinearLayout) d.findViewById(R.id.bar1_close_btn);	    
				closell.setClickable(true);
				closell.setOnClickListener(new View.OnClickListener() {						
					public void onClick(View viewc) {						
						d.dismiss();
					}
				});		
				
				//about
				LinearLayout aboutll = (LinearLayout) d.findViewById(R.id.bar1_about_btn);		
				aboutll.setClickable(true);
				aboutll.setOnClickListener(new View.OnClickListener(){					
					public void onClick(View viewa) {
						startActivity(new Intent(Prefs.this,
								About.class));
						overridePendingTransition(R.anim.push_right_in, 0);
						d.dismiss();
					}
				});
				
				//share
				LinearLayout sharell = (LinearLayout) d.findViewById(R.id.bar1_share_btn);		
				sharell.setClickable(true);
				sharell.setOnClickListener(new View.OnClickListener(){					
					public void onClick(View views) {
						// Opens a chooser for any app that accepts plain text, with a fixed
						// subject and share text.
						Intent sharingIntent = new Intent(Intent.ACTION_SEND);
						sharingIntent.setType("text/plain");
						String shareBody = "http://share.example/CyanXLock";
						sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Take a look at CyanX Lock!");						
						sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
						startActivity(Intent.createChooser(sharingIntent, "Share via..."));
						overridePendingTransition(R.anim.push_right_in, 0);
						d.dismiss();
					}
				});
				
				//get more
				LinearLayout morell = (LinearLayout) d.findViewById(R.id.bar1_get_more_btn);		
				morell.setClickable(true);
				morell.setOnClickListener(new View.OnClickListener(){					
					public void onClick(View viewg) {
						Intent intent = new Intent(Intent.ACTION_VIEW)
					        .setData(Uri.parse("market://search?q=pub:sample_dev"));
						startActivity(intent);					        								
						overridePendingTransition(R.anim.push_right_in, 0);
						d.dismiss();
					}
				});
				
				//twitter
				LinearLayout twitterll = (LinearLayout) d.findViewById(R.id.bar1_twitter_btn);		
				twitterll.setClickable(true);
				twitterll.setOnClickListener(new View.OnClickListener(){					
					public void onClick(View viewt) {
						Intent intent = new Intent(Intent.ACTION_VIEW)
				        .setData(Uri.parse("http://twitter.com/sample_dev"));
						startActivity(intent);	
						overridePendingTransition(R.anim.push_right_in, 0);
						d.dismiss();
					}
				});
				
				//report bug
				LinearLayout reportll = (LinearLayout) d.findViewById(R.id.bar1_report_btn);		
				reportll.setClickable(true);
				reportll.setOnClickListener(new View.OnClickListener(){					
					public void onClick(View viewr) {
						// The message/rfc822 type limits the chooser to email apps; recipient,
						// subject and body come from fixed values and string resources.
						Intent i1 = new Intent(Intent.ACTION_SEND);
						i1.setType("message/rfc822");
						i1.putExtra(Intent.EXTRA_EMAIL,new String[] { "sample_dev@mail.example" });
						i1.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.txt_cl_report));
										
						i1.putExtra(Intent.EXTRA_TEXT, getString(R.string.txt_cl_report_inp));
						startActivity(Intent.createChooser(i1,"Select email application!"));
						
						overridePendingTransition(R.anim.push_right_in, 0);
						d.dismiss();
					}
				});					
				
				//changelog
				LinearLayout changelogll = (LinearLayout) d.findViewById(R.id.bar1_changelog_btn);		
				changelogll.setClickable(true);
				changelogll.setOnClickListener(new View.OnClickListener(){					
					public void onClick(View viewCh) {
						startActivity(new Intent(Prefs.this,
								Changelog.class));
						overridePendingTransition(R.anim.push_right_in, 0);
						d.dismiss();
					}
				});
				
				//update
				LinearLayout updatell = (LinearLayout) d.findViewById(R.id.bar1_update_btn);		
				updatell.setClickable(true);
				updatell.setOnClickListener(new View.OnClickListener(){
					public void onClick(View viewu) {
						// control connection state
						if( CyanXStatus.getInstance(ctx).isOnline(ctx) == true){	
							setSupportProgressBarIndeterminateVisibility(true);
							titleProgress = "Check for update...";
							LoadingDialog = ProgressDialog.show(Prefs.this, "", ""
									+ titleProgress.toString(), true);
							
							// Captured before the thread starts, so the comparison uses the
							// version stored when the button was pressed.
							final int savedVersionNumber = settings.getInt(VERSION_KEY, 0);
							// Android forbids network access on the UI thread, so the read runs on
							// its own thread and the answer goes back to the UI thread.
							new Thread(new Runnable() {
								public void run() {
							// myNum stays 0 when the URL is malformed or the read fails, and 0 is
							// never greater than a stored version, so those cases end in "No
							// update available."
							int myNum = 0;
							try {
								URL url = new URL(txtURL);
								BufferedReader in = new BufferedReader(
										new InputStreamReader(url.openStream()));
								String strUpdate = in.readLine();
								in.close();
								myNum = Integer.parseInt(strUpdate);
									} catch (MalformedURLException e) {} catch (IOException e) {}
							final int updateNumber = myNum;
							runOnUiThread(new Runnable() {
								public void run() {
										LoadingDialog.dismiss();
									// A server line of "13" against a stored 12 starts the
									// download; "12" or less shows the toast.
									if (updateNumber > savedVersionNumber) {
									// 1.create directory									
										checkAndCreateDirectory("/update_CyanXLock");
									// 2.download .apk
										new DownloadFileAsync().execute(fileURL);
									} else {
										Toast t = Toast.makeText(Prefs.this, "No update available.",8000);
										t.show();
									}
								}
							});
								}
							}).start();
						}else{
							Toast t = Toast.makeText(Prefs.this, "Ooops, you have no Internet Connection !",8000);
							t.show();
						}
					}
				});	        		               
	        	return true;

	        } catch (Exception e) { e.printStackTrace(); }
	        // on failure continue with starting the lock
	        	        	        
	    	case R.id.ab_main_start:		
		    		try{
		    		startApp();
		    		hideStartButton = true;
		    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    			VersionHelper.refreshActionBarMenu(this);
			 				}
		    		return true;
		    		}catch (Exception e) {e.printStackTrace();}
	    			
	    	case R.id.ab_main_stop:
		    		try{
		    		stopApp();
		    		hideStartButton = false;	
		    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		    			VersionHelper.refreshActionBarMenu(this);
			 				}
		    		return true;
	    		}catch (Exception e) {e.printStackTrace();}	    		

	    	default:
	            return false;	   	    	
		}
	}

	/** Download Update file. */
	class DownloadFileAsync extends AsyncTask  < String, String, String  >{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			setSupportProgressBarIndeterminateVisibility(true);
			titleProgress = "Please wait, downloading update...";
			LoadingDialog = ProgressDialog.show(Prefs.this, "", ""+ titleProgress.toString(), true);
			// From here titleProgress holds the percentage, 0 until doInBackground publishes one.
			titleProgress = "0";
			LoadingDialog.setCancelable(true);
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				// The aurl argument is not read; the address always comes from fileURL.
				URL u = new URL(fileURL);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(false);
				c.connect();
				// getContentLength returns -1 when the server sends no length, which selects the
				// no-percentage path below.
				int lenghtOfFile = c.getContentLength();
				FileOutputStream f = new FileOutputStream(new File(rootDir+ "/update_CyanXLock/", fileName));						
				InputStream in = c.getInputStream();				
				byte[] buffer = new byte[1024];
				int len1 = 0;
				long total = 0;
				// read returns -1 at end of stream, ending the loop; each chunk is counted before
				// it is written.
				while ((len1 = in.read(buffer)) > 0) {
					total += len1;
					if (lenghtOfFile > 0) {
						// total is a long, so total * 100 does not overflow for large files: 512
						// of 2048 bytes gives 51200 / 2048 = 25. Only a complete download reaches
						// exactly 100.
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					}
					f.write(buffer, 0, len1);
				}
				f.close();
				// With no announced length, "100" is published once the stream ends, so any
				// completed read counts as complete.
				if (lenghtOfFile <= 0) {
					publishProgress("100");
				}
				LoadingDialog.dismiss();

			} catch (Exception e) {
				// On an exception titleProgress keeps its last published value, normally below
				// 100, so no install is offered.
				Log.d(LOG_TAG, e.getMessage());
			}
			return null;
		}

		/**
		 * Published values are queued on the main thread ahead of the result, so onPostExecute
		 * sees the last one stored here.
		 */
		protected void onProgressUpdate(String... progress) {
			Log.d(LOG_TAG, progress[0]);
			titleProgress = progress[0];
		}

		@Override
		protected void onPostExecute(String progress) {	
			LoadingDialog.dismiss();
			// titleProgress holds the last percentage published by doInBackground, or 0; only an
			// exact 100 leads to the install, which needs every byte of the announced
			// Content-Length, or the whole stream when no length is announced, to have arrived.
			if (Integer.valueOf(titleProgress) < 100) {
				Toast.makeText(Prefs.this, "Nothing to update...",Toast.LENGTH_SHORT ).show();
			}
			if (Integer.valueOf(titleProgress) == 100) {
				// Rebuilt from the same external storage root, directory and file name that
				// doInBackground wrote to.
				File apk = new File(Environment
						.getExternalStorageDirectory() + "/update_CyanXLock/" + "CyanXLock.apk");
				if (!hasSameSignature(apk)) {
					Toast.makeText(Prefs.this, "Nothing to update...",Toast.LENGTH_SHORT ).show();
					return;
				}
				Toast.makeText(Prefs.this, "Download done, installing update...", Toast.LENGTH_LONG ).show();			
				// The package-archive MIME type hands the file to the system installer; the user
				// still confirms the install there.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(apk),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
		}
	}

	// the update must be this package, signed with the same certificates as the installed app
	private boolean hasSameSignature(File apk) {
		// getPackageArchiveInfo parses the downloaded APK and returns null when it cannot. The
		// archive must declare this app's package name and carry signatures equal, element by
		// element and in order, to the installed ones. Any exception also counts as a mismatch.
		try {
			PackageManager pm = getPackageManager();
			PackageInfo update = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo current = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (update == null || update.signatures == null || update.signatures.length == 0
					|| !getPackageName().equals(update.packageName)) {
				return false;
			}
			return Arrays.equals(update.signatures, current.signatures);
		} catch (Exception e) {
			return false;
		}
	}

	public void checkAndCreateDirectory(String dirName) {
		// dirName is appended directly to the storage root, so it must start with "/"; the result
		// of mkdirs is not checked.
		File new_dir = new File(rootDir + dirName);
		if (!new_dir.exists()) {
			new_dir.mkdirs();
		}
	}

	/** Check program expire. */
	private void checkExpire() {
		// MILLISECOND is not set and keeps the current instant's value. The check runs on every
		// onCreate.
		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MONTH, 4);
		calendar.set(Calendar.YEAR, 2012);
		calendar.set(Calendar.DAY_OF_MONTH, 30);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// Calendar expires = hardcoded date beyond which CyanX Lock will stop
		// running
		
		long expires = calendar.getTimeInMillis();
		long now = System.currentTimeMillis();
		if (expires < now) {
			// After expiry the dialog opens and an ACTION_UNLOCK broadcast is sent, each time the
			// screen is created.
			expireDIALOG();
			// force USER UNLOCK
			Intent unLOCK = new Intent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK");
			sendBroadcast(unLOCK);
		}
	}

	private void expireDIALOG() {

		// The only button closes the dialog, then after 350 ms opens the home screen and finishes
		// this activity.
		final AlertDialog alertDialog = new AlertDialog.Builder(Prefs.this).create();
		alertDialog.setIcon(R.drawable.ic_dialog_pos);
		alertDialog.setTitle(getResources().getText(R.string.tx_user_title_expire));
		alertDialog.setMessage(getResources().getText(R.string.tx_user_title_expire_message));
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources()
				.getText(R.string.tx_user_title_expire),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();

						final Handler handler = new Handler();
						handler.postDelayed(new Runnable() {

							public void run() {
								// bring us back to home screen
								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_HOME);
								startActivity(intent);
								finish();

							}

						}, 350L);
					}
				});
		alertDialog.show();
	}

	public void setPreference(String key, String value) {
		// Goes through ctx, so it needs onCreate's loop to have set it; commit() writes
		// synchronously.
		final SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
		SharedPreferences.Editor edit = settings.edit();
		editor.putString(key, value);
		edit.commit();
	}

	public void clearAllPreferences() {		
		SharedPreferences settings = PreferenceManager
				.getDefaultSharedPreferences(ctx);
		SharedPreferences.Editor editor = settings.edit();
		editor.clear();
	}

	public String getPreference(String key) {
		// Returns "" for a missing key.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(ctx);
		return settings.getString(key, "");
	}

	private void setSummaries() 
	{
		// Called from onSharedPreferenceChanged and onResume. It replaces the locator entry's
		// summary with a fixed resource string, overriding the typed text that updatePrefSummary
		// would show.
		try {
		getPrefVisibility();
		EditTextPreference editTextPref = (EditTextPreference) findPreference(KEY_GPS_ENTER_LOCATOR_PREFS);
		String summary = getResources().getString(R.string.summary_enter_prefs_locator);		
		editTextPref.setSummary(summary);
			
		}catch(Exception e){e.printStackTrace(); ErrorReporter.getInstance().handleSilentException(e);}
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		// Let's do something a preference value changes
		Preference screen = findPreference(key);

		if (screen instanceof IntentPreferenceScreen) {
			IntentPreferenceScreen intentPref = (IntentPreferenceScreen) screen;
			// Set the summary text to the uri describing the intent we'll launch
			screen.setSummary(intentPref.getSummary());
		}

		setSummaries();
	}

	protected void getPrefVisibility() {
		// When lockscreen_statusbar_icon is true (false when unset), the status bar notification
		// is cancelled on every call, from onCreate's loop, onResume and setSummaries.
		boolean enabledisableSTATUSBAR = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("lockscreen_statusbar_icon", false);
		if(enabledisableSTATUSBAR==true){
			// removes the CYLOCK statusBar icon			       
			NotificationManager nManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
	    	nManager.cancel(MY_STATUSBAR_NOTIFICATION_ID);
		}				
	}

	private void detectScreenSize() 
    {
         // The pixel sizes follow the current orientation, so the check differs between portrait
         // and landscape.
         final DisplayMetrics dm = getResources().getDisplayMetrics();
         final int wPix=dm.widthPixels;
         final int hPix=dm.heightPixels;
         
         // Both sizes must be under the limits: 320x480 warns, while 480x800 and 320x854 do not.
         // Agreeing keeps the screen open; declining finishes it.
         if( (wPix < 480) && (hPix < 800)){
        	 // show dialog
        	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	 builder.setTitle("Attention!")
        	       .setIcon(R.drawable.ic_dialog_neg)
        	       .setMessage(R.string.txt_mess_screen_too_small)
        	       .setPositiveButton("I agreee",
        	            new DialogInterface.OnClickListener()
        	            {
        	               public void onClick(DialogInterface dialog, int whichButton)
        	               {        	                   
        	               }
        	            })
        	           .setNegativeButton("No, thanks",
        	            new DialogInterface.OnClickListener()
        	            {
        	              public void onClick(DialogInterface dialog, int whichButton)
        	               {
        	            	//User pressed Cancel Button
        	            	 finish();
        	           }
        	         }).show();         	             	 
         }        
    }
	
	
	// stores the status bar height once the window has been laid out
	 private void detectStatusbarHeight() {	 
		  
		  // The read is posted 250 ms later so the window has been laid out when the frame is
		  // measured. Only the status bar height is stored, as defSTATUSBAR; the title bar height
		  // is just logged.
		  final android.os.Handler handler = new android.os.Handler();
		    handler.postDelayed(new Runnable() {
		      public void run() {
		  
		   Rect rectgle= new Rect();
		   Window window= getWindow();
		    window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
		    int StatusBarHeight= rectgle.top;
		    int contentViewTop= window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
		    int TitleBarHeight= contentViewTop - StatusBarHeight; 
		     
		    settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		    SharedPreferences.Editor edit = settings.edit();
		    edit.putInt("defSTATUSBAR", StatusBarHeight);
		    edit.commit();

		    if (utils.DEBUG) Log.i(TAG, "StatusBar Height= " + StatusBarHeight + " , TitleBar Height = " + TitleBarHeight);
		   }
		}, 250L);
	 }
	 
	/** Shows the changelog. */
	private void showChangelog() 
	{		
		// If the package lookup fails, currentVersionNumber stays 0 and nothing is shown. On a
		// fresh install the stored 0 is below a versionCode of 5, so the dialog opens and 5 is
		// saved, and later launches skip it until the versionCode grows.
		int currentVersionNumber=0;
		int savedVersionNumber = settings.getInt(VERSION_KEY, 0);
		try
		{
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			
			// getting app version
			currentVersionNumber = pi.versionCode;
			
		} catch (Exception e) {}
		
		// check if newer version appeared
		if (currentVersionNumber > savedVersionNumber) 
		{
			// show "What's new" dialog
			showWhatsNewDialog();
			// save new version number to preferences
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt(VERSION_KEY, currentVersionNumber);			
			editor.commit();
		}		
	}
	
	/** Show the changelog dialog. */
	private void showWhatsNewDialog() 
	{		
		// The dialog's content comes entirely from the changelog_view layout; OK only closes it.
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.changelog_view, null);
						
    	new AlertDialog.Builder(this)
            .setTitle(R.string.whatsnew_txt)            
            .setView(view)            
			.setNegativeButton("OK", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					dialog.dismiss();					
				}
			})            	
			.show();		
	}
	
	/** Check first installtion. */
	 private void getFirstInstall() 
	 {
      	 // On first install CyanXApp writes its own defaults. Other launches go to
      	 // loadPreferences, which only fills missing keys from the sub-screen XMLs.
      	 if (((CyanXApp) this.getApplication()).isFirstInstall()) {
    		 // set run to true
    		 CyanXApp.clearFirstInstall();
    		 // restore settings on first Installation!!!
    		 ((CyanXApp) this.getApplication()).writeDefaultPrefs();  
    		 Toast.makeText(this,"First Installation...", Toast.LENGTH_LONG );
    		 
 		}else {        		              
 		 loadPreferences();
 	        
 	        Toast.makeText(this,"...this is the case other than first run...", Toast.LENGTH_LONG );
 			} 

    }
	
	/** Writes the default values of all preference screens. */
	 private void loadPreferences() {
        
	 		// With readAgain false, setDefaultValues never overwrites a value the user already
	 		// changed, so running this on every launch keeps stored settings.
	 		settings = PreferenceManager.getDefaultSharedPreferences(this);             	 	        
	 	
			// Lockscreen Settings
	 	   PreferenceManager.setDefaultValues(this, R.xml.lock_prefs, false);	    
	    	 		
			// Widget Settings
	 	   PreferenceManager.setDefaultValues(this, R.xml.widg_prefs, false);
		    
			// General Settings
	 	   PreferenceManager.setDefaultValues(this, R.xml.beh_prefs, false);	
			
			// Background Settings
	 	   PreferenceManager.setDefaultValues(this, R.xml.bg_prefs, false);
			
	 		// Colors Settings
	 		 PreferenceManager.setDefaultValues(this, R.xml.col_prefs, false);
			
			// Lockscreen Gesture Settings
	 		 PreferenceManager.setDefaultValues(this, R.xml.gest_prefs, false);
	 		  	     
			// Widget Settings
	 		 PreferenceManager.setDefaultValues(this, R.xml.home_widget_prefs, false);
				    
			// Shortcuts Settings
	 		 PreferenceManager.setDefaultValues(this, R.xml.short_prefs, false);
						    
			// Sound Settings
	 		 PreferenceManager.setDefaultValues(this, R.xml.soun_prefs, false);	
							
			// Statusbar Settings
	 		 PreferenceManager.setDefaultValues(this, R.xml.statb_prefs, false);
				     					    
			// Text Settings
	 		 PreferenceManager.setDefaultValues(this, R.xml.txt_prefs, false);		
    }
	
	
	@Override
	protected void onResume() {
		// Re-registers the listener removed in onPause and refreshes everything that may have
		// changed on the sub-screens or in the service state while this screen was hidden.
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		getPrefVisibility();
		setSummaries();
		getActionButtons();
		detectStatusbarHeight();
				
	}

	protected void onDestroy() {
		// Unregisters before super.onDestroy, then calls unlockSTATUSBAR as the last step.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();	
		// remove the statusBar icon when CyanX SERVICE is not running		       
		((CyanXApp) Prefs.this.getApplication()).unlockSTATUSBAR();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);		
	}
	
	@Override
	protected void onStop() {		
		super.onStop();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);		
	}

	private void initSummary(Preference p) {
		// Recurses only into PreferenceCategory. A nested PreferenceScreen goes to
		// updatePrefSummary, which changes only list and text entries.
		if (p instanceof PreferenceCategory) {
			PreferenceCategory pCat = (PreferenceCategory) p;
			for (int i = 0; i < pCat.getPreferenceCount(); i++) {
				initSummary(pCat.getPreference(i));
			}
		} else {
			updatePrefSummary(p);
		}

	}

	private void updatePrefSummary(Preference p) {
		// A list entry shows the label of its current value: values "0","1" with labels
		// "Portrait","Landscape" and value "1" show "Landscape", or no summary if the value is not
		// in the list. A text entry shows its raw text.
		if (p instanceof ListPreference) {
			ListPreference listPref = (ListPreference) p;
			p.setSummary(listPref.getEntry());
		}
		if (p instanceof EditTextPreference) {
			EditTextPreference editTextPref = (EditTextPreference) p;
			p.setSummary(editTextPref.getText());
		}
	}

	// the back key returns to the home screen
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first down event is tracked and consumed; key repeats from holding Back go to
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// track the event so that onKeyUp can handle it
			event.startTracking();
			return true;
		} else{ return super.onKeyDown(keyCode, event);}		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A tracked, uncancelled Back release opens the home screen with CLEAR_TOP and finishes
		// this activity instead of the normal back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			finish();
			return true;
		} else
			return super.onKeyUp(keyCode, event);
	}

}
