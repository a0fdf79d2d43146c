/*
 * Application-wide hub for the lock-screen app. onCreate records the display size, turns on
 * StrictMode in debug builds, starts ACRA crash reporting and then publishes the static instance
 * that other components use. Most other methods are thin wrappers that Activities and Services
 * call to send the app's broadcasts, start services, unlock or collapse the status bar, refresh
 * the home-screen widget, or release bitmaps and drawables. Settings live in the default-named
 * shared preferences file returned by getSharedPrefs, and writeDefaultPrefs and
 * resetPrefsToDefaults fill the settings through PrefsHelper. The static add*Pref helpers append
 * preference entries to a PreferenceScreen for settings Activities, and each one swallows its own
 * failure so one bad entry does not stop the rest of the screen.
 */
package com.solvirix.cyanx.lockscreen;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.solvirix.cyanx.guard.UpdateService;
import com.solvirix.cyanx.prefs.Base64Util;
import com.solvirix.cyanx.prefs.CheckBoxPref;
import com.solvirix.cyanx.prefs.EditTextPref;
import com.solvirix.cyanx.prefs.ImageListPref;
import com.solvirix.cyanx.prefs.ListPref;
import com.solvirix.cyanx.prefs.MultiListPref;
import com.solvirix.cyanx.prefs.Pref;
import com.solvirix.cyanx.prefs.PrefsCategory;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.prefs.SeekBarPreference;
import com.solvirix.cyanx.prefs.color.ColorPickerPreference;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.WidgetIcons;

import java.io.File;
import java.lang.reflect.Method;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;

/************************************************************
*															
*	Application singleton holding shared state, default		
*	preferences and helper methods used by other Activities	
*	and Services.											
*															
*************************************************************/

@org.acra.annotation.ReportsCrashes(
  resToastText = R.string.acra_txt,
  customReportContent = {
      ReportField.APP_VERSION_NAME,
      ReportField.APP_VERSION_CODE,
      ReportField.PHONE_MODEL,
      ReportField.BRAND,
      ReportField.ANDROID_VERSION,
      ReportField.CUSTOM_DATA,
      ReportField.IS_SILENT,
      ReportField.STACK_TRACE,
      ReportField.DISPLAY,
      ReportField.USER_COMMENT,
      ReportField.USER_EMAIL,
      ReportField.DEVICE_ID,
      ReportField.SHARED_PREFERENCES
      },
  formKey = "YOUR_ACRA_FORM_KEY",
  mode = ReportingInteractionMode.DIALOG,
  resDialogCommentPrompt = R.string.acra_dlg_comm,
  resDialogEmailPrompt = R.string.acra_dlg_email,
  resDialogIcon = R.drawable.ic_menu_bug, //icon
  resDialogOkToast = R.string.txt_thanks,
  resDialogText = R.string.acra_dlg_txt,
  resDialogTitle = R.string.acra_dlg_tit
  )


public class CyanXApp extends Application  {

	// Log tag passed to the DebugLog calls in this class; it is the simple class name, "CyanXApp".
	static final String TAG = CyanXApp.class.getSimpleName();
	
	// Fixed request code for the widget button's PendingIntent in refreshWidget. Because the code
	// and Intent stay the same on every refresh, each new PendingIntent replaces the earlier one
	// instead of adding another.
	private int requestCode = 2085851700;

	// Five public scratch strings shared through the singleton. They can be read directly and are
	// written through setBufferA to setBufferE. They live only in memory, so a new process starts
	// them empty again.
	public String bufferA = "";
	public String bufferB = "";
	public String bufferC = "";
	public String bufferD = "";
	public String bufferE = "";

	// In-memory lock flag behind getScreenLocked and setScreenLocked. It is never persisted, so it
	// reads false again after the process restarts.
	public boolean screenLocked = false;

	// Assigned near the end of onCreate, after ACRA has started. Before that point it is null, and
	// it stays null if an exception in onCreate skips the assignment.
	public static CyanXApp instance = null;


	// Cached Build.VERSION.SDK_INT, compared against by closeStatusbar, cancelRecApps and the
	// AsyncTask helpers; onCreate reads Build directly instead.
	public final int sdkVersion = Build.VERSION.SDK_INT;
		
	// Runs once per process, before any Activity, Service or receiver of the app is created. The
	// display-size write uses commit(), so it is on disk before the rest of start-up continues.
	@Override
	public void onCreate() {
		super.onCreate();
		// The custom background's square crop (BgPrefs) and DraggableBackgroundView read these.
		getSharedPrefs().edit().putInt("key_defW", getResources().getDisplayMetrics().widthPixels)
				.putInt("key_defH", getResources().getDisplayMetrics().heightPixels).commit();
		

		// The AsyncTask class load, ACRA start-up, instance assignment and crash handler all share
		// this one try. Class.forName initialises AsyncTask on the main thread, so its static
		// internals are created there before any worker thread can touch the class first. Any
		// exception is printed, and every later step in the block, including the instance
		// assignment, is skipped.
		try {
			if (DebugLog.enabled) {
				// StrictMode exists only from API 9 (GINGERBREAD), hence the guard.
				// enableStrictMode also checks DebugLog.enabled again by itself.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					enableStrictMode();
				}
				// StrictModeRunnable is posted only from SDK 16 (JELLY_BEAN); on older levels only
				// enableStrictMode runs.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					Handler h = new Handler();
					// The Handler is created on the main thread in onCreate, so StrictModeRunnable
					// runs on the main looper ahead of any messages already queued.
					h.postAtFrontOfQueue(new StrictModeRunnable(this));
				}
			}
			// Force class load
			Class.forName("android.os.AsyncTask");
			// The following line triggers the initialization of ACRA
			  ACRA.init(this);
			  // After ACRA.init, this asks ACRA to handle reports left from an earlier run, before
			  // the app's own crash handler is installed below.
			  ACRA.getErrorReporter().checkReportsOnApplicationStart();
			        

				instance = this;
				// installCrashHandler replaces whichever default uncaught-exception handler is in
				// effect at this moment, so it must come after ACRA.init to take over from any
				// handler that call set.
				installCrashHandler();
				
				}
		catch (ClassNotFoundException e) {
			// ClassNotFoundException can only come from Class.forName above. Both catch blocks
			// only print the stack trace.
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
	}

	// Reads the file named <package>_preferences, the same name the framework's default shared
	// preferences use, so settings screens and this getter see one store. MODE_MULTI_PROCESS makes
	// each call check the file for changes written by another process of the app, so an instance
	// held for a long time can miss such changes.
	public final SharedPreferences getSharedPrefs() {
		return getApplicationContext().getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
	}
	
	
	// Static so it can run without the singleton. If the runtime refuses with a SecurityException,
	// the error is logged and the previous handler stays in place.
	public static void installCrashHandler() {
		try {
			Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
		} catch (SecurityException e) {
			DebugLog.logError(TAG, "Could not set the Default Uncaught Exception Handler", e);
			e.printStackTrace();
		}
	}
	

	// Both policies enable every check StrictMode offers and only log violations (penaltyLog)
	// instead of crashing. They are set only when DebugLog.enabled is true, even if a caller skips
	// that check. The thread policy applies to the calling thread, which is the main thread when
	// onCreate calls it.
	public static void enableStrictMode() {
		if (DebugLog.enabled) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
		}
	}

	// Returns true when key_firstInstall has never been written. A fresh install or cleared app
	// data therefore counts as a first install until clearFirstInstall stores false.
	public final boolean isFirstInstall() {
		return getSharedPrefs().getBoolean("key_firstInstall", true);
	}

	// Writes through PrefsHelper rather than getSharedPrefs; isFirstInstall reads the same key
	// back.
	public static void clearFirstInstall() {
		PrefsHelper.setBoolean("key_firstInstall", false);
	}

	// Sends three fire-and-forget signals to another lock-screen app's actions: an Activity start,
	// a service start and a broadcast. An Application context has no task, so the Activity start
	// needs FLAG_ACTIVITY_NEW_TASK. All three share one try with an empty catch. If the first
	// startActivity throws, for example ActivityNotFoundException when nothing handles that
	// action, the service and broadcast steps are skipped with no trace.
	public final void sendUnlockIntents() {
		try {
			// *****clear action to WidgetLocker Pro
			Intent myUnlockOne = new Intent("com.teslacoilsw.widgetlocker.UNLOCK");
			myUnlockOne.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(myUnlockOne);
			
			Intent myUnlockTwo = new Intent("com.teslacoilsw.widgetlocker.DISABLE");
			startService(myUnlockTwo);

			
			// *****NoLockScreen
			Intent iClear = new Intent("org.jraf.android.nolock.ACTION_LOCKED");
			this.sendBroadcast(iClear);			

		}
		catch (Exception ex) {
		}
	}


	// Brings up the launcher and then kills this process, which ends every Activity and Service
	// running in it, so on success the caller never gets control back. The home Intent is started
	// before killProcess because nothing after the kill runs. The two gc calls only request a
	// collection beforehand.
	public final void restartToHome(){
		try {
			Runtime.getRuntime().gc();
			System.gc();
			Intent iHome = new Intent(Intent.ACTION_MAIN);
			iHome.addCategory(Intent.CATEGORY_HOME);
			iHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(iHome);		
			android.os.Process.killProcess(android.os.Process.myPid());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


    // Starts or stops a repeating CYANX_REFRESH_ON broadcast. Both branches build the
    // PendingIntent with the same action, request code 0 and no flags, so cancel matches the one
    // that was passed to setRepeating. ELAPSED_REALTIME alarms do not wake a sleeping device; they
    // are delivered when it next wakes.
    public final void setRefreshAlarm(boolean startIt) {
        AlarmManager myAlarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        Intent iAlarm = new Intent("CYANX_REFRESH_ON");
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, iAlarm, 0);

        // The first firing is 5 s from now, then every 5 s. Called at elapsedRealtime 100000 ms,
        // it fires near 105000, 110000 and 115000 ms, and so on. From API 19 repeating alarms are
        // inexact, so these times are approximate there.
        long startTime = SystemClock.elapsedRealtime() + 5 * 1000;

        long mainIntervalTime = 5 * 1000;

        if (startIt) {
            myAlarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME, startTime, mainIntervalTime, pi);
        } else {
            myAlarmMgr.cancel(pi);
        }
    }

    // Upper-case alias that only forwards to unlockStatusbar.
    public final void unlockSTATUSBAR() { unlockStatusbar(); }

    // Sends the app's ACTION_STATUSBAR_UNLOCK broadcast for whichever receiver registers for it.
    // If logging or sending throws, the catch sends the same broadcast once more.
    public final void unlockStatusbar() {
		try {
			Intent iStatBarUnlock = new Intent("com.solvirix.cyanx.lockscreen.ACTION_STATUSBAR_UNLOCK");
			sendBroadcast(iStatBarUnlock);
			DebugLog.logInfo(TAG, "unlockSTATUSBAR");
		}
		catch (Exception e) {
			e.printStackTrace();
			Intent iStatBarUnlock = new Intent("com.solvirix.cyanx.lockscreen.ACTION_STATUSBAR_UNLOCK");
			sendBroadcast(iStatBarUnlock);
		}
	}
		
	// Collapse the status bar panel via reflection
	public void closeStatusbar() {
		// Collapses the notification shade through the hidden StatusBarManager class found by
		// reflection, with the object returned for the "statusbar" system service as the call
		// target. A failure at any step, such as the class or method being absent on a platform
		// build, is printed and the call has no effect.
		try {
			Object service;				
			String statusbarService = "statusbar";
			String methodToCall = "collapsePanels";
			
			// The method name depends on the platform level. On SDK 16 (JELLY_BEAN) or lower it is
			// collapse, and from SDK 17 it is collapsePanels. For example, SDK 16 calls collapse()
			// and SDK 19 calls collapsePanels().
			if (sdkVersion <= Build.VERSION_CODES.JELLY_BEAN) {
				methodToCall = "collapse";
			}
			
			// If the service lookup returns null, invoking the instance method below throws, and
			// the generic catch prints the error.
			service = getSystemService(statusbarService);
			Class<?> statusbarManager = Class.forName("android.app.StatusBarManager");
			Method collapse = statusbarManager.getMethod(methodToCall);
			// getMethod only finds public members, so setAccessible is applied to a public method
			// of a class the SDK hides, right before it is invoked.
			collapse.setAccessible(true);
			collapse.invoke(service);
		}
		catch (ClassNotFoundException fnfe) {
			fnfe.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	// CLOSE Recent app if open
	public void cancelRecApps(){
		// Runs only on SDK 16 and above; on older levels the method returns without doing
		// anything.
		try {
			if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
				// Gets the raw status-bar binder from the hidden ServiceManager; getService is
				// static, so the target object passed to invoke is ignored. The Binder interface
				// named by the binder's descriptor is then loaded. Its first nested class is used
				// for asInterface, which turns the binder into a callable proxy, and
				// cancelPreloadRecentApps is invoked on that proxy.
				Class serviceManagerClass = Class.forName("android.os.ServiceManager");
				Method getService = serviceManagerClass.getMethod("getService", String.class);
				Object retbinder = getService.invoke(serviceManagerClass, "statusbar");

				// A null binder makes this line throw NullPointerException, which the generic
				// catch prints. A RemoteException from getInterfaceDescriptor is swallowed with no
				// output.
				Class statusbarClass = Class.forName(((IBinder) retbinder).getInterfaceDescriptor());
				Class statusbarNestedClasses[] = statusbarClass.getClasses();
				Object statusbarObject = statusbarNestedClasses[0].getMethod("asInterface", IBinder.class).invoke(null, new Object[] { retbinder });
				Method cancelPreloadRecentApps = statusbarClass.getMethod("cancelPreloadRecentApps");
				cancelPreloadRecentApps.setAccessible(true);
				cancelPreloadRecentApps.invoke(statusbarObject);
			}
		}
		catch (RemoteException rex) {
			
		}
		catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}	
	}

	
	// Sends ACTION_UNLOCK_HB only while ScreenState reports the screen on. If that check throws,
	// the catch sends the broadcast anyway, so an error is treated as screen on.
	public final void unlockHeartbeat() {
	    try {
	    	if (ScreenState.isScreenOn()) {
				Intent iUnlockHB = new Intent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK_HB");
				sendBroadcast(iUnlockHB);
	    	}
	    }
	    catch (Exception ex) {
	    	Intent iUnlockHB = new Intent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK_HB");
			sendBroadcast(iUnlockHB);
			ex.printStackTrace();
	    }
	}	
	
	
	// Stores the value and returns the same value, so a call can sit inside an expression; null is
	// stored as given. setBufferB to setBufferE below follow the same pattern.
	public final String setBufferA(String mNumber) {
		bufferA = mNumber;
		return mNumber;
	}

	public final String setBufferB(String mNumber) {
		bufferB = mNumber;
		return mNumber;
	}

	public final String setBufferC(String mNumber) {
		bufferC = mNumber;
		return mNumber;
	}
	
	public final String setBufferD(String mNumber) {
		bufferD = mNumber;
		return mNumber;
	}
	
	public final String setBufferE(String mNumber) {
		bufferE = mNumber;
		return mNumber;
	}
	
	
	// Broadcasts ACTION_CLEAR_NV with no extras; dismissNotifications is the preference-gated way
	// to reach it.
	public final void sendClearNv() {
		Intent iClear = new Intent("com.solvirix.cyanx.lockscreen.ACTION_CLEAR_NV");
		sendBroadcast(iClear);
	}
	
	
	// These are ordinary methods, not framework callbacks. Application has no onUserInteraction or
	// onUserActivity, so they run only when other code calls them.
	public final void onUserInteraction() { dismissNotifications(); }

	public final void onUserActivity() { dismissNotifications(); }

	// getBoolean falls back to true only when key_notifDism is absent. writeDefaultPrefs stores
	// false, so after it runs the clear broadcast is sent only once the user turns the option on.
	public final void dismissNotifications() {
	    if (this.getSharedPrefs().getBoolean("key_notifDism", true)) {
	        sendClearNv();
	    }
	}	
		
	
	
	// Delete Cache Directory
	public static void clearCacheDir(Context mCtx) {
		// Deletes the app's cache directory tree, including the directory itself, not only its
		// contents. Any exception is printed and the method returns normally, so callers get no
		// signal of a partial deletion.
		try {
			File directory = mCtx.getCacheDir();
			if (directory != null && directory.isDirectory()) {
				deleteRecursive(directory);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	// Deletes depth-first, children before their parent, because File.delete only removes empty
	// directories. For cache/a/b.txt, it deletes b.txt, then a, then cache. The first child that
	// fails to delete stops the walk and returns false, leaving its remaining siblings and every
	// ancestor in place.
	private static boolean deleteRecursive(File fileOrDirectory) {
		boolean ret = false;
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			// File.list returns null when the directory cannot be read; the loop then throws
			// NullPointerException, which clearCacheDir catches.
			for (String aChildren : fileOrDirectory.list()) {
				ret = deleteRecursive(new File(fileOrDirectory, aChildren));
				if (!ret) {
					return ret;
				}
			}
		}
		// Reached directly for plain files, and for directories once every child is gone.
		ret = fileOrDirectory.delete();
		return ret;
	}

	/**
	 * method to close/destruct cyanXLockScreen Activity
	 */
	// Settings that change what the lock screen shows open with the lock screen closed.
	public final void updateSCREEN() { finishLockScreen(); }

	// Finishes the lock-screen Activity through the static reference held by CyanXLockScreen. If
	// the reference is set but get() returns null, the finish call throws NullPointerException,
	// which is caught and printed.
	public static void finishLockScreen() {
		try {
			if (CyanXLockScreen.lockScreenRef != null) {
				CyanXLockScreen.lockScreenRef.get().finish();
				// Only the static activity field is cleared here; lockScreenRef keeps its value.
				CyanXLockScreen.activity = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	// Starts UpdateService with the extra IntentName set to "show"; the service decides what that
	// value triggers.
	public final void showUpdateNotice() {
		try {
			Intent intent = new Intent(this, UpdateService.class);
			intent.putExtra("IntentName", "show");
			startService(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	// Cancels this app's notification posted under that fixed id with no tag; notifications with a
	// tag or another id are untouched. Cancelling an id that is not showing does nothing, and the
	// Context must be non-null.
	public static void cancelNotification(Context contextToUse) {
		((NotificationManager)contextToUse.
				getSystemService(Context.NOTIFICATION_SERVICE)).
				cancel(342341235);
	}

	
	// PROGBAR_ON and PROGBAR_OFF use the com.solvirix.cyanx.lock action prefix, not the
	// ...lockscreen prefix of the other actions here, so receivers must register for these exact
	// strings. writeDefaultPrefs sends the OFF action when it finishes.
	public final void enableProgressBar() {
		Intent iBroad = new Intent("com.solvirix.cyanx.lock.PROGBAR_ON");
		sendBroadcast(iBroad);
	}
	
	
	public final void disableProgressBar() {
		Intent iBroad = new Intent("com.solvirix.cyanx.lock.PROGBAR_OFF");
		sendBroadcast(iBroad);
	}
	
	
	// Rebuilds the widget views from scratch. It sets the button icon chosen by WidgetIcons and
	// attaches a PendingIntent that starts LockService with action LockNow. Passing a
	// ComponentName to updateAppWidget pushes the same views to every placed instance of
	// CyanXWidgetProvider. It reads CyanXApp.instance rather than this, so a null instance makes
	// the first call inside the try throw; that is caught and printed, and the widget stays
	// unchanged.
	public final void refreshWidget() {
		Context mContext = CyanXApp.instance;
		int resId = WidgetIcons.getIconRes();
		
		try {
			RemoteViews updateViews = new RemoteViews(mContext.getPackageName(), R.layout.widget);

			AppWidgetManager widgManager = AppWidgetManager.getInstance(mContext);
			ComponentName widgName = new ComponentName(mContext, CyanXWidgetProvider.class);

			updateViews.setImageViewResource(R.id.off_button, resId);
			
			Intent defineIntent = new Intent(mContext, LockService.class);
			defineIntent.setAction("LockNow");
			// FLAG_CANCEL_CURRENT with the fixed requestCode cancels any earlier PendingIntent of
			// the same identity before creating this one, so an older button intent held elsewhere
			// stops working after each refresh.
			PendingIntent pendingIntentButton = PendingIntent.getService(mContext, requestCode, defineIntent, PendingIntent.FLAG_CANCEL_CURRENT);

			updateViews.setOnClickPendingIntent(R.id.off_button, pendingIntentButton);

			widgManager.updateAppWidget(widgName, updateViews);	
		}
		catch (Exception e) {
			e.printStackTrace();
		}	   	
 	}	
	
	
	// Stores the installed versionCode under key_versionNum. NameNotFoundException would mean the
	// package manager cannot find this app's own package; it is only printed.
	private void saveVersionCode() {
		try {
			// Store the current version code
			PackageManager myPackMan = getPackageManager();
			PackageInfo packageInfo;
			int currentVersionNumber;

			packageInfo = myPackMan.getPackageInfo(getPackageName(), 0);
			currentVersionNumber = packageInfo.versionCode;
			PrefsHelper.setInt("key_versionNum", currentVersionNumber);
		}
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	

	/**************
	// get/set for screen locked
	***************/
	
	public final boolean getScreenLocked(){
		return this.screenLocked;
	}
	
	public final void setScreenLocked(boolean locked){
		this.screenLocked = locked;
	}
	

	/**
	 * method to start a service with one string extra
	 */
	public final void startServiceWithExtra(Class<?> cl, String sName, String sExtra) throws ClassNotFoundException {
		// Builds an explicit Intent for class cl with one string extra and starts it as a service.
		// Any failure, including cl not being a service, is printed and not rethrown to the
		// caller.
		try {
			Intent intent = new Intent(this, cl);
			intent.putExtra(sName, sExtra);
			startService(intent);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	

    // Receivers read the value under the extra name "broadExtra"; a null extraData is sent as a
    // null extra.
    public final void broadcastWithExtra(String action, String extraData) {
        Intent broadcastIntent = new Intent(action);
        broadcastIntent.putExtra("broadExtra", extraData);
        this.sendBroadcast(broadcastIntent);
    }

    // new Handler() binds to the calling thread's Looper, so this must run on a thread that has
    // one, normally the main thread; otherwise the constructor throws. DelayedIntentRunnable
    // receives the intent and runs about 500 ms later on that same thread.
    public final void startDelayed(Intent intent) {
        Handler handler = new Handler();
        handler.postDelayed(new DelayedIntentRunnable(this, intent), 500L);
    }
	

    // recycle(Bitmap) and recycle(Drawable) are chosen by the argument's static type. A bare null
    // literal matches both, so it does not compile without a cast.
    public static void recycle(Bitmap b) { recycleBitmap(b); }

    // Skips null and already-recycled bitmaps, so a second call on the same bitmap does nothing.
    // After recycle the pixel memory is released, and drawing the bitmap throws.
    public static void recycleBitmap(final Bitmap b) {
        try {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // For a Drawable nothing is recycled: recycle(Drawable) and recycleDrawable both only clear
    // its callback.
    public static void recycle(Drawable d) { clearDrawableCallback(d); }

    public static void recycleDrawable(Drawable d) { clearDrawableCallback(d); }

    // setCallback(null) detaches the Drawable from the View it invalidates, so a long-lived
    // Drawable no longer keeps that View referenced.
    public static void clearDrawableCallback(Drawable d) {
        try {
            if (d != null) {
                d.setCallback(null);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Same effect as clearDrawableCallback for a BitmapDrawable, but without the try, so an
    // exception reaches the caller.
    public static void clearBitmapDrawableCallback(BitmapDrawable bd) {
        if (bd != null) {
            bd.setCallback(null);
        }
    }

    // Posts two runnables on a Handler bound to the calling thread's Looper: ViewPostRunnable on
    // the next loop pass and ViewDelayedRunnable about 100 ms later. The second also receives the
    // Handler, so it can post further work to the same queue. Must be called on a thread with a
    // Looper.
    public final void animateView(View v) {
        Handler h = new Handler();
        h.post(new ViewPostRunnable(this, v));
        h.postDelayed(new ViewDelayedRunnable(this, v, h), 100L);
    }

    // MULTIPLY multiplies each channel of the image by the colour. A white pixel becomes pColor, a
    // black pixel stays black, and a mid-grey pixel of 0x80 under 0xFFFF0000 becomes red near 0x80
    // with green and blue at 0. A null view is ignored.
    public static void tintImageView(ImageView imageView, int pColor) {
        if (imageView != null) {
            imageView.setColorFilter(pColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    // NORM_PRIORITY + 5 is 10, equal to Thread.MAX_PRIORITY. setDaemon must come before start: on
    // an already running thread it throws IllegalThreadStateException, which the catch prints, so
    // the isAlive check is never reached for a running thread. A finished thread passes setDaemon
    // and isAlive, and starting it again throws the same exception, which is also caught.
    public static void startDaemonThread(Thread t) {
        try {
            if (t != null) {
                t.setPriority(Thread.NORM_PRIORITY + 5);
                t.setDaemon(true);
                if (!t.isAlive()) {
                    t.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // From HONEYCOMB (SDK 11), tasks go to THREAD_POOL_EXECUTOR so they can run alongside other
    // AsyncTasks, because plain execute there runs them one at a time; on older levels execute
    // already uses a pool. The single parameter is wrapped in a one-element String array as the
    // task's varargs. A task runs only once: reusing one throws IllegalStateException, which this
    // method prints.
    public final void executeTaskWithParam(AsyncTask task, String parameter) {
        try {
            if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{parameter});
            } else {
                task.execute(new String[]{parameter});
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Same dispatch with an empty Void array, but without a try, so reusing a task throws
    // IllegalStateException to the caller.
    public final void executeVoidTask(AsyncTask task) {
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            task.execute(new Void[0]);
        }
    }

    // Creates a new StringTask on each call, so repeated calls never hit the run-once limit.
    public final void runStringTask(String strParam) {
        executeTaskWithParam(new StringTask(this), strParam);
    }
	
	
	/**
	 * method to reset All Prefs and fallback to default values
	 */
	public final void writeDefaultPrefs() {
		// Overwrites each listed setting through PrefsHelper with its default, after first storing
		// the version code, then broadcasts PROGBAR_OFF. An exception partway stops the sequence:
		// keys before it keep their new values, later ones keep their old values, and the OFF
		// broadcast is not sent.
		try {
			saveVersionCode();

			PrefsHelper.setString("key_sliderBg", "a");
			PrefsHelper.setInt("key_sliderSize", 72);
			PrefsHelper.setInt("key_slider_pos", 70);
			PrefsHelper.setBoolean("key_unlockTo", false);
			// The two PIN defaults are stored in Base64Util's encoded form, not as plain digits;
			// key_gpsEnter and key_notifKeywords below are stored the same way.
			PrefsHelper.setString("key_pinLock", Base64Util.encodeBase64("0"));
			PrefsHelper.setString("key_pinShort", Base64Util.encodeBase64("9"));
			PrefsHelper.setBoolean("key_shake", false);	
			PrefsHelper.setInt("key_shakeForce", 950);
			PrefsHelper.setString("key_lockScreen", "silver_screen");
			PrefsHelper.setString("key_fullScrShorts", "a");		
			PrefsHelper.setBoolean("key_homeHelper", false);
			PrefsHelper.setBoolean("key_press_dur", false);
			PrefsHelper.setString("key_home_button", "home_button_default");
			PrefsHelper.setString("key_volume", "volume_media");
			PrefsHelper.setString("key_menu", "a");
			PrefsHelper.setString("key_back", "a");
			PrefsHelper.setString("key_search", "a");
			PrefsHelper.setString("key_cam", "a");
			PrefsHelper.setString("key_call", "a");
			PrefsHelper.setString("key_power", "a");
			PrefsHelper.setBoolean("key_dim_butt", false);
			PrefsHelper.setInt("key_crossUnlSize", 72);
			// Colours are packed ARGB ints whose top byte is alpha. In 0x4433b5e5 the alpha is
			// 0x44, 68 of 255 or about 27 % opaque; 0x9933b5e5 has 0x99, 153 of 255 or about 60 %.
			PrefsHelper.setInt("key_crossBg", 0x4433b5e5);		
			PrefsHelper.setInt("key_crossUnlCol", 0x9933b5e5);		
			PrefsHelper.setBoolean("key_crossUnlPos", false);
            PrefsHelper.setBoolean("key_enableLock", true);
			PrefsHelper.setBoolean("key_after_call", false);
			PrefsHelper.setBoolean("key_lockOnTop", false);
			PrefsHelper.setBoolean("key_start_at_boot", false);
			PrefsHelper.setBoolean("key_powUnlock", false);
			PrefsHelper.setBoolean("key_powScrOn", false);
			PrefsHelper.setString("key_scr_trans", "trans_none");
			PrefsHelper.setString("key_orientScr", "portrait");
			PrefsHelper.setString("key_scr_prox", "disab");
			PrefsHelper.setBoolean("key_timeoutCustom", false);
			PrefsHelper.setInt("key_timeoutTime", 10);
			PrefsHelper.setBoolean("key_brightCustom", false);
			PrefsHelper.setInt("key_brightValue", 50);
			PrefsHelper.setBoolean("key_returnLocked", false);
			PrefsHelper.setBoolean("key_clearCache", false);
			PrefsHelper.setBoolean("key_toast", true);
			PrefsHelper.setBoolean("key_keyguard_updater", false);
			PrefsHelper.setBoolean("key_keyguard_updater_relock", false);
			PrefsHelper.setBoolean("key_widgTime", true);
			PrefsHelper.setBoolean("key_widgDate", false);
			PrefsHelper.setBoolean("key_widgAlarm", false);
			PrefsHelper.setBoolean("key_widgBatt", false);
			PrefsHelper.setBoolean("key_widgBattBar", false);
			PrefsHelper.setBoolean("key_widgCarrier", false);
			PrefsHelper.setBoolean("key_widgCarrierOnline", false);
			PrefsHelper.setBoolean("key_widgSms", false);
			PrefsHelper.setBoolean("key_widgCall", false);
			PrefsHelper.setBoolean("key_widgK9", false);
			PrefsHelper.setBoolean("key_widgSmsInfo", false);
			PrefsHelper.setBoolean("key_widgCallInfo", false);
			PrefsHelper.setBoolean("key_widgK9Info", false);
			PrefsHelper.setBoolean("key_widgPlume", false);
			PrefsHelper.setBoolean("key_widgGmail", false);
            PrefsHelper.setBoolean("key_widgEvent", false);
            PrefsHelper.setInt("key_widgEventDays", 1);
            PrefsHelper.setBoolean("key_widgEventInfo", false);
            PrefsHelper.setBoolean("key_widgCustMsg", true);
			PrefsHelper.setString("key_widgTimeStyle", "a");
			PrefsHelper.setInt("key_datePos", 0);
			PrefsHelper.setInt("key_timePos", 0);
			PrefsHelper.setInt("key_customMsgPos", 0);
			PrefsHelper.setInt("key_alarmPos", 0);
			PrefsHelper.setInt("key_batteryPos", 0);
			PrefsHelper.setInt("key_carrierPos", 0);
			PrefsHelper.setInt("key_callPos", 0);
			PrefsHelper.setInt("key_smsPos", 0);
			PrefsHelper.setInt("key_k9Pos", 0);
			PrefsHelper.setInt("key_plumePos", 0);
			PrefsHelper.setInt("key_gmailPos", 0);
            PrefsHelper.setInt("key_nextEventPos", 0);
			// The X and Y positions are stored as numeric strings, unlike the int key_<item>Pos
			// entries just above. Each widget item has its own key_<item>Pos_X and key_<item>Pos_Y
			// pair.
			PrefsHelper.setString("key_datePos_X", "6");
			PrefsHelper.setString("key_datePos_Y", "5");
			PrefsHelper.setString("key_timePos_X", "6");
			PrefsHelper.setString("key_timePos_Y", "75");
			PrefsHelper.setString("key_customMsgPos_X", "6");
			PrefsHelper.setString("key_customMsgPos_Y", "10");
			PrefsHelper.setString("key_alarmPos_X", "6");
			PrefsHelper.setString("key_alarmPos_Y", "30");
			PrefsHelper.setString("key_batteryPos_X", "6");
			PrefsHelper.setString("key_batteryPos_Y", "15");
			PrefsHelper.setString("key_carrierPos_X", "6");
			PrefsHelper.setString("key_carrierPos_Y", "20");
			PrefsHelper.setString("key_callPos_X", "6");
			PrefsHelper.setString("key_callPos_Y", "35");
			PrefsHelper.setString("key_smsPos_X", "6");
			PrefsHelper.setString("key_smsPos_Y", "40");
			PrefsHelper.setString("key_k9Pos_X", "6");
			PrefsHelper.setString("key_k9Pos_Y", "45");
			PrefsHelper.setString("key_plumePos_X", "6");
			PrefsHelper.setString("key_plumePos_Y", "60");
			PrefsHelper.setString("key_gmailPos_X", "6");
			PrefsHelper.setString("key_gmailPos_Y", "50");
            PrefsHelper.setString("key_nextEventPos_X", "6");
            PrefsHelper.setString("key_nextEventPos_Y", "55");
			PrefsHelper.setString("key_batteryBarPos", "a");
			PrefsHelper.setInt("key_appWidgId_01", 0);
			PrefsHelper.setInt("key_appWidgId_02", 0);
			PrefsHelper.setInt("key_appWidgId_03", 0);
			PrefsHelper.setInt("key_appWidgId_04", 0);
			PrefsHelper.setInt("key_appWidgId_05", 0);
			PrefsHelper.setBoolean("key_toolMode", false);
			PrefsHelper.setBoolean("key_statBar", false);
			PrefsHelper.setString("key_statBarIconCustom", "a");
			PrefsHelper.setBoolean("key_statBarIcon", true);
			PrefsHelper.setBoolean("key_statBarIconBatt", false);
			PrefsHelper.setBoolean("key_statBarPulldBatt", false);
			PrefsHelper.setBoolean("key_statBarPop", false);
			PrefsHelper.setBoolean("key_statBarExp", false);
			// An alpha byte of 0 makes this colour fully transparent.
			PrefsHelper.setInt("key_wallpColor", 0x00000000);
			PrefsHelper.setString("key_wallp", "b");
			PrefsHelper.setInt("key_wallpCustTrans", 100);
			PrefsHelper.setInt("key_wallpFullTrans", 100);
			PrefsHelper.setString("key_wallpRipple", "a");
			PrefsHelper.setString("key_custom_font", "a");
			PrefsHelper.setInt("key_timeSize", 32);
			PrefsHelper.setInt("key_customMsgSize", 14);
			PrefsHelper.setInt("key_dateSize", 14);
			PrefsHelper.setInt("key_alarmSize", 14);
			PrefsHelper.setInt("key_batterySize", 14);
			PrefsHelper.setInt("key_batteryBarSize", 2);
			PrefsHelper.setInt("key_carrierSize", 14);
			PrefsHelper.setInt("key_countSize", 14);
			PrefsHelper.setInt("key_widgetShadowSize", 2);
			PrefsHelper.setBoolean("key_prefSize", false);
			PrefsHelper.setBoolean("key_sound", false);
			PrefsHelper.setString("key_soundScrOn", "a");
			PrefsHelper.setString("key_soundScrOff", "a");
			PrefsHelper.setString("key_soundScrUnlock", "a");
			PrefsHelper.setString("key_soundRipple", "a");
			PrefsHelper.setInt("key_soundVolume", 55);
			PrefsHelper.setBoolean("key_vibrate", true);
			PrefsHelper.setInt("key_vibrateTouchDur", 25);
			PrefsHelper.setInt("key_vibrateLockDur", 0);
			PrefsHelper.setInt("key_timeColor", Color.WHITE);
			PrefsHelper.setInt("key_dateColor", Color.WHITE);	
			PrefsHelper.setInt("key_customMsgColor", Color.WHITE);
			PrefsHelper.setInt("key_alarmColor", Color.WHITE);		
			PrefsHelper.setInt("key_batteryColor", Color.WHITE);
			PrefsHelper.setInt("key_batteryBarColor", Color.WHITE);
			PrefsHelper.setInt("key_batteryChargingColor", Color.CYAN);
			PrefsHelper.setInt("key_carrierColor", Color.WHITE);
			PrefsHelper.setInt("key_callColor", Color.WHITE);
			PrefsHelper.setInt("key_smsColor", Color.WHITE);
			PrefsHelper.setInt("key_k9Color", Color.WHITE);
			PrefsHelper.setInt("key_plumeColor", Color.WHITE);
			PrefsHelper.setInt("key_gmailColor", Color.WHITE);
			PrefsHelper.setInt("key_nextEventColor", Color.WHITE);
			PrefsHelper.setInt("key_widgetShadowColor", Color.BLACK);
			PrefsHelper.setInt("key_sliderCol", Color.WHITE);
			PrefsHelper.setInt("key_pinBtnCol", Color.LTGRAY);
			PrefsHelper.setInt("key_pinDgtCol", Color.LTGRAY);
			PrefsHelper.setInt("key_shakeColor", Color.CYAN);
			// Stores the resource id R.color.black_transp, whereas the neighbouring colour keys
			// store Color values directly.
			PrefsHelper.setInt("key_infoColor", R.color.black_transp);
			PrefsHelper.setInt("key_prefColor", Color.CYAN);
			PrefsHelper.setBoolean("key_short1", false);
			PrefsHelper.setBoolean("key_short2", false);
			PrefsHelper.setBoolean("key_short3", false);
			PrefsHelper.setBoolean("key_short4", false);
			PrefsHelper.setBoolean("key_short5", false);
			PrefsHelper.setBoolean("key_short6", false);
			PrefsHelper.setBoolean("key_short7", false);
			PrefsHelper.setString("key_shortImg_1", "cyanx_def");
			PrefsHelper.setString("key_shortImg_2", "cyanx_def");
			PrefsHelper.setString("key_shortImg_3", "cyanx_def");
			PrefsHelper.setString("key_shortImg_4", "cyanx_def");
			PrefsHelper.setString("key_shortImg_5", "cust_app_ic");
			PrefsHelper.setString("key_shortImg_6", "cust_app_ic");
			PrefsHelper.setString("key_shortImg_7", "cust_app_ic");
			PrefsHelper.setString("key_shortApp_1", "def");
			PrefsHelper.setString("key_shortApp_2", "def");
			PrefsHelper.setString("key_shortApp_3", "def");
			PrefsHelper.setString("key_shortApp_4", "def");
			// -0x00000001 is -1, whose bit pattern is 0xFFFFFFFF: alpha and every channel at 255,
			// the same int as Color.WHITE.
			PrefsHelper.setInt("key_shortCol_1", -0x00000001);
			PrefsHelper.setInt("key_shortCol_2", -0x00000001);
			PrefsHelper.setInt("key_shortCol_3", -0x00000001);
			PrefsHelper.setInt("key_shortCol_4", -0x00000001);
			PrefsHelper.setInt("key_shortCol_5", -0x00000001);
			PrefsHelper.setInt("key_shortCol_6", -0x00000001);
			PrefsHelper.setInt("key_shortCol_7", -0x00000001);
			// Hex literals above 0x7fffffff, such as 0xff00ffff, are negative ints in Java; that
			// is how fully opaque ARGB colours, with alpha 0xff, are held in an int.
			PrefsHelper.setInt("key_gestColRe", 0xff00ffff);
			PrefsHelper.setInt("key_gestColUnr", 0xffcccccc);
			PrefsHelper.setInt("key_gestWidth", 5);
			PrefsHelper.setInt("key_gestSens", 3);
			PrefsHelper.setString("key_gestOrient", "horizontal");
			PrefsHelper.setString("key_lock_widget_style", "a");
			PrefsHelper.setString("key_shortcut_style", "a");
			PrefsHelper.setBoolean("key_device_admin", true);
			PrefsHelper.setBoolean("key_iceEnable", false);
			PrefsHelper.setBoolean("key_invisLock", false);
			PrefsHelper.setBoolean("key_invisLockPinch", true);
			PrefsHelper.setBoolean("key_invisLockIcon", false);
			PrefsHelper.setBoolean("key_invisLockDrag", false);
			PrefsHelper.setString("key_invisHit1_X", "-1000.00");
			PrefsHelper.setString("key_invisHit1_Y", "-1000.00");
			PrefsHelper.setString("key_invisHit2_X", "-1000.00");
			PrefsHelper.setString("key_invisHit2_Y", "-1000.00");
			PrefsHelper.setString("key_invisHit3_X", "-1000.00");
			PrefsHelper.setString("key_invisHit3_Y", "-1000.00");
			PrefsHelper.setString("key_invisHit4_X", "-1000.00");
			PrefsHelper.setString("key_invisHit4_Y", "-1000.00");
			PrefsHelper.setBoolean("key_invisLockIconShow", true);
			PrefsHelper.setBoolean("key_invisLockPatternShow", true);
			PrefsHelper.setBoolean("key_invisLockUnlockOnly", false);
			PrefsHelper.setBoolean("key_invisLockCall", false);
			PrefsHelper.setBoolean("key_invisLockCallEnd", false);
			PrefsHelper.setBoolean("key_invisLockPower", false);
			PrefsHelper.setBoolean("key_invisLockProx", false);
			PrefsHelper.setBoolean("key_invisLockVibrate", false);
			PrefsHelper.setInt("key_invisLockVibrate_duration", 35);
			PrefsHelper.setBoolean("key_gpsEnable", false);
			PrefsHelper.setBoolean("key_gpsRepeat", false);
			PrefsHelper.setString("key_gpsTel", "");
			PrefsHelper.setString("key_gpsMsg", "");
			PrefsHelper.setBoolean("key_gpsUserPresent", false);
			PrefsHelper.setBoolean("key_gpsBoot", false);
			PrefsHelper.setString("key_gpsActivateKey", "");
			PrefsHelper.setString("key_gpsDeactivateKey", "");
			PrefsHelper.setString("key_gpsEnter", Base64Util.encodeBase64("CyanXLock"));
			PrefsHelper.setBoolean("key_notifEnable", false);
			PrefsHelper.setString("key_notifSel", "a");
            PrefsHelper.setBoolean("key_notifAppMsg", false);
            PrefsHelper.setBoolean("key_notifImage", false);
            PrefsHelper.setBoolean("key_notifDism", false);
			PrefsHelper.setString("key_notifKeywords", Base64Util.encodeBase64("Android,System,Disconnected"));
			PrefsHelper.setInt("key_notifColor", Color.WHITE);
			PrefsHelper.setInt("key_notifPos", 1);
			PrefsHelper.setString("key_notifPos_X", "50");
			PrefsHelper.setString("key_notifPos_Y", "10");
			PrefsHelper.setInt("key_notifWidth", 50);
			PrefsHelper.setInt("key_notifSize", 12);
			PrefsHelper.setBoolean("key_autoUpdateCheck", true);
			PrefsHelper.setBoolean("key_autoPublicBetaCheck", false);
			PrefsHelper.setBoolean("key_autoBackup", false);
			// acra.disable is the preference ACRA reads to turn reporting off; false leaves crash
			// reporting on.
			PrefsHelper.setBoolean("acra.disable", false);
			PrefsHelper.setBoolean("key_debug", false);
			PrefsHelper.setBoolean("key_dev_notif", false);
			PrefsHelper.setString("key_ev_name", "notSetYet");
			
			// Sent only after every key above has been written, because it follows them inside the
			// same try.
			disableProgressBar();
	    }
		catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
    // Runs the same key list through PrefsHelper ensure* calls instead of set* calls, again after
    // saving the version code. The values match writeDefaultPrefs except key_autoUpdateCheck,
    // which is false here and true there. No PROGBAR_OFF broadcast follows. As in
    // writeDefaultPrefs, the first exception stops the sequence.
    public final void resetPrefsToDefaults() {
        try {
            saveVersionCode();

            PrefsHelper.ensureString("key_sliderBg", "a");
            PrefsHelper.ensureInt("key_sliderSize", 72);
            PrefsHelper.ensureInt("key_slider_pos", 70);
            PrefsHelper.ensureBoolean("key_unlockTo", false);
            PrefsHelper.ensureString("key_pinLock", Base64Util.encodeBase64("0"));
            PrefsHelper.ensureString("key_pinShort", Base64Util.encodeBase64("9"));
            PrefsHelper.ensureBoolean("key_shake", false);
            PrefsHelper.ensureInt("key_shakeForce", 950);
            PrefsHelper.ensureString("key_lockScreen", "silver_screen");
            PrefsHelper.ensureString("key_fullScrShorts", "a");
            PrefsHelper.ensureBoolean("key_homeHelper", false);
            PrefsHelper.ensureBoolean("key_press_dur", false);
            PrefsHelper.ensureString("key_home_button", "home_button_default");
            PrefsHelper.ensureString("key_volume", "volume_media");
            PrefsHelper.ensureString("key_menu", "a");
            PrefsHelper.ensureString("key_back", "a");
            PrefsHelper.ensureString("key_search", "a");
            PrefsHelper.ensureString("key_cam", "a");
            PrefsHelper.ensureString("key_call", "a");
            PrefsHelper.ensureString("key_power", "a");
            PrefsHelper.ensureBoolean("key_dim_butt", false);
            PrefsHelper.ensureInt("key_crossUnlSize", 72);
            PrefsHelper.ensureInt("key_crossBg", 0x4433b5e5);
            PrefsHelper.ensureInt("key_crossUnlCol", 0x9933b5e5);
            PrefsHelper.ensureBoolean("key_crossUnlPos", false);
            PrefsHelper.ensureBoolean("key_enableLock", true);
            PrefsHelper.ensureBoolean("key_after_call", false);
            PrefsHelper.ensureBoolean("key_lockOnTop", false);
            PrefsHelper.ensureBoolean("key_start_at_boot", false);
            PrefsHelper.ensureBoolean("key_powUnlock", false);
            PrefsHelper.ensureBoolean("key_powScrOn", false);
            PrefsHelper.ensureString("key_scr_trans", "trans_none");
            PrefsHelper.ensureString("key_orientScr", "portrait");
            PrefsHelper.ensureString("key_scr_prox", "disab");
            PrefsHelper.ensureBoolean("key_timeoutCustom", false);
            PrefsHelper.ensureInt("key_timeoutTime", 10);
            PrefsHelper.ensureBoolean("key_brightCustom", false);
            PrefsHelper.ensureInt("key_brightValue", 50);
            PrefsHelper.ensureBoolean("key_returnLocked", false);
            PrefsHelper.ensureBoolean("key_clearCache", false);
            PrefsHelper.ensureBoolean("key_toast", true);
            PrefsHelper.ensureBoolean("key_keyguard_updater", false);
            PrefsHelper.ensureBoolean("key_keyguard_updater_relock", false);
            PrefsHelper.ensureBoolean("key_widgTime", true);
            PrefsHelper.ensureBoolean("key_widgDate", false);
            PrefsHelper.ensureBoolean("key_widgAlarm", false);
            PrefsHelper.ensureBoolean("key_widgBatt", false);
            PrefsHelper.ensureBoolean("key_widgBattBar", false);
            PrefsHelper.ensureBoolean("key_widgCarrier", false);
            PrefsHelper.ensureBoolean("key_widgCarrierOnline", false);
            PrefsHelper.ensureBoolean("key_widgSms", false);
            PrefsHelper.ensureBoolean("key_widgCall", false);
            PrefsHelper.ensureBoolean("key_widgK9", false);
            PrefsHelper.ensureBoolean("key_widgSmsInfo", false);
            PrefsHelper.ensureBoolean("key_widgCallInfo", false);
            PrefsHelper.ensureBoolean("key_widgK9Info", false);
            PrefsHelper.ensureBoolean("key_widgPlume", false);
            PrefsHelper.ensureBoolean("key_widgGmail", false);
            PrefsHelper.ensureBoolean("key_widgEvent", false);
            PrefsHelper.ensureInt("key_widgEventDays", 1);
            PrefsHelper.ensureBoolean("key_widgEventInfo", false);
            PrefsHelper.ensureBoolean("key_widgCustMsg", true);
            PrefsHelper.ensureString("key_widgTimeStyle", "a");
            PrefsHelper.ensureInt("key_datePos", 0);
            PrefsHelper.ensureInt("key_timePos", 0);
            PrefsHelper.ensureInt("key_customMsgPos", 0);
            PrefsHelper.ensureInt("key_alarmPos", 0);
            PrefsHelper.ensureInt("key_batteryPos", 0);
            PrefsHelper.ensureInt("key_carrierPos", 0);
            PrefsHelper.ensureInt("key_callPos", 0);
            PrefsHelper.ensureInt("key_smsPos", 0);
            PrefsHelper.ensureInt("key_k9Pos", 0);
            PrefsHelper.ensureInt("key_plumePos", 0);
            PrefsHelper.ensureInt("key_gmailPos", 0);
            PrefsHelper.ensureInt("key_nextEventPos", 0);
            PrefsHelper.ensureString("key_datePos_X", "6");
            PrefsHelper.ensureString("key_datePos_Y", "5");
            PrefsHelper.ensureString("key_timePos_X", "6");
            PrefsHelper.ensureString("key_timePos_Y", "75");
            PrefsHelper.ensureString("key_customMsgPos_X", "6");
            PrefsHelper.ensureString("key_customMsgPos_Y", "10");
            PrefsHelper.ensureString("key_alarmPos_X", "6");
            PrefsHelper.ensureString("key_alarmPos_Y", "30");
            PrefsHelper.ensureString("key_batteryPos_X", "6");
            PrefsHelper.ensureString("key_batteryPos_Y", "15");
            PrefsHelper.ensureString("key_carrierPos_X", "6");
            PrefsHelper.ensureString("key_carrierPos_Y", "20");
            PrefsHelper.ensureString("key_callPos_X", "6");
            PrefsHelper.ensureString("key_callPos_Y", "35");
            PrefsHelper.ensureString("key_smsPos_X", "6");
            PrefsHelper.ensureString("key_smsPos_Y", "40");
            PrefsHelper.ensureString("key_k9Pos_X", "6");
            PrefsHelper.ensureString("key_k9Pos_Y", "45");
            PrefsHelper.ensureString("key_plumePos_X", "6");
            PrefsHelper.ensureString("key_plumePos_Y", "60");
            PrefsHelper.ensureString("key_gmailPos_X", "6");
            PrefsHelper.ensureString("key_gmailPos_Y", "50");
            PrefsHelper.ensureString("key_nextEventPos_X", "6");
            PrefsHelper.ensureString("key_nextEventPos_Y", "55");
            PrefsHelper.ensureString("key_batteryBarPos", "a");
            PrefsHelper.ensureInt("key_appWidgId_01", 0);
            PrefsHelper.ensureInt("key_appWidgId_02", 0);
            PrefsHelper.ensureInt("key_appWidgId_03", 0);
            PrefsHelper.ensureInt("key_appWidgId_04", 0);
            PrefsHelper.ensureInt("key_appWidgId_05", 0);
            PrefsHelper.ensureBoolean("key_toolMode", false);
            PrefsHelper.ensureBoolean("key_statBar", false);
            PrefsHelper.ensureString("key_statBarIconCustom", "a");
            PrefsHelper.ensureBoolean("key_statBarIcon", true);
            PrefsHelper.ensureBoolean("key_statBarIconBatt", false);
            PrefsHelper.ensureBoolean("key_statBarPulldBatt", false);
            PrefsHelper.ensureBoolean("key_statBarPop", false);
            PrefsHelper.ensureBoolean("key_statBarExp", false);
            PrefsHelper.ensureInt("key_wallpColor", 0x00000000);
            PrefsHelper.ensureString("key_wallp", "b");
            PrefsHelper.ensureInt("key_wallpCustTrans", 100);
            PrefsHelper.ensureInt("key_wallpFullTrans", 100);
            PrefsHelper.ensureString("key_wallpRipple", "a");
            PrefsHelper.ensureString("key_custom_font", "a");
            PrefsHelper.ensureInt("key_timeSize", 32);
            PrefsHelper.ensureInt("key_customMsgSize", 14);
            PrefsHelper.ensureInt("key_dateSize", 14);
            PrefsHelper.ensureInt("key_alarmSize", 14);
            PrefsHelper.ensureInt("key_batterySize", 14);
            PrefsHelper.ensureInt("key_batteryBarSize", 2);
            PrefsHelper.ensureInt("key_carrierSize", 14);
            PrefsHelper.ensureInt("key_countSize", 14);
            PrefsHelper.ensureInt("key_widgetShadowSize", 2);
            PrefsHelper.ensureBoolean("key_prefSize", false);
            PrefsHelper.ensureBoolean("key_sound", false);
            PrefsHelper.ensureString("key_soundScrOn", "a");
            PrefsHelper.ensureString("key_soundScrOff", "a");
            PrefsHelper.ensureString("key_soundScrUnlock", "a");
            PrefsHelper.ensureString("key_soundRipple", "a");
            PrefsHelper.ensureInt("key_soundVolume", 55);
            PrefsHelper.ensureBoolean("key_vibrate", true);
            PrefsHelper.ensureInt("key_vibrateTouchDur", 25);
            PrefsHelper.ensureInt("key_vibrateLockDur", 0);
            PrefsHelper.ensureInt("key_timeColor", Color.WHITE);
            PrefsHelper.ensureInt("key_dateColor", Color.WHITE);
            PrefsHelper.ensureInt("key_customMsgColor", Color.WHITE);
            PrefsHelper.ensureInt("key_alarmColor", Color.WHITE);
            PrefsHelper.ensureInt("key_batteryColor", Color.WHITE);
            PrefsHelper.ensureInt("key_batteryBarColor", Color.WHITE);
            PrefsHelper.ensureInt("key_batteryChargingColor", Color.CYAN);
            PrefsHelper.ensureInt("key_carrierColor", Color.WHITE);
            PrefsHelper.ensureInt("key_callColor", Color.WHITE);
            PrefsHelper.ensureInt("key_smsColor", Color.WHITE);
            PrefsHelper.ensureInt("key_k9Color", Color.WHITE);
            PrefsHelper.ensureInt("key_plumeColor", Color.WHITE);
            PrefsHelper.ensureInt("key_gmailColor", Color.WHITE);
            PrefsHelper.ensureInt("key_nextEventColor", Color.WHITE);
            PrefsHelper.ensureInt("key_widgetShadowColor", Color.BLACK);
            PrefsHelper.ensureInt("key_sliderCol", Color.WHITE);
            PrefsHelper.ensureInt("key_pinBtnCol", Color.LTGRAY);
            PrefsHelper.ensureInt("key_pinDgtCol", Color.LTGRAY);
            PrefsHelper.ensureInt("key_shakeColor", Color.CYAN);
            PrefsHelper.ensureInt("key_infoColor", R.color.black_transp);
            PrefsHelper.ensureInt("key_prefColor", Color.CYAN);
            PrefsHelper.ensureBoolean("key_short1", false);
            PrefsHelper.ensureBoolean("key_short2", false);
            PrefsHelper.ensureBoolean("key_short3", false);
            PrefsHelper.ensureBoolean("key_short4", false);
            PrefsHelper.ensureBoolean("key_short5", false);
            PrefsHelper.ensureBoolean("key_short6", false);
            PrefsHelper.ensureBoolean("key_short7", false);
            PrefsHelper.ensureString("key_shortImg_1", "cyanx_def");
            PrefsHelper.ensureString("key_shortImg_2", "cyanx_def");
            PrefsHelper.ensureString("key_shortImg_3", "cyanx_def");
            PrefsHelper.ensureString("key_shortImg_4", "cyanx_def");
            PrefsHelper.ensureString("key_shortImg_5", "cust_app_ic");
            PrefsHelper.ensureString("key_shortImg_6", "cust_app_ic");
            PrefsHelper.ensureString("key_shortImg_7", "cust_app_ic");
            PrefsHelper.ensureString("key_shortApp_1", "def");
            PrefsHelper.ensureString("key_shortApp_2", "def");
            PrefsHelper.ensureString("key_shortApp_3", "def");
            PrefsHelper.ensureString("key_shortApp_4", "def");
            PrefsHelper.ensureInt("key_shortCol_1", -0x00000001);
            PrefsHelper.ensureInt("key_shortCol_2", -0x00000001);
            PrefsHelper.ensureInt("key_shortCol_3", -0x00000001);
            PrefsHelper.ensureInt("key_shortCol_4", -0x00000001);
            PrefsHelper.ensureInt("key_shortCol_5", -0x00000001);
            PrefsHelper.ensureInt("key_shortCol_6", -0x00000001);
            PrefsHelper.ensureInt("key_shortCol_7", -0x00000001);
            PrefsHelper.ensureInt("key_gestColRe", 0xff00ffff);
            PrefsHelper.ensureInt("key_gestColUnr", 0xffcccccc);
            PrefsHelper.ensureInt("key_gestWidth", 5);
            PrefsHelper.ensureInt("key_gestSens", 3);
            PrefsHelper.ensureString("key_gestOrient", "horizontal");
            PrefsHelper.ensureString("key_lock_widget_style", "a");
            PrefsHelper.ensureString("key_shortcut_style", "a");
            PrefsHelper.ensureBoolean("key_device_admin", true);
            PrefsHelper.ensureBoolean("key_iceEnable", false);
            PrefsHelper.ensureBoolean("key_invisLock", false);
            PrefsHelper.ensureBoolean("key_invisLockPinch", true);
            PrefsHelper.ensureBoolean("key_invisLockIcon", false);
            PrefsHelper.ensureBoolean("key_invisLockDrag", false);
            PrefsHelper.ensureString("key_invisHit1_X", "-1000.00");
            PrefsHelper.ensureString("key_invisHit1_Y", "-1000.00");
            PrefsHelper.ensureString("key_invisHit2_X", "-1000.00");
            PrefsHelper.ensureString("key_invisHit2_Y", "-1000.00");
            PrefsHelper.ensureString("key_invisHit3_X", "-1000.00");
            PrefsHelper.ensureString("key_invisHit3_Y", "-1000.00");
            PrefsHelper.ensureString("key_invisHit4_X", "-1000.00");
            PrefsHelper.ensureString("key_invisHit4_Y", "-1000.00");
            PrefsHelper.ensureBoolean("key_invisLockIconShow", true);
            PrefsHelper.ensureBoolean("key_invisLockPatternShow", true);
            PrefsHelper.ensureBoolean("key_invisLockUnlockOnly", false);
            PrefsHelper.ensureBoolean("key_invisLockCall", false);
            PrefsHelper.ensureBoolean("key_invisLockCallEnd", false);
            PrefsHelper.ensureBoolean("key_invisLockPower", false);
            PrefsHelper.ensureBoolean("key_invisLockProx", false);
            PrefsHelper.ensureBoolean("key_invisLockVibrate", false);
            PrefsHelper.ensureInt("key_invisLockVibrate_duration", 35);
            PrefsHelper.ensureBoolean("key_gpsEnable", false);
            PrefsHelper.ensureBoolean("key_gpsRepeat", false);
            PrefsHelper.ensureString("key_gpsTel", "");
            PrefsHelper.ensureString("key_gpsMsg", "");
            PrefsHelper.ensureBoolean("key_gpsUserPresent", false);
            PrefsHelper.ensureBoolean("key_gpsBoot", false);
            PrefsHelper.ensureString("key_gpsActivateKey", "");
            PrefsHelper.ensureString("key_gpsDeactivateKey", "");
            PrefsHelper.ensureString("key_gpsEnter", Base64Util.encodeBase64("CyanXLock"));
            PrefsHelper.ensureBoolean("key_notifEnable", false);
            PrefsHelper.ensureString("key_notifSel", "a");
            PrefsHelper.ensureBoolean("key_notifAppMsg", false);
            PrefsHelper.ensureBoolean("key_notifImage", false);
            PrefsHelper.ensureBoolean("key_notifDism", false);
            PrefsHelper.ensureString("key_notifKeywords", Base64Util.encodeBase64("Android,System,Disconnected"));
            PrefsHelper.ensureInt("key_notifColor", Color.WHITE);
            PrefsHelper.ensureInt("key_notifPos", 1);
            PrefsHelper.ensureString("key_notifPos_X", "50");
            PrefsHelper.ensureString("key_notifPos_Y", "10");
            PrefsHelper.ensureInt("key_notifWidth", 50);
            PrefsHelper.ensureInt("key_notifSize", 12);
            PrefsHelper.ensureBoolean("key_autoUpdateCheck", false);
            PrefsHelper.ensureBoolean("key_autoPublicBetaCheck", false);
            PrefsHelper.ensureBoolean("key_autoBackup", false);
            PrefsHelper.ensureBoolean("acra.disable", false);
            PrefsHelper.ensureBoolean("key_debug", false);
            PrefsHelper.ensureBoolean("key_dev_notif", false);
            PrefsHelper.ensureString("key_ev_name", "notSetYet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // All the add* helpers share one pattern: build the preference against Activity a, set its key
    // and texts, then append it to the end of mPreferenceScreen, so calls must come in display
    // order. Any exception is printed and that entry is simply missing. addCategory takes the
    // title as a String, while addCategoryRes takes a string resource id.
    public static void addCategory(String strKey, String strTitle, PreferenceScreen mPreferenceScreen, Activity a) {
        try {
            PrefsCategory mCategory = new PrefsCategory(a);
            mCategory.setKey(strKey);
            mCategory.setTitle(strTitle);
            mPreferenceScreen.addPreference(mCategory);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void addCategoryRes(String strKey, int resTitle, PreferenceScreen mPreferenceScreen, Activity a) {
        try {
            PrefsCategory mCategory = new PrefsCategory(a);
            mCategory.setKey(strKey);
            mCategory.setTitle(resTitle);
            mPreferenceScreen.addPreference(mCategory);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Plain entry with a title, a summary and an icon chosen by resource id through
    // Pref.selectIcon. It is created with null attributes because it is built in code rather than
    // inflated from XML.
    public static void addPref(String strKey, int resTitle, int resSum, int res, PreferenceScreen mPreferenceScreen, Activity a) {
        try {
            Pref mPref = new Pref(a,null);
            mPref.setKey(strKey);
            mPref.setTitle(resTitle);
            mPref.setSummary(resSum);
            mPref.selectIcon(res);  // set icon
            mPreferenceScreen.addPreference(mPref);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    // The default bDef is applied only when the key has no stored value yet, so an existing value
    // is kept. setPersistent(true) ties the checkbox to strKey in shared preferences. The shown
    // summary switches between resSumOn and resSumOff with the checked state.
    public static void addCheckBoxPref(String strKey, boolean bDef, int resTitle, int resSumOn, int resSumOff, PreferenceScreen mPreferenceScreen, Activity a) {
        try {
            CheckBoxPref mCheckPref = new CheckBoxPref(a,null);

            mCheckPref.setKey(strKey);
            mCheckPref.setDefaultValue(bDef);
            mCheckPref.setTitle(resTitle);
            mCheckPref.setSummaryOn(resSumOn);
            mCheckPref.setSummaryOff(resSumOff);
            mCheckPref.setPersistent(true);
            mPreferenceScreen.addPreference(mCheckPref);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    // strArrayTit holds the labels the user sees and strArrayVal the values that are stored,
    // matched by index, so both arrays need the same length. strDef is stored only when the key
    // has no value yet.
    public static void addListPref(String strKey, CharSequence strArrayTit[], CharSequence strArrayVal[], CharSequence strDef, int resTitle, int resTitDialog, PreferenceScreen mPreferenceScreen, Activity a) {
        try {
            ListPref mListPref = new ListPref(a,null);

            mListPref.setKey(strKey);
            mListPref.setDefaultValue(strDef);                             // default value
            mListPref.setEntries(strArrayTit);                             // entries
            mListPref.setEntryValues(strArrayVal);                         // values
            mListPref.setTitle(resTitle);
            mListPref.setDialogTitle(resTitDialog);
            mPreferenceScreen.addPreference(mListPref);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    // The title and dialog title are fixed to the lock-screen selection strings whatever strKey
    // is. resImageArray supplies one icon per entry, matched by index like the labels and values.
    public static void addImageListPref(String strKey, CharSequence strArrayTit[], CharSequence strArrayVal[], CharSequence strDef, int[] resImageArray, PreferenceScreen mPreferenceScreen, Activity a) {
        try {
            ImageListPref mImageListPref = new ImageListPref(a,null);

            mImageListPref.setKey(strKey);
            mImageListPref.setDefaultValue(strDef);                             // default value
            mImageListPref.setEntries(strArrayTit);                             // entries
            mImageListPref.setEntryValues(strArrayVal);                         // values
            mImageListPref.setTitle(R.string.title_lockscreens);
            mImageListPref.setDialogTitle(R.string.sel_scr);
            mImageListPref.setIcons(resImageArray);                             // images
            mPreferenceScreen.addPreference(mImageListPref);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    // No default value is set, and resSum is passed as the dialog title; nothing sets a summary
    // for this entry.
    public static void addMultiListPref(String strKey, CharSequence strArrayTit[], CharSequence strArrayVal[], int resTitle, int resSum, PreferenceScreen mPreferenceScreen, Activity a) {
        try {
            MultiListPref mMultiListPref = new MultiListPref(a,null);

            mMultiListPref.setKey(strKey);
            mMultiListPref.setEntries(strArrayTit);                             // entries
            mMultiListPref.setEntryValues(strArrayVal);                         // values
            mMultiListPref.setTitle(resTitle);
            mMultiListPref.setDialogTitle(resSum);
            mPreferenceScreen.addPreference(mMultiListPref);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    // The default iDef is used only when strKey has no stored value. iMin and iMax are passed to
    // SeekBarPreference as its limits before the entry is added.
    public static void addSeekBarPref(String strKey, int iDef, int iMin, int iMax, int resTitle, int resSum, PreferenceScreen mPreferenceScreen, Activity a) {
        try {
            // seekBar dialog
            SeekBarPreference mSeekBarPref = new SeekBarPreference(a,null);

            mSeekBarPref.setKey(strKey);
            mSeekBarPref.setDefaultValue(iDef);
            mSeekBarPref.setMin(iMin);
            mSeekBarPref.setMax(iMax);
            mSeekBarPref.setTitle(resTitle);
            mSeekBarPref.setSummary(resSum);
            mSeekBarPref.setPersistent(true);
            mPreferenceScreen.addPreference(mSeekBarPref);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    // The summary is always the shared sel_col text, whatever colour is chosen. isAlpha is handed
    // straight to setAlphaEnabled on the picker.
    public static void addColorPref(String strKey, int iDef, int res, boolean isAlpha, PreferenceScreen mPreferenceScreen, Activity a) {
        try {
            ColorPickerPreference mColorePref = new ColorPickerPreference(a);
            mColorePref.setKey(strKey);
            mColorePref.setDefaultValue(iDef);
            mColorePref.setTitle(res);
            mColorePref.setSummary(R.string.sel_col);
            mColorePref.setPersistent(true);
            mColorePref.setAlphaEnabled(isAlpha);
            mPreferenceScreen.addPreference(mColorePref);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }


    // EditText
    public static void addEditTextPref(String strKey, int resTitle, int resSum, int resDialogTitle, int resDialogMsg, int res, PreferenceScreen mPreferenceScreen, Activity a) {
        // Edit-text entry whose dialog title and message come from resources and whose icon is set
        // through selectIcon. No default value is given, so the field starts from whatever is
        // stored under strKey.
        try {
            EditTextPref mEditTextPref = new EditTextPref(a,null);

            mEditTextPref.setKey(strKey);
            mEditTextPref.setTitle(resTitle);
            mEditTextPref.setSummary(resSum);
            mEditTextPref.setDialogTitle(resDialogTitle);
            mEditTextPref.setDialogMessage(resDialogMsg);
            mEditTextPref.selectIcon(res);   //selectIcon
            mPreferenceScreen.addPreference(mEditTextPref);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	

}
