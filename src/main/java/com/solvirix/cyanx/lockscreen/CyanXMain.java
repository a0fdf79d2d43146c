/*
 * Launcher activity that switches the lock screen service on or off according to the
 * default-preferences key "key_start_app", which reads as true when missing. On creation it
 * applies preference defaults, writes a fixed set of lock-screen flags on a first run only, and
 * then calls setAppState. Enabling schedules CyanXService every ten minutes, shows a toast and an
 * ongoing notification, and requests device-admin rights through AdminPermissionSet, whose result
 * disables the keyguard and closes this activity. Disabling cancels the alarm, removes admin
 * rights, stops the service, clears the notification and kills the process a second later.
 */
package com.solvirix.cyanx.lockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.bugsense.trace.BugSenseHandler;

import java.util.List;

public class CyanXMain extends Activity {
	/**
	 * Private preferences file that the shown code uses only for the "firstrun" marker, separate
	 * from the default preferences that hold the lock-screen settings.
	 */
	public static final String PREFS_NAME = "MyPrefsFile1";
	private AlarmManager am;
	 boolean firstTime;
	private PendingIntent mAlarmSender;
	private TextView textViewEnable;
	private Toast toastViewEnable;
	public boolean wasEnableAdmin = true;
	/**
	 * Request code of the service PendingIntent. The enable and disable paths must use the same
	 * value, or cancel() would not match the repeating alarm.
	 */
	private int REQ_CODE = 91617066;
	/**
	 * Notification id posted by displayNotification and cancelled by the disable path of
	 * setAppState, so the two must agree.
	 */
	private int MY_STATUSBAR_NOTIFICATION_ID = 2234;
	public static final String KEY_MAIN_LAYOUT_CHANGE = "change_main_layout";
	private Handler mHandler;
	int number = 0;
	private NotificationManager nManager;
	/**
	 * Holds the default preferences after a first run and PREFS_NAME otherwise, because onCreate
	 * reassigns it. removeBView reads "statusbar_expand" from whichever file it holds.
	 */
	private SharedPreferences settings;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(null);
		// readAgain is false, so the XML defaults are applied only if they were never applied
		// before, and existing user values are kept.
		PreferenceManager.setDefaultValues(this, R.xml.settings, false);
		settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setContentView(R.layout.main);
		BugSenseHandler.setup(getApplicationContext(),"YOUR_BUGSENSE_API_KEY");

		// ---- Set Defaults ----
		settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// A missing marker reads as false, so a fresh install or cleared data counts as a first
		// run.
		boolean firstrun = settings.getBoolean("firstrun", false);
				if (firstrun == false) {
					
					 // The marker is committed before the defaults are written, so if writing them
					 // throws, the next launch does not retry them.
					 SharedPreferences.Editor editor = settings.edit();
					 editor.putBoolean("firstrun", true);
					 editor.commit();
					overridePendingTransition(R.anim.fade, 0);
				}
				if (firstrun == false) {

					// Switches back to the default preferences, so the flags below land where
					// CyanXScreenReceiver and the call listener read them.
					settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
   	     	
				try {
					// Each flag is committed on its own editor, one synchronous write per key.
					// These values overwrite any defaults applied from R.xml.settings above.
					settings.edit().putBoolean("lockscreen_onclick_unlock", false).commit();
					settings.edit().putBoolean("lockscreen_home_unlock", false).commit();
					settings.edit().putBoolean("show_lockscreen_carousel", false).commit();
					
				
					settings.edit().putBoolean("show_lockscreen_time", true).commit();
					settings.edit().putBoolean("show_lockscreen_date", true).commit();
					settings.edit().putBoolean("show_lockscreen_alarm", false).commit();
					settings.edit().putBoolean("show_lockscreen_battery", false).commit();
					settings.edit().putBoolean("show_lockscreen_custom_message_text", true).commit();
					settings.edit().putBoolean("show_lockscreen_phone", false).commit();
					settings.edit().putBoolean("show_lockscreen_gmail", false).commit();
					settings.edit().putBoolean("show_lockscreen_message", false).commit();
					
		     	     	    					
					settings.edit().putBoolean("lockscreen_vibrate", true).commit();
					
					settings.edit().putBoolean("pref_unlock_option", false).commit();
					settings.edit().putBoolean("show_lockscreen_xwidget", false).commit();
					settings.edit().putBoolean("pref_shake_unlock_option", false).commit();
					settings.edit().putBoolean("enable_superlock", false).commit();
					settings.edit().putBoolean("show_lockscreen_custom_message_text", true).commit();
					settings.edit().putBoolean("start_at_boot", true).commit();
					settings.edit().putBoolean("lockscreen_sound", false).commit();
					settings.edit().putBoolean("power_connected", false).commit();
					settings.edit().putBoolean("power_connected_wake_lock", false).commit();
					settings.edit().putBoolean("call_end_screen", false).commit();
					settings.edit().putBoolean("lockscreen_statusbar", false).commit();
					settings.edit().putBoolean("lockscreen_statusbar_icon", true).commit();
					settings.edit().putBoolean("statusbar_pop", true).commit();
					settings.edit().putBoolean("statusbar_expand", false).commit();
					settings.edit().putBoolean("lockscreen_wallpaper_bg_key", false).commit();
					settings.edit().putBoolean("lockscreen_bg_key", false).commit();
					settings.edit().putBoolean("enable_lock_screen", true).commit();
					settings.edit().putBoolean("show_lockscreen_carrier", false).commit();
					
					settings.edit().putBoolean("key_sound_lock_2_none", true).commit();
					settings.edit().putBoolean("key_sound_build_in_unlock_2", true).commit();

				} catch (Exception e) {
					System.out.print("Except. caught: Prefs-run.1.Time ()");
				}
				}
			
		setAppState();
	}
	
	
	 /**
	  * Searches up to 1024 running tasks for the first one whose base activity belongs to this
	  * package. It returns true if that task holds exactly one activity or if no such task is
	  * found. For example, a matching task with two activities gives false.
	  */
	 private boolean needStartApp(){
	        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	        List<ActivityManager.RunningTaskInfo> mRunningTasksInfo = mActivityManager.getRunningTasks(1024);
	        boolean needStart = true;
	        if(!mRunningTasksInfo.isEmpty()){
	            String ourAppPackageName = getPackageName();
	            int size = mRunningTasksInfo.size();
	            for (int i = 0; i < size; i++) {
	                ActivityManager.RunningTaskInfo mTaskInfo = mRunningTasksInfo.get(i);
	                if (ourAppPackageName.equals(mTaskInfo.baseActivity.getPackageName())){
	                    needStart = mTaskInfo.numActivities == 1;
	                    break;                    
	                }
	            }
	        }
	        return needStart;
	    } 
	
	/**
	 * Reads "key_start_app" from default preferences, defaulting to true, and takes either the
	 * enable path or the disable path. Both paths show a horizontally filled toast with a cyan
	 * label.
	 */
	private void setAppState() {

		boolean start_app;
       
		start_app = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("key_start_app", true);
		if (start_app == true) {

			am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
			Intent service = new Intent(getApplicationContext(),
					CyanXService.class);
			
			// With flags 0, getService returns an existing equal PendingIntent if there is one and
			// otherwise creates a new one.
			mAlarmSender =  PendingIntent.getService(getApplicationContext(), REQ_CODE, service, 0);		

			textViewEnable = new TextView(getApplicationContext());
			textViewEnable.setBackgroundColor(R.color.background_dark_semi_transparent);
			textViewEnable.setTextColor(Color.CYAN);
			textViewEnable.setShadowLayer(2, 2, 2, Color.BLACK);

			textViewEnable.setTextSize(16);

			textViewEnable.setGravity(Gravity.CENTER);
			textViewEnable.setPadding(0, 10, 0, 10);
			textViewEnable.setText(R.string.txt_cl_enabled);

			toastViewEnable = new Toast(getApplicationContext());
			toastViewEnable.setDuration(Toast.LENGTH_SHORT);
			toastViewEnable.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			toastViewEnable.setView(textViewEnable);
			toastViewEnable.show();

			// This local variable shadows the firstTime field. The first run fires at once, at the
			// current elapsed time.
			long firstTime = SystemClock.elapsedRealtime();

			// ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the
			// device. 600000 ms gives 10 minutes between starts of CyanXService.
			am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					firstTime, 600000, mAlarmSender);

			// enableAdmin starts another activity for result, and the notification is posted right
			// after without waiting for that result.
			enableAdmin();
			displayNotification();

		} else {
			TextView textViewDis = new TextView(getApplicationContext());
			textViewDis.setBackgroundColor(R.color.background_dark_semi_transparent);
			textViewDis.setTextColor(Color.CYAN);
			textViewDis.setShadowLayer(2, 2, 2, Color.BLACK);

			textViewDis.setTextSize(16);
			textViewDis.setGravity(Gravity.CENTER);
			textViewDis.setPadding(0, 10, 0, 10);
			textViewDis.setText(R.string.txt_cl_disabled);

			Toast toastViewDis = new Toast(getApplicationContext());
			toastViewDis.setDuration(Toast.LENGTH_SHORT);
			toastViewDis.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			toastViewDis.setView(textViewDis);
			toastViewDis.show();

			// the alarm may have been scheduled by an earlier process
			if (am == null) {
				am = (AlarmManager) this.getSystemService(ALARM_SERVICE);
				// Rebuilds the same request code and service intent as the enable path, so
				// cancel() matches the alarm scheduled there.
				mAlarmSender = PendingIntent.getService(getApplicationContext(), REQ_CODE,
						new Intent(getApplicationContext(), CyanXService.class), 0);
			}
			am.cancel(mAlarmSender);
			disableAdmin();

			stopService(new Intent(getApplicationContext(), CyanXService.class));

			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancel(MY_STATUSBAR_NOTIFICATION_ID);

			mHandler = new Handler();
			Runnable rH = new Runnable() {
				@Override
				public void run() {
					// Ends the whole process, including any service still running in it.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			};
			// The Runnable is posted with a 1000 ms delay on this thread, so setResult and
			// finish() below run first.
			mHandler.postDelayed(rH, 1000);

			Intent intent = new Intent();
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			setResult(RESULT_OK, intent);
			finish();

		}
			
	}
	
	/**
	 * Posts an ongoing notification under MY_STATUSBAR_NOTIFICATION_ID. FLAG_NO_CLEAR keeps a
	 * user's clear-all from removing it, so the disable path of setAppState cancels it by id. Any
	 * exception is swallowed silently.
	 */
	protected void displayNotification() {
        
		try {

       	nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			 Notification mNotification = new Notification(R.drawable.ic_status_b,"CyanX Lock", System.currentTimeMillis());
			mNotification.number = number;
		     mNotification.setLatestEventInfo(getApplication(), "CyanX Lock",
					"CyanX Lock is enabled", PendingIntent
							.getActivity(getApplicationContext(), 0, new Intent(),
									0));
		     mNotification.flags = Notification.FLAG_NO_CLEAR;
			  nManager.notify(MY_STATUSBAR_NOTIFICATION_ID, mNotification);
	
          
        } catch (Exception e) {

          }
	}
	
	/**
	 * Inflates R.menu.settings_screen_menu into the given menu and returns true so the menu is
	 * shown.
	 */
	public boolean FragmentonCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.settings_screen_menu, menu);
		return true;
	}

	/**
	 * Dispatches on the item id. It returns true for the five handled ids and false for any other.
	 * The more and twitter items open view intents, report opens a chooser for an email send
	 * intent, and about and changelog only set a transition animation.
	 */
	public boolean FragmentonOptionsItemSelected(MenuItem item) {

		boolean result = true;

		if (item.getItemId() == R.id.about) {
					overridePendingTransition(R.anim.fade, R.anim.zoom_exit);
		} else if (item.getItemId() == R.id.more) {
					Intent intent = new Intent(Intent.ACTION_VIEW)

			.setData(Uri.parse("market://search?q=pub:exampledev"));
					startActivity(intent);
					overridePendingTransition(R.anim.fade, 0);
		} else if (item.getItemId() == R.id.twitter) {
					Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("http://twitter.com/exampledev"));
					startActivity(intent);
					overridePendingTransition(R.anim.fade, 0);
		} else if (item.getItemId() == R.id.changelog) {
			overridePendingTransition(R.anim.fade, 0);
		} else if (item.getItemId() == R.id.report) {
					Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
					emailIntent.setType("message/rfc822");
					emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@dev.example" });
					emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,getString(R.string.txt_cl_report));
					emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getString(R.string.txt_cl_report_inp));
	        		startActivity(Intent.createChooser(emailIntent, "Select email application!"));
		} else {
			result = false;
		}

		return result;
	}

	
	/**
	 * Sends the "detached_screen_intent" action to CyanXService; startService creates the service
	 * first if it is not running. Exceptions are printed to standard output.
	 */
	private void removeBView() {
		try {
			
		
			boolean statusbar_expand;
			
			statusbar_expand = settings.getBoolean("statusbar_expand", false);
			if (statusbar_expand == true) {
		
			}

			Intent myIntent = new Intent(getApplicationContext(),
					CyanXService.class);
			myIntent.setAction("detached_screen_intent");
			
			startService(myIntent);
		}
			catch (Exception e) {
				
				System.out.print("Except. caught: removeBView()");	
			}
		
			
	}
    
	@Override
	public void onResume() {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// finish() only schedules closing the activity, so removeBView and super.onResume still
		// run during a call.
		if (tm.getCallState() != TelephonyManager.CALL_STATE_IDLE) {
			finish();
		}

		removeBView();
		
		super.onResume();
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
	
	}

	/**
	 * Marks admin as requested and opens AdminPermissionSet with request code 18, which
	 * onActivityResult checks.
	 */
	public void enableAdmin() {
		wasEnableAdmin = true;

		Intent myIntent = new Intent(this.getApplicationContext(),
				AdminPermissionSet.class);
		startActivityForResult(myIntent, 18);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The keyguard is disabled for code 18 whatever resultCode is, so this happens even if the
		// admin request was refused.
		if (requestCode == 18) {
			KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock lock1 = keyguardManager
					.newKeyguardLock("CyanX Lock");
			lock1.disableKeyguard();

			try {
				finish();
			}
			catch (Exception e) {
				System.out.print("Except. caught: onActivityResult-hide()");
			}
		}

	}

	/**
	 * Removes AdminReceiver from the active device admins. The disable path of setAppState calls
	 * it after the alarm is cancelled.
	 */
	private void disableAdmin() {
		ComponentName mAdminReceiver = new ComponentName(
				getApplicationContext(), AdminReceiver.class);
		DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		mDPM.removeActiveAdmin(mAdminReceiver);
	}

}
