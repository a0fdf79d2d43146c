package com.solvirix.cyanx.lockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirix.cyanx.count.CalendarEvents;
import com.solvirix.cyanx.count.CallLogInfo;
import com.solvirix.cyanx.count.SmsInfo;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.screens.SliderLockScreen;
import com.solvirix.cyanx.screens.CrossUnlockView;
import com.solvirix.cyanx.screens.DraggableBackgroundView;
import com.solvirix.cyanx.screens.LockRingView;
import com.solvirix.cyanx.screens.MailSwipeView;
import com.solvirix.cyanx.screens.CamSwipeView;
import com.solvirix.cyanx.screens.CrossTargetView;
import com.solvirix.cyanx.screens.PinPadView;
import com.solvirix.cyanx.screens.RingScreen;
import com.solvirix.cyanx.screens.RippleSurfaceView;
import com.solvirix.cyanx.screens.ShortcutView;
import com.solvirix.cyanx.screens.SlideButtonView;
import com.solvirix.cyanx.screens.SmsSwipeView;
import com.solvirix.cyanx.sound.UnlockSoundPlayer;
import com.solvirix.cyanx.utils.AnimationHelper;
import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.AppWdgLoader;
import com.solvirix.cyanx.utils.AppWdgPopup;
import com.solvirix.cyanx.utils.AppWdgTool;
import com.solvirix.cyanx.utils.BitmapUtils;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.IntentNameUtils;
import com.solvirix.cyanx.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * The lock screen. It shows over the keyguard, builds the lock style chosen in key_lockScreen
 * through the Add*Runnable builders on its handler, and finishes when a lock view calls unlock().
 * InitScreenThread builds it after onCreate and RestartUiThread applies the settings on every
 * onResume.
 */
public class CyanXLockScreen extends Activity {

	/** The showing lock screen. Cleared on unlock and when it is destroyed. */
	public static WeakReference<CyanXLockScreen> lockScreenRef;
	static Activity activity;

	/** The app-widget host the lock screen widgets (key_appWidgId_01..05) are bound to. */
	public static final int WIDGET_HOST_ID = 1024;

	final String logTag = CyanXLockScreen.class.getSimpleName();
	SharedPreferences prefs;
	Resources resources;
	Handler handler;
	/** The root, a RelativeLayout with id R.id.RootView. */
	RelativeLayout container;
	int screenWidth;
	int screenHeight;

	// The lock views, built by the Add*Runnable classes.
	DraggableBackgroundView draggableBackgroundView;
	PinPadView pinPadView;
	RippleSurfaceView rippleSurfaceView;
	LockRingView lockRingView;
	SliderLockScreen sliderScreen;
	public CamSwipeView camSwipeView;
	public SlideButtonView slideButtonView;
	public MailSwipeView mailSwipeView;
	public SmsSwipeView smsSwipeView;
	CrossTargetView crossTargetView;
	CrossUnlockView crossUnlockView;
	RingScreen ringScreen;
	ShortcutView shortcutView;
	GestureOverlayView gestureOverlay;
	/** Set by the gesture step; add/removeOnGesturePerformedListener hand it to the overlay. */
	GestureOverlayView.OnGesturePerformedListener gestureListener;

	/** The crosshair's centre target (crossTargetView), under the names each handle uses. */
	public View unlockTarget;
	public View swipeView;
	public View sliderState;

	/** The full_screen images, bg_full_port.png and bg_full_land.png. */
	public Bitmap portraitBitmap;
	public Bitmap landscapeBitmap;

	/** The shortcut bar under ShortcutView: icons R.id.shortc_phone_1, _email_2, _sms_3, _cam_4. */
	LinearLayout shortcutBar;
	boolean shortcutBarShown;
	/** When set, the lock is hidden after a shortcut release (ShortcutView's DelayedHideTask). */
	public boolean autoHide;
	boolean padTouchedOutside;

	// Background, loaded by WallpaperLoadTask.
	WallpaperLoadTask wallpaperTask;
	GradientDrawable gradient;
	WeakReference<GradientDrawable> gradientRef;
	WeakReference<Drawable> wallpaperRef;
	Bitmap bgBitmap;
	BitmapDrawable bgDrawable;
	/** Window settings of applySettings, also the base of the delayed timeout reset. */
	private WindowManager.LayoutParams settingsAttrs;

	AppWidgetHost widgetHost;
	NotifyView notifyView;
	private InitScreenThread initThread;
	private HomeKeyCallback homeKeyCallback;
	long lastHomePressTime;
	Runnable closeDialogsRunnable;
	Dialog dialog;
	private boolean receiverRegistered;

	// The ICE buttons (key_iceEnable): the primary one calls key_iceCallUri, the secondary one
	// shows the ICE text in viewHolder. They are run by ViewClickListener and ClickPostTask.
	WeakReference<View> primaryButtonRef = new WeakReference<View>(null);
	WeakReference<View> secondaryButtonRef = new WeakReference<View>(null);
	Activity actionTarget = this;
	TextView viewHolder;
	/** CheckPermissionTask: the ICE call needs this permission. */
	String[] permissions = { Manifest.permission.CALL_PHONE };

	// The program has no text or voice input, so nothing starts a loading task.
	boolean loading;
	LoadingTask loadingTask;

	static abstract class LoadingTask extends AsyncTask<Object, Object, Object> {
		public boolean stopRequested;
	}

	/**
	 * Home key (reason "homekey"), its long press ("recentapps") and the power menu
	 * ("globalactions") arrive as close-system-dialogs; ACTION_PREPARE asks to unlock, and
	 * UNLOCK_SCREEN comes from the lock service when a call rings. NotifyService's notification
	 * (ACTION_PREPARE_NV) is kept as NotifyView's "name" and "what" and shown until ACTION_CLEAR_NV.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
				String reason = intent.getStringExtra("reason");
				if ("homekey".equals(reason)) {
					homeKeyCallback.onHomePressed();
				} else if ("recentapps".equals(reason)) {
					homeKeyCallback.onHomeLongPressed();
				} else if ("globalactions".equals(reason)) {
					homeKeyCallback.onGlobalAction();
				}
			} else if (NotifyView.CLEAR_NV.equals(intent.getAction())) {
				prefs.edit().remove("name").remove("what").commit();
				notifyView.setVisibility(View.GONE);
			} else if ("com.solvirix.cyanx.lockscreen.ACTION_PREPARE_NV".equals(intent.getAction())) {
				prefs.edit().putString("name", intent.getStringExtra("name"))
						.putString("what", intent.getStringExtra("message")).commit();
				notifyView.setVisibility(View.VISIBLE);
				notifyView.invalidate();
			} else {
				unlock();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		resources = getResources();
		// Home through the .HH alias while nothing is locked goes on to the launcher picked in LockPrefs.
		if (getIntent().hasCategory(Intent.CATEGORY_HOME) && !AppState.isLocked(this) && prefs.contains("key_appLauncher")) {
			startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
					.setClassName(prefs.getString("key_pkgLauncher", ""), prefs.getString("key_appLauncher", "")));
			finish();
			return;
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// key_statBar keeps the status bar shown on the lock screen.
		if (prefs.getBoolean("key_statBar", false)) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		String orientation = prefs.getString("key_orientScr", "portrait");
		if (orientation.equals("landscape")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (orientation.equals("sensor")) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		lockScreenRef = new WeakReference<CyanXLockScreen>(this);
		activity = this;
		CyanXApp.instance.setScreenLocked(true);
		handler = new WeakScreenHandler(this);
		homeKeyCallback = new HomeKeyListener(this);
		closeDialogsRunnable = new CloseDialogsRunnable(this);
		widgetHost = new AppWidgetHost(getApplicationContext(), WIDGET_HOST_ID);

		DisplayMetrics dm = resources.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		container = new RelativeLayout(this);
		container.setId(R.id.RootView);
		container.setFocusable(true);
		setContentView(container);
		// Measures the status bar on each layout and stores it as key_defStatusBarH.
		container.addView(new StatusBarHeightView(this));
		addShortcutBar();
		notifyView = new NotifyView(this);

		initThread = new InitScreenThread(this);
		CyanXApp.startDaemonThread(initThread);
	}

	@Override
	protected void onStart() {
		super.onStart();
		handler.post(new StartListeningTask(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		CyanXApp.startDaemonThread(new RestartUiThread(this));
		if (rippleSurfaceView != null) {
			rippleSurfaceView.onResume();
			rippleSurfaceView.resumeRenderer();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		new DismissTask(this).run();
		if (rippleSurfaceView != null) {
			rippleSurfaceView.onPause();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		widgetHost.stopListening();
	}

	@Override
	protected void onDestroy() {
		if (initThread == null) { super.onDestroy(); return; } // handed Home on in onCreate
		initThread.interrupt();
		handler.removeCallbacksAndMessages(null);
		if (receiverRegistered) {
			unregisterReceiver(receiver);
			receiverRegistered = false;
		}
		if (wallpaperTask != null) {
			wallpaperTask.cancel(true);
		}
		if (prefs.getString("key_scr_prox", "disab").equals("locked")) {
			WakeLocker.releaseMotion();
		}
		if (lockRingView != null) lockRingView.destroy();
		if (ringScreen != null) ringScreen.destroy();
		if (pinPadView != null) pinPadView.destroy();
		if (rippleSurfaceView != null) rippleSurfaceView.destroy();
		if (draggableBackgroundView != null) draggableBackgroundView.destroy();
		if (sliderScreen != null) sliderScreen.release();
		if (crossUnlockView != null) crossUnlockView.destroy();
		if (slideButtonView != null) slideButtonView.destroy();
		if (mailSwipeView != null) mailSwipeView.destroy();
		if (smsSwipeView != null) smsSwipeView.destroy();
		if (camSwipeView != null) camSwipeView.destroy();
		// Their destroy drops the delayed reset of a swipe that unlocked: end it here.
		if (crossUnlockView != null) { onSwipeEnd(); onSliderCancelled(); }
		if (shortcutView != null) shortcutView.destroy();
		if (lockScreenRef != null && lockScreenRef.get() == this) {
			lockScreenRef = null;
		}
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}

	/** Back does not leave the lock screen. */
	@Override
	public void onBackPressed() {
	}

	/** Losing focus to the pulled-down status bar collapses it again unless it is expandable (key_statBarExp). */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus && shouldCollapseStatusbar()) {
			CyanXApp.startDaemonThread(new CollapseStatusbarThread(this));
		}
	}

	boolean shouldCollapseStatusbar() {
		return !prefs.getBoolean("key_statBarExp", false);
	}

	// == Build steps, run in order by InitScreenThread off the main thread ==

	/**
	 * Loads the full_screen images before the views that draw them are built. A picture not picked
	 * yet leaves its bitmap null, and DraggableBackgroundView draws its default background.
	 */
	final void initLayout() {
		if (prefs.getString("key_lockScreen", "silver_screen").equals("full_screen")) {
			try {
				portraitBitmap = BitmapUtils.loadFileBitmap(this, "bg_full_port.png");
			} catch (Exception e) {
				portraitBitmap = null;
			}
			try {
				landscapeBitmap = BitmapUtils.loadFileBitmap(this, "bg_full_land.png");
			} catch (Exception e) {
				landscapeBitmap = null;
			}
		}
	}

	/** Posts the builder of the chosen lock style, then the shortcut overlay. */
	final void initViews() {
		String style = prefs.getString("key_lockScreen", "silver_screen");
		if (style.equals("pin_screen")) {
			handler.post(new AddPinPadRunnable(this));
		} else if (style.equals("crosshair_screen")) {
			handler.post(new AddMainScreensRunnable(this));
		} else if (style.equals("ring_screen")) {
			handler.post(new AddRingScreenRunnable(this));
		} else if (style.equals("full_screen")) {
			handler.post(new AddDraggableBackgroundRunnable(this));
		} else if (style.equals("ripple_screen")) {
			// The ripple view needs OpenGL ES 2.0.
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			if (am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000) {
				handler.post(new AddRippleSurfaceRunnable(this));
			} else {
				handler.post(new ShowRippleErrorRunnable(this));
			}
		} else if (style.equals("slider_screen")) {
			handler.post(new AddSliderScreenRunnable(this));
		} else if (style.equals("gesture_screen")) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					addGestureOverlay();
				}
			});
		} else {
			handler.post(new AddLockRingRunnable(this));
		}
		if (shortcutBarShown) {
			handler.post(new AddViewTask(this));
		}
	}

	/** The boot state is kept by the lock service; the lock screen has nothing to do here. */
	final void onBootCompletedDeviceUnlocked() {
	}

	/** Loads the key_wallp background: a colour, a gradient, the wallpaper or bg_cust.png. */
	final void handleCustomBg() {
		String style = prefs.getString("key_lockScreen", "silver_screen");
		// full_screen and ripple_screen draw their own background.
		if (style.equals("full_screen") || style.equals("ripple_screen")) {
			return;
		}
		String wallp = prefs.getString("key_wallp", "b");
		final String type = wallp.equals("a") ? "Color" : wallp.equals("c") ? "Wallpaper"
				: wallp.equals("d") ? "CustomBg" : "Gradient";
		handler.post(new Runnable() {
			@Override
			public void run() {
				wallpaperTask = new WallpaperLoadTask(CyanXLockScreen.this, (byte) 0);
				CyanXApp.instance.executeTaskWithParam(wallpaperTask, type);
			}
		});
	}

	/** The program has no widget padding setting. */
	final void updateWidgetLeftPadding() {
	}

	/** The program has no torch control. */
	final void checkTorch() {
	}

	/** The program has no trust-agent support. */
	final void checkAgent() {
	}

	/** The program has no music controls. */
	final void checkMusicControls() {
	}

	/** The program has no fingerprint support. */
	final void checkFpKeyguard() {
	}

	/** The full-screen flag is set in onCreate from key_statBar; there is no immersive setting. */
	final void handleImmersiveModeLockscreen() {
	}

	/** The status bar icons are the lock service's; the lock screen shows none of its own. */
	final void updateStatusViews() {
	}

	/**
	 * The info widgets, then, on the main thread, the notification view, the ICE buttons and
	 * AppWdgTool's "+" button, which also loads the app widgets.
	 */
	final void initWidgets() {
		addInfoWidgets();
		handler.post(new Runnable() {
			@Override
			public void run() {
				notifyView.setVisibility(prefs.contains("what") ? View.VISIBLE : View.GONE);
				container.addView(notifyView, new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				if (prefs.getBoolean("key_iceEnable", false)) {
					addIceButtons();
				}
				AppWdgTool.getInstance().init(container, CyanXLockScreen.this, screenWidth, screenHeight);
			}
		});
	}

	/** Reads the value of each info widget switched on (key_widg*) and shows it. */
	private void addInfoWidgets() {
		Date now = new Date();
		if (on("key_widgTime")) addInfo("key_time", DateFormat.getTimeFormat(this).format(now));
		if (on("key_widgDate")) addInfo("key_date", DateFormat.getLongDateFormat(this).format(now));
		AlarmManager.AlarmClockInfo alarm = ((AlarmManager) getSystemService(ALARM_SERVICE)).getNextAlarmClock();
		if (on("key_widgAlarm") && alarm != null) {
			addInfo("key_alarm", DateFormat.getTimeFormat(this).format(new Date(alarm.getTriggerTime())));
		}
		Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (on("key_widgBatt") && battery != null) {
			addInfo("key_battery", BatteryBarView.percent(battery) + "%");
		}
		if (on("key_widgCarrier")) {
			addInfo("key_carrier", ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName());
		}
		if (on("key_widgCall")) addCount("key_call", CallLogInfo.getMissedCallCount(this),
				on("key_widgCallInfo") ? CallLogInfo.getCallLogText(this) : "");
		if (on("key_widgSms")) addCount("key_sms", SmsInfo.getUnreadSmsCount(this),
				on("key_widgSmsInfo") ? SmsInfo.getLatestSms(this) : "");
		if (on("key_widgK9")) addCount("key_k9", unreadK9Count(), on("key_widgK9Info") ? ReadK9Mail.read(this) : "");
		if (on("key_widgGmail")) addCount("key_gmail", String.valueOf(prefs.getInt("key_gmail", 0)), "");
		if (on("key_widgEvent")) {
			addInfo("key_nextEvent", CalendarEvents.getNextEventText(this, on("key_widgEventInfo") ? 49 : 48));
		}
		if (on("key_widgCustMsg")) addInfo("key_customMsg", prefs.getString("custom_message", ""));
	}

	private boolean on(String key) {
		return prefs.getBoolean(key, false);
	}

	/** A counter shows while it is above 0, with its info text below it when that is on. */
	private void addCount(String name, String count, String info) {
		if (!count.equals("0")) {
			addInfo(name, info.length() > 0 ? count + "\n" + info : count);
		}
	}

	/** K-9's inbox lists every message with an "unread" column of "true" or "false". */
	private String unreadK9Count() {
		int count = 0;
		Cursor cursor = getContentResolver().query(ReadK9Mail.k9Uri, new String[] { "unread" }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if ("true".equals(cursor.getString(0))) count++;
			}
			cursor.close();
		}
		return String.valueOf(count);
	}

	/**
	 * Shows text, unless empty, at name + "Pos_X"/"Pos_Y" (percent of the screen) aligned by
	 * name + "Pos" as PositionPrefs places it (0 from the left, 1 centred, 2 from the right), in
	 * name + "Color" and name + "Size"; the counters share key_countSize.
	 */
	private void addInfo(String name, String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		final TextView view = new TextView(this);
		view.setText(text);
		view.setTypeface(Typefaces.picked(prefs));
		view.setTextColor(prefs.getInt(name + "Color", Color.WHITE));
		boolean counter = !(name.equals("key_time") || name.equals("key_date") || name.equals("key_alarm")
				|| name.equals("key_battery") || name.equals("key_carrier") || name.equals("key_customMsg"));
		view.setTextSize(prefs.getInt(counter ? "key_countSize" : name + "Size", 14));
		view.setShadowLayer(prefs.getInt("key_widgetShadowSize", 2), 1, 1, prefs.getInt("key_widgetShadowColor", Color.BLACK));
		final int align = prefs.getInt(name + "Pos", 0);
		final int x = (int) DisplayUtils.toScreenX(Double.parseDouble(prefs.getString(name + "Pos_X", "0")), screenWidth);
		final int y = (int) DisplayUtils.toScreenY(Double.parseDouble(prefs.getString(name + "Pos_Y", "0")), screenHeight);
		handler.post(new Runnable() {
			@Override
			public void run() {
				view.measure(0, 0);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.leftMargin = x - view.getMeasuredWidth() * align / 2;
				lp.topMargin = y;
				container.addView(view, lp);
			}
		});
	}

	/**
	 * The ICE buttons at the top right: the primary one calls key_iceCallUri, the secondary one
	 * shows and hides the ICE text below them.
	 */
	private void addIceButtons() {
		LinearLayout ice = new LinearLayout(this);
		ice.setOrientation(LinearLayout.VERTICAL);
		Button call = new Button(this);
		call.setText(R.string.tx_contact);
		Button info = new Button(this);
		info.setText(R.string.tx_ice);
		viewHolder = new TextView(this);
		viewHolder.setVisibility(View.GONE);
		ViewClickListener listener = new ViewClickListener(this);
		call.setOnClickListener(listener);
		info.setOnClickListener(listener);
		primaryButtonRef = new WeakReference<View>(call);
		secondaryButtonRef = new WeakReference<View>(info);
		ice.addView(call);
		ice.addView(info);
		ice.addView(viewHolder);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		container.addView(ice, lp);
		handler.post(new CheckPermissionTask(this));
	}

	final void onScreenInitialized() {
		handler.post(new FocusTask(this));
	}

	// == Settings, run by RestartUiThread on every onResume ==

	/** The program has no mobile-data setting. */
	final void mobileCheck() {
	}

	/** Applies key_brightCustom and keeps the screen on for a custom timeout (key_timeoutCustom). */
	final void applySettings() {
		WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
		attrs.copyFrom(getWindow().getAttributes());
		if (prefs.getBoolean("key_brightCustom", false)) {
			attrs.screenBrightness = prefs.getInt("key_brightValue", 50) / 100.0f;
		}
		if (prefs.getBoolean("key_timeoutCustom", false)) {
			attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		}
		settingsAttrs = attrs;
		handler.post(new WindowAttrsApplyRunnable(this, attrs));
	}

	/** The program keeps no volume or power key state on the lock screen. */
	final void onVolumeButtonPowerKeyEnabledCheck() {
	}

	/** The program has no Wi-Fi handling. */
	final void registerWifiReceiver() {
	}

	/** Boot is handled by CyanXScreenReceiver and the lock service. */
	final void registerBootCompletedReceiver() {
	}

	/** Ends the custom timeout: the screen is kept on for key_timeoutTime seconds. */
	final void handleInteractionMode() {
		if (prefs.getBoolean("key_timeoutCustom", false)) {
			WindowManager.LayoutParams attrs = new WindowManager.LayoutParams();
			attrs.copyFrom(settingsAttrs);
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			handler.postDelayed(new WindowAttrsRunnable(this, getWindow(), attrs),
					prefs.getInt("key_timeoutTime", 10) * 1000L);
		}
	}

	/** key_scr_prox "locked": the proximity sensor turns the screen off while locked. */
	final void handleProximitySensorMode() {
		if (prefs.getString("key_scr_prox", "disab").equals("locked")) {
			WakeLocker.acquireMotion(this);
		}
	}

	/** The program has no battery saver. */
	final void handleBatterySaver() {
	}

	/** The program has no tap-to-sleep. */
	final void handleTapToSleep() {
	}

	final void screenUtilsReceivers() {
		if (!receiverRegistered) {
			IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			filter.addAction("com.solvirix.cyanx.lockscreen.ACTION_PREPARE");
			filter.addAction("com.solvirix.cyanx.lockscreen.UNLOCK_SCREEN");
			filter.addAction("com.solvirix.cyanx.lockscreen.ACTION_PREPARE_NV");
			filter.addAction(NotifyView.CLEAR_NV);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
			receiverRegistered = true;
		}
	}

	// == Layout ==

	/**
	 * The shortcut bar is the container's first child. Its icons show for the styles that draw
	 * no shortcuts of their own (silver, ring and crosshair do), each while its key_shortN is set.
	 */
	private void addShortcutBar() {
		String style = prefs.getString("key_lockScreen", "silver_screen");
		boolean show = !(style.equals("silver_screen") || style.equals("ring_screen")
				|| style.equals("crosshair_screen"));
		int[] ids = { R.id.shortc_phone_1, R.id.shortc_email_2, R.id.shortc_sms_3, R.id.shortc_cam_4 };
		Bitmap[] icons = { BitmapUtils.getShortcutIcon1(null, R.drawable.ic_base_call, this),
				BitmapUtils.getShortcutIcon2(null, R.drawable.ic_base_mail, this),
				BitmapUtils.getShortcutIcon3(null, R.drawable.ic_base_sms, this),
				BitmapUtils.getShortcutIcon4(null, R.drawable.ic_base_cam, this) };
		shortcutBar = new LinearLayout(this);
		for (int i = 0; i < ids.length; i++) {
			boolean enabled = show && prefs.getBoolean("key_short" + (i + 1), true);
			ImageView icon = new ImageView(this);
			icon.setId(ids[i]);
			icon.setImageBitmap(icons[i]);
			icon.setColorFilter(new LightingColorFilter(prefs.getInt("key_shortCol_" + (i + 1), Color.CYAN), 1));
			icon.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
			shortcutBar.addView(icon, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			shortcutBarShown |= enabled;
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(shortcutBar, lp);
	}

	private void addGestureOverlay() {
		gestureOverlay = new GestureOverlayView(this);
		gestureOverlay.setGestureColor(prefs.getInt("key_gestColRe", Color.CYAN));
		gestureOverlay.setUncertainGestureColor(prefs.getInt("key_gestColUnr", Color.LTGRAY));
		gestureOverlay.setGestureStrokeWidth(prefs.getInt("key_gestWidth", 5));
		gestureOverlay.setOrientation(prefs.getString("key_gestOrient", "horizontal").equals("vertical")
				? GestureOverlayView.ORIENTATION_VERTICAL : GestureOverlayView.ORIENTATION_HORIZONTAL);
		// CreateGestureActivity takes gestures of several strokes, so the lock screen does too.
		gestureOverlay.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
		container.addView(gestureOverlay, new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		gestureListener = new GestureActionListener(this);
		addOnGesturePerformedListener();
	}

	public void addOnGesturePerformedListener() {
		gestureOverlay.addOnGesturePerformedListener(gestureListener);
	}

	public void removeOnGesturePerformedListener() {
		gestureOverlay.removeOnGesturePerformedListener(gestureListener);
	}

	/**
	 * The crosshair handles show per shortcut (1 call, 2 mail, 3 SMS, 4 camera); the centre target
	 * stays hidden until a handle is grabbed.
	 */
	final void onScreensAdded() {
		unlockTarget = crossTargetView;
		swipeView = crossTargetView;
		sliderState = crossTargetView;
		crossTargetView.setVisibility(View.GONE);
		slideButtonView.setVisibility(PrefsHelper.isShortcut1Enabled() ? View.VISIBLE : View.GONE);
		mailSwipeView.setVisibility(PrefsHelper.isShortcut2Enabled() ? View.VISIBLE : View.GONE);
		smsSwipeView.setVisibility(PrefsHelper.isShortcut3Enabled() ? View.VISIBLE : View.GONE);
		camSwipeView.setVisibility(PrefsHelper.isShortcut4Enabled() ? View.VISIBLE : View.GONE);
	}

	/** Without OpenGL ES 2.0 the default silver lock is shown instead of the ripple. */
	final void onRippleUnavailable() {
		handler.post(new AddLockRingRunnable(this));
	}

	final void refreshLayout() {
		container.requestLayout();
	}

	final void refreshScreen() {
		container.invalidate();
	}

	public void reloadLockScreen() {
		recreate();
	}

	// == Background ==

	/** key_wallpCustTrans is a percentage; 100 gives 255. */
	final int getBgAlpha() {
		return (int) (prefs.getInt("key_wallpCustTrans", 100) * 2.55d);
	}

	/** The loaded wallpaper or custom image, or null. */
	final BitmapDrawable setBitmapDrawable() {
		return bgDrawable;
	}

	/** The window background now shows, so the container's own colour is cleared. */
	final void onBackgroundApplied() {
		container.setBackgroundColor(Color.TRANSPARENT);
	}

	/** Drops the background loaded for a lock screen that finished while it loaded. */
	final void destroyForSetWallpaper() {
		CyanXApp.recycleBitmap(bgBitmap);
		bgBitmap = null;
		bgDrawable = null;
		wallpaperRef = null;
		gradient = null;
	}

	static void showCrashToast() {
		ToastUtils.show(CyanXApp.instance, R.string.acra_txt, Toast.LENGTH_SHORT);
	}

	// == Unlock ==

	/** Finishes the lock screen, tells the lock service and the other lock apps, and plays the sound. */
	public void unlock() {
		handler.removeCallbacksAndMessages(null);
		if (wallpaperTask != null) {
			wallpaperTask.cancel(true);
		}
		if (lockScreenRef != null && lockScreenRef.get() == this) {
			lockScreenRef = null;
		}
		CyanXApp.instance.setScreenLocked(false);
		sendAction("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK");
		CyanXApp.instance.sendUnlockIntents();
		CyanXApp.instance.unlockStatusbar();
		if (prefs.getBoolean("key_sound", false) && SoundState.getInstance(this).isEnabled()) {
			CyanXApp.startDaemonThread(new Thread(new UnlockSoundPlayer(getApplicationContext())));
		}
		finish();
		Animator.overrideTransition(this, this);
	}

	public void unlock(boolean unused) {
		unlock();
	}

	/** Mail and SMS swipes open their app, which then unlocks. */
	public void unlockFromMail() {
		launchEmail();
	}

	public void unlockFromSms() {
		launchSms();
	}

	// == Launching apps ==

	/** Shortcut n's picked app (key_shortUri_n) when key_shortApp_n is "cust_app", else null. */
	private String customUri(int n) {
		return prefs.getString("key_shortApp_" + n, "def").equals("cust_app")
				? prefs.getString("key_shortUri_" + n, "") : null;
	}

	/** Starts the app of intentUri, or defaultIntent when there is none, then unlocks if asked. */
	private void startShortcut(Intent defaultIntent, String intentUri, boolean unlock) {
		try {
			Intent intent = intentUri != null ? Intent.parseUri(intentUri, 0) : defaultIntent;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			if (unlock) {
				unlock();
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.show(this, R.string.txt_check_short, Toast.LENGTH_SHORT);
		}
	}

	/** Shortcut 1 (the dialer by default), from the full_screen drag and the PIN short code. */
	public void launchShortcut(boolean unlock) {
		startShortcut(new Intent(Intent.ACTION_DIAL), customUri(1), unlock);
	}

	public void openShortcut(boolean unlock) {
		launchShortcut(unlock);
	}

	public void launchPhone() {
		launchShortcut(true);
	}

	public void launchEmail() {
		startShortcut(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_EMAIL), customUri(2), true);
	}

	public void launchSms() {
		startShortcut(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_MESSAGING), customUri(3), true);
	}

	public void launchCamera() {
		startShortcut(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), customUri(4), true);
	}

	public void launchShortcut1() {
		launchPhone();
	}

	public void launchShortcut2() {
		launchEmail();
	}

	public void launchShortcut3() {
		launchSms();
	}

	public void launchShortcut4() {
		launchCamera();
	}

	/** Opens an intent URI, such as key_powerUri, and unlocks. */
	void openUri(String uri) {
		startShortcut(null, uri, true);
	}

	/** The ring lock has started one of its own shortcut URIs. */
	public void onShortcutLaunched() {
		unlock();
	}

	/** The silver lock's lock icon: locks the device at once, as the "LockNow" widget does. */
	public void launchSecondary() {
		startService(new Intent(this, LockService.class).setAction("LockNow"));
	}

	/** Ringer mode: silent to vibrate to normal to silent. */
	public void switchMode() {
		try {
			AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
			switch (am.getRingerMode()) {
			case AudioManager.RINGER_MODE_SILENT:
				am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
				break;
			default:
				am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// == Shortcut bar (ShortcutView) ==

	public Bitmap getShortcutBitmap(int id) {
		Drawable d = ((ImageView) findViewById(id)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	public int getShortcutLeft(int id) {
		return findViewById(id).getLeft();
	}

	public int getShortcutRight(int id) {
		return findViewById(id).getRight();
	}

	public int getShortcutTop() {
		return shortcutBar.getTop();
	}

	public int getShortcutBottom() {
		return shortcutBar.getBottom();
	}

	public boolean isShortcutEnabled(int id) {
		return findViewById(id).getVisibility() == View.VISIBLE;
	}

	public void setShortcutAlpha(int id, int alpha) {
		((ImageView) findViewById(id)).setImageAlpha(alpha);
	}

	public void setLockHidden(boolean hidden) {
		container.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
	}

	// == View helpers used by the lock views ==

	/** showHide 49 ('1') shows the view with the animation, 48 ('0') hides it with it. */
	public void animateView(int showHide, int viewId, int animRes, int durationMs) {
		View v = findViewById(viewId);
		if (v != null) {
			android.view.animation.Animation anim = AnimationUtils.loadAnimation(this, animRes);
			anim.setDuration(durationMs);
			v.setVisibility(showHide == 49 ? View.VISIBLE : View.GONE);
			v.startAnimation(anim);
		}
	}

	public void setViewVisible(boolean visible, int viewId) {
		View v = findViewById(viewId);
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public void setViewVisibility(View v) {
		v.setVisibility(View.VISIBLE);
	}

	public void invalidateView(View v) {
		v.invalidate();
	}

	public void clearAnimation(View v) {
		v.clearAnimation();
	}

	/** A mail, SMS or camera handle is grabbed: the target shows and the other handles wait. */
	public void onSwipeStart() {
		DisplayUtils.swipeActive = true;
		AppState.busy = true;
		AppState.touchDisabled = true;
		AnimationHelper.getInstance().animateTarget(swipeView, 100);
	}

	public void onSwipeEnd() {
		DisplayUtils.swipeActive = false;
		AppState.busy = false;
		AppState.touchDisabled = false;
		AnimationHelper.getInstance().animateTarget(swipeView, 0);
	}

	/** The call handle is grabbed. */
	public void onSliderTouched() {
		DisplayUtils.sliding = true;
		AppState.busy = true;
		AppState.locked = true;
		AnimationHelper.getInstance().animateTarget(sliderState, 100);
	}

	public void onSliderCancelled() {
		DisplayUtils.sliding = false;
		AppState.busy = false;
		AppState.locked = false;
		AnimationHelper.getInstance().animateTarget(sliderState, 0);
	}

	/** The PIN pad reports a touch beside its keys (true) and the end of it (false). */
	public void setPadTouchedOutside(boolean outside) {
		padTouchedOutside = outside;
	}

	/** The custom slider image (SliderScreen). */
	public Bitmap loadBitmap(String file) {
		return BitmapUtils.loadFileBitmap(this, file);
	}

	public Bitmap getRoundedBitmap(Bitmap bitmap) {
		return BitmapUtils.makeRoundedAvatar(bitmap);
	}

	// == Home and power keys (HomeKeyListener) ==

	/** The system keyguard is not locking the device. */
	boolean isDeviceUnlocked() {
		return !((KeyguardManager) getSystemService(KEYGUARD_SERVICE)).isKeyguardLocked();
	}

	/** With the home helper on, a short home press acts; otherwise a long press does. */
	boolean shouldHandleHomeKey() {
		return prefs.getBoolean("key_homeHelper", false);
	}

	/** key_home_button: "home_button_default" unlocks, any other value keeps the lock. */
	void handleHomeAction() {
		if (prefs.getString("key_home_button", "home_button_default").equals("home_button_default")) {
			unlock();
		} else {
			onLockRequested();
		}
	}

	/** Brings the lock screen back in front of the home screen. */
	void onLockRequested() {
		startActivity(new Intent(this, CyanXLockScreen.class).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
	}

	/** Clears a half-typed PIN. */
	void resetState() {
		if (pinPadView != null) {
			pinPadView.reset();
		}
	}

	void sendAction(String action) {
		sendBroadcast(new Intent(action));
	}

	// == App widgets (utils/AppWdgTool, AppWdgPopup) ==

	public void loadWidget(String prefKey) {
		AppWdgLoader.loadWidget(this, prefKey, widgetHost, AppWidgetManager.getInstance(this),
				container, screenWidth, screenHeight, handler);
	}

	public void deleteWidget(AppWidgetHostView widget) {
		container.removeView(widget);
		widgetHost.deleteAppWidgetId(widget.getAppWidgetId());
	}

	/** A long press selects the widget and opens its resize/delete popup; dismissing deselects. */
	public void setWidgetSelected(String prefKey, boolean selected) {
		View widget = AppWdgTool.findChildById(prefs.getInt(prefKey, 0), container);
		if (widget != null) {
			widget.setSelected(selected);
		}
		if (selected) {
			new AppWdgPopup(this, prefKey, screenWidth, screenHeight).showAtPosition();
		}
	}

	// == ICE buttons (ViewClickListener, ClickPostTask, ScreenRefreshTask) ==

	void startAction(Activity target, String intentUri, int requestCode, int actionId) {
		DebugLog.log(logTag, "startAction " + actionId);
		try {
			target.startActivityForResult(Intent.parseUri(intentUri, 0), requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The ICE call has started; the lock stays. */
	void onActionStarted() {
		DebugLog.log(logTag, "onActionStarted");
	}

	/** Shows or hides the ICE text. */
	void handleSecondaryAction() {
		viewHolder.setVisibility(viewHolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	static WeakReference<TextView> getViewRef(TextView view) {
		return new WeakReference<TextView>(view);
	}

	/** Fills the ICE text view with the current ICE fields. */
	static void refreshTextView(WeakReference<TextView> ref) {
		TextView view = ref.get();
		if (view != null) {
			view.setText(IntentNameUtils.getIceText(view.getContext()));
		}
	}

	void requestPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(permissions, 1);
		}
	}

	// == Dialogs ==

	/** DismissTask has dismissed the dialog: focus goes back to the lock screen. */
	void onDismissAction() {
		dialog = null;
		handler.post(new FocusTask(this));
	}

	// == Members with no feature behind them yet ==

	/** The program has no text or voice input. */
	void onTextInput(CharSequence charSequence, String inputText) {
	}

	/** The info widgets are built once per lock; nothing posts ViewFadeTask to update them. */
	void updateWidget(WeakReference viewRef, int align, int widgetId, int viewId) {
	}

	int getWidgetAlign() {
		return Gravity.NO_GRAVITY;
	}

	int getWidgetViewId() {
		return View.NO_ID;
	}

	void hideViewIfNotShown(WeakReference viewRef) {
		View view = (View) viewRef.get();
		if (view != null && !view.isShown()) {
			view.setVisibility(View.GONE);
		}
	}

	// == Old names used by the lockscreen/ views (CrossRingShort*, CyanXSense*, SilverScreen*, PinScreen, XWidget) ==

	public void doANIMATE(int showHide, int viewId, int animRes, long durationMs) { animateView(showHide, viewId, animRes, (int) durationMs); }
	public void viewVISIBILITY(boolean visible, int viewId) { setViewVisible(visible, viewId); }
	public void invalidateView(int viewId) { invalidateView(findViewById(viewId)); }
	public void clearAnimation(int viewId) { clearAnimation(findViewById(viewId)); }
	public void prepareUNLOCK() { unlock(); }
	public void unlockSCREEN() { unlock(); }
	public void lockNow() { launchSecondary(); }
	public void launchPhoneApplication() { launchPhone(); }
	public void launchEmailApplication() { launchEmail(); }
	public void launchSMSApplication() { launchSms(); }
	public void launchCamApplication() { launchCamera(); }
	public void changeSoundMode() { switchMode(); }
	public Bitmap setCustomIcon(String file) { return loadBitmap(file); }
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) { return getRoundedBitmap(bitmap); }
	/** A touch on the PIN pad shows the lock views again. */
	public void showPinScreen(boolean shown) { setLockHidden(!shown); }

	/**
	 * The CyanX Sense drag hints: the arrow up to the unlock target (CyanXSenseCyanAnimUnlock) and
	 * the lock target below (CyanXSenseCyanAnimLock), added over the lock views when first shown.
	 */
	private View senseAnimUp;
	private View senseAnimDown;

	public void showCyanXAnimUp() {
		if (senseAnimUp == null) {
			senseAnimUp = new CyanXSenseCyanAnimUnlock(this, null);
			container.addView(senseAnimUp);
		}
		senseAnimUp.setVisibility(View.VISIBLE);
	}

	public void showCyanXAnimDown() {
		if (senseAnimDown == null) {
			senseAnimDown = new CyanXSenseCyanAnimLock(this, null);
			container.addView(senseAnimDown);
		}
		senseAnimDown.setVisibility(View.VISIBLE);
	}

	public void dismissCyanXAnimUp() {
		if (senseAnimUp != null) {
			senseAnimUp.setVisibility(View.GONE);
		}
	}

	public void dismissCyanXAnimDown() {
		if (senseAnimDown != null) {
			senseAnimDown.setVisibility(View.GONE);
		}
	}

	public void clearCyanXAnimUp() { dismissCyanXAnimUp(); }
}
