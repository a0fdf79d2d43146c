package com.solvirix.cyanx.lockscreen;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;

import com.solvirix.cyanx.sound.ScreenOffSoundPlayer;
import com.solvirix.cyanx.sound.ScreenOnSoundPlayer;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.LockPositionStore;

import java.lang.ref.WeakReference;

/**
 * The lock service. It gets SCREEN_ON/OFF through CyanXScreenReceiver, shows CyanXLockScreen
 * (key_enableLock) and the invisible lock (key_invisLock) when the screen goes off, and follows
 * the call state through CallStateListener.
 */
public class CyanXService extends Service {

    static final String TAG = CyanXService.class.getSimpleName();

    static boolean inCall = false;
    public static boolean unlockSoundPlaying = false;
    public static boolean screenOffSoundPlaying = false;

    private static CyanXService running = null;
    private static final int STATUS_ICON_ID = 2234;

    SharedPreferences prefs;
    HideableView overlayView;
    BatteryBarView statusView;
    WeakReference hideableViewRef;

    private final Handler handler = new Handler();
    private CyanXScreenReceiver screenReceiver;
    private TelephonyManager telephonyManager;
    private CallStateListener callStateListener;

    private final BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK_INVISIBLELOCK".equals(action)) {
                overlayView.clear();
            } else if ("com.solvirix.cyanx.lockscreen.ACTION_LOCK_INVISIBLELOCK".equals(action)) {
                // "enablePattern" starts the pattern setup, "continuePattern" shows its second pass
                if ("enablePattern".equals(intent.getStringExtra("broadExtra"))) {
                    LockPositionStore.resetLockState();
                }
                showInvisibleLock();
            } else if ("com.solvirix.cyanx.lockscreen.ACTION_PREPARE_NV".equals(action)) {
                CyanXApp.instance.setBufferA(intent.getStringExtra("name"));
                CyanXApp.instance.setBufferB(intent.getStringExtra("message"));
                new DismissKeywordsThread(CyanXService.this).start();
            } else {
                // ACTION_STATUSBAR_ICON_UPDATE from the settings, or a new battery level
                updateStatusIcon();
            }
        }
    };

    public static boolean isRunning() {
        return running != null;
    }

    /** Runs startServiceWork on the running service. */
    static void handleServiceStart() {
        if (running != null) {
            running.handler.post(new ServiceStartTask(running));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = this;
        prefs = getSharedPreferences(getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
        overlayView = new HideableView(this);
        hideableViewRef = new WeakReference(overlayView);
        statusView = new BatteryBarView(this);

        // CyanXScreenReceiver acts only once its component is enabled, and SCREEN_ON/OFF reach
        // only receivers registered at run time.
        getPackageManager().setComponentEnabledSetting(
                new ComponentName(this, CyanXScreenReceiver.class),
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        screenReceiver = new CyanXScreenReceiver();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);

        IntentFilter actionFilter = new IntentFilter("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK_INVISIBLELOCK");
        actionFilter.addAction("com.solvirix.cyanx.lockscreen.ACTION_LOCK_INVISIBLELOCK");
        actionFilter.addAction("com.solvirix.cyanx.lockscreen.ACTION_PREPARE_NV");
        actionFilter.addAction("com.solvirix.cyanx.lockscreen.ACTION_STATUSBAR_ICON_UPDATE");
        actionFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(actionReceiver, actionFilter);
        updateStatusIcon();

        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        callStateListener = new CallStateListener(this);
        telephonyManager.listen(callStateListener,
                PhoneStateListener.LISTEN_CALL_STATE | PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = (intent == null) ? null : intent.getAction();
        DebugLog.log(TAG, "onStartCommand: " + action);
        if (action == null) {
            // started by the settings or the 10-minute alarm
            handleServiceStart();
        } else if (action.equals("unlock_lockscreen_intent")) {
            if (!screenOffSoundPlaying) {
                new Thread(new ScreenOffSoundPlayer(this)).start();
            }
            lock();
        } else if (action.equals("bootcompleted_lockscreen_intent")) {
            lock();
        } else if (action.equals("screen_dismiss_intent")) {
            new Thread(new ScreenOnSoundPlayer(this)).start();
        } else if (action.equals("start_screen_on")) {
            WakeLockManager.acquireFullWakeLock(this);
        } else if (action.equals("remove_screen_on")) {
            WakeLockManager.releaseFullWakeLock();
        } else if (action.equals("detached_screen_intent")) {
            overlayView.clear();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        new AfterDismissTask(this).run();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Shows the lock screen and the invisible lock, but not during a call. */
    private void lock() {
        if (!inCall) {
            relock();
            if (prefs.getBoolean("key_invisLock", false)) {
                showInvisibleLock();
            }
        }
    }

    /** Starts the lock screen while the lock is enabled. */
    void relock() {
        if (prefs.getBoolean("key_enableLock", true)) {
            startActivity(new Intent(this, CyanXLockScreen.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS));
        }
    }

    private void showInvisibleLock() {
        overlayView.showLock();
        handler.post(new RefreshWidgetTask(this));
    }

    /** The work of a start without an action: refreshes the home-screen widget and the overlay. */
    void startServiceWork() {
        CyanXApp.instance.refreshWidget();
        new RefreshWidgetTask(this).run();
    }

    /** Undoes onCreate. */
    void onServiceStop() {
        unregisterReceiver(screenReceiver);
        unregisterReceiver(actionReceiver);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(STATUS_ICON_ID);
        statusView.stop();
        telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        WakeLockManager.releaseFullWakeLock();
        running = null;
    }

    /**
     * The ongoing status bar notification of the lock (the id CyanXMain posts it with), shown while
     * key_statBarIcon is on; key_statBarIconBatt puts the battery level on the icon,
     * key_statBarPulldBatt into the pull-down text, key_statBarPop pops the text up in the bar.
     */
    void updateStatusIcon() {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (!prefs.getBoolean("key_statBarIcon", true)) {
            manager.cancel(STATUS_ICON_ID);
            return;
        }
        String text = getString(R.string.txt_cl_enabled);
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery == null ? 0 : BatteryBarView.percent(battery);
        Notification.Builder notice = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_status_b)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setOngoing(true);
        if (battery != null && prefs.getBoolean("key_statBarIconBatt", false)) {
            notice.setNumber(level);
        }
        if (battery != null && prefs.getBoolean("key_statBarPulldBatt", false)) {
            text += ", " + getString(R.string.title_battery) + " " + level + "%";
        }
        if (prefs.getBoolean("key_statBarPop", false)) {
            notice.setTicker(text);
        }
        manager.notify(STATUS_ICON_ID, notice.setContentText(text).build());
    }

    void broadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    void dismissNotification() {
        CyanXApp.instance.sendClearNv();
    }

    // Call settings of the invisible lock: unlock during a call, relock after it
    boolean shouldHandleRinging() {
        return prefs.getBoolean("key_invisLock", false) && prefs.getBoolean("key_invisLockCall", false);
    }

    boolean shouldRestoreOnIdle() {
        return prefs.getBoolean("key_invisLock", false) && prefs.getBoolean("key_invisLockCallEnd", false);
    }

    /** 2 takes the invisible lock down for a call, 1 puts it back. */
    void updateCallMode(int mode) {
        if (mode == 2) {
            overlayView.clear();
        } else {
            showInvisibleLock();
        }
    }

    boolean shouldRelockOnIdle() {
        return prefs.getBoolean("key_after_call", false);
    }

    /** 2 hides the overlay (a call is ringing), any other mode shows it. */
    void updateOverlay(int mode) {
        overlayView.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
    }

    /** 2 hides the battery bar (a call is ringing), any other mode shows it. */
    void updateStatusView(int mode) {
        statusView.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
    }

    // The service shows no other overlay, so these hand on to updateOverlay.
    void updateWidgetView(int mode) {
        updateOverlay(mode);
    }

    void updateNotificationView(int mode) {
        updateOverlay(mode);
    }
}
