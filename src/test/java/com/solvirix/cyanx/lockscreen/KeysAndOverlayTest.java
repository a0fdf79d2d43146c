package com.solvirix.cyanx.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.solvirix.cyanx.prefs.LauncherListPref;
import com.solvirix.cyanx.prefs.LockPrefs;

import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Jobs 5-7: lock now (widget, button "c"), the home key while locked and the hardware buttons as
 * ButtPrefs sets them, and the invisible lock overlay's pattern.
 */
@RunWith(RobolectricTestRunner.class)
public class KeysAndOverlayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName admin = new ComponentName(app, AdminReceiver.class);
    /** The invisible lock's pattern points as its setup saves them, in percent of the screen. */
    private static final float[][] POINTS = { { 20, 30 }, { 80, 30 }, { 80, 60 }, { 20, 60 } };

    /** The phone's widget service: an update by provider reaches each placed widget of it. */
    @Implements(AppWidgetManager.class)
    public static class PhoneWidgets extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    @Test
    @Config(shadows = PhoneWidgets.class)
    public void widgetButtonLocksTheDevice() {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(CyanXWidgetProvider.class, R.layout.widget);
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.off_button).performClick();
        runLockService();
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void lockNowWithoutDeviceAdminDoesNothing() {
        Robolectric.buildService(CyanXScreenService.class).create().startCommand(0, 1);
        assertFalse(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void buttonSetToLockLocksTheDevice() {
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        prefs().putString("key_back", "c").putBoolean("key_press_dur", true).commit();
        overlay().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        runLockService();
        assertTrue(app.getSystemService(KeyguardManager.class).isKeyguardLocked());
    }

    @Test
    public void volumeSetToUnlockRemovesTheOverlay() {
        prefs().putString("key_volume", "volume_unlo").putBoolean("key_press_dur", true).commit();
        View overlay = overlay();
        overlay.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(windows().contains(overlay));
    }

    @Test
    public void menuSetToAppOpensItOnlyWhenHeld() {
        prefs().putString("key_menu", "e").putString("key_menuUri", "#Intent;component=com.example/.Notes;end").commit();
        View overlay = overlay();
        KeyEvent press = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU);
        overlay.dispatchKeyEvent(press);
        assertNull(shadowOf(app).getNextStartedActivity());
        // key_press_dur off: the held key's repeat acts
        overlay.dispatchKeyEvent(KeyEvent.changeTimeRepeat(press, SystemClock.uptimeMillis(), 1));
        assertEquals("com.example", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(broadcasts().contains("com.solvirix.cyanx.lockscreen.ACTION_DONE"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void invisibleLockPatternUnlocks() {
        View overlay = patternOverlay();
        drag(overlay, 0, 1, 2, 3);
        assertFalse(windows().contains(overlay));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void invisibleLockPatternOutOfOrderKeepsTheLock() {
        View overlay = patternOverlay();
        drag(overlay, 0, 2, 1, 3);
        assertTrue(windows().contains(overlay));
    }

    /** The overlay window as the screen shows it: the handle rests at the bottom centre. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invisibleLockShowsItsHandle() {
        View overlay = overlay();
        Bitmap shot = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
        overlay.draw(new Canvas(shot));
        assertEquals(255, Color.alpha(shot.getPixel(overlay.getWidth() / 2, overlay.getHeight() - 86)));
    }

    @Test
    public void homeKeyBringsTheLockBack() {
        Activity lock = lockScreen();
        home("homekey");
        assertFalse(lock.isFinishing());
        assertTrue(broadcasts().contains("com.solvirix.cyanx.lockscreen.ACTION_LOCK"));
        assertEquals(CyanXLockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeHelperMakesHomeUnlock() {
        assertFalse(homeApps().contains("com.solvirix.cyanx.lockscreen.HH"));
        shadowOf(app).grantPermissions(Manifest.permission.GET_TASKS);
        LockPrefs settings = Robolectric.buildActivity(LockPrefs.class).setup().get();
        CheckBoxPreference helper = (CheckBoxPreference) settings.findPreference("key_homeHelper");
        helper.performClick(settings.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isChecked());
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(homeApps().contains("com.solvirix.cyanx.lockscreen.HH"));

        Activity lock = lockScreen();
        home("homekey");
        assertTrue(lock.isFinishing());
    }

    @Test
    public void homeWhileUnlockedGoesToThePickedLauncherAndWhileLockedStays() {
        ComponentName launcher = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        prefs().putBoolean("key_homeHelper", true).commit();
        LockPrefs settings = Robolectric.buildActivity(LockPrefs.class).setup().get();
        PreferenceScreen screen = settings.getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            if (screen.getPreference(i) instanceof LauncherListPref) {
                screen.getPreference(i).performClick(screen);
            }
        }
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.check).performClick();
        shadowOf(app).clearNextStartedActivities();

        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        assertTrue(Robolectric.buildActivity(CyanXLockScreen.class, home).create().destroy().get().isFinishing());
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());

        lockScreen();
        assertFalse(Robolectric.buildActivity(CyanXLockScreen.class, home).create().get().isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeHelperWithHomeButtonOffKeepsTheLock() {
        prefs().putBoolean("key_homeHelper", true).putString("key_home_button", "home_button_disab").commit();
        Activity lock = lockScreen();
        home("homekey");
        assertFalse(lock.isFinishing());
        assertEquals(CyanXLockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void powerMenuOpensTheChosenApp() {
        prefs().putString("key_power", "c").putString("key_powerUri", "#Intent;component=com.example/.Torch;end").commit();
        Activity lock = lockScreen();
        home("globalactions");
        assertEquals("com.example", Phone.nextStartedApp(app).getComponent().getPackageName());
        assertTrue(lock.isFinishing());
    }

    private void runLockService() {
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), start.getComponent().getClassName());
        assertEquals("LockNow", start.getAction());
        Robolectric.buildService(LockService.class, start).create().startCommand(0, 1);
    }

    /** Screen off with the lock service running; the lock screen it starts is built. */
    private Activity lockScreen() {
        CyanXService service = Robolectric.buildService(CyanXService.class).create().get();
        service.onStartCommand(new Intent("unlock_lockscreen_intent"), 0, 1);
        Activity lock = Robolectric.buildActivity(CyanXLockScreen.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // its worker threads register its receivers through the main looper
        for (int i = 0; i < 250 && !shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000L);
        }
        return lock;
    }

    /** Screen off with key_invisLock: the lock service's invisible lock overlay (a target-22 app holds the overlay permission). */
    private View overlay() {
        prefs().putBoolean("key_invisLock", true).putBoolean("key_enableLock", false).commit();
        shadowOf(app).grantPermissions(Manifest.permission.SYSTEM_ALERT_WINDOW);
        CyanXService service = Robolectric.buildService(CyanXService.class).create().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return windows().get(0);
    }

    private View patternOverlay() {
        SharedPreferences.Editor prefs = prefs().putBoolean("key_invisLockIcon", false).putBoolean("key_invisLockDrag", true);
        for (int i = 0; i < 4; i++) {
            prefs.putString("key_invisHit" + (i + 1) + "_X", String.valueOf(POINTS[i][0]));
            prefs.putString("key_invisHit" + (i + 1) + "_Y", String.valueOf(POINTS[i][1]));
        }
        prefs.commit();
        return overlay();
    }

    /** From the handle at the bottom centre (86 px: key_desityDpi 72 and a fifth) through the given points. */
    private static void drag(View overlay, int... order) {
        float w = overlay.getWidth();
        float h = overlay.getHeight();
        overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w / 2, h - 86, 0));
        for (int i : order) {
            overlay.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, w * POINTS[i][0] / 100, h * POINTS[i][1] / 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    /** What the phone broadcasts when the home key is pressed, or the power menu opens. */
    private void home(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> homeApps() {
        return app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), 0)
                .stream().map(home -> home.activityInfo.name).collect(Collectors.toList());
    }

    private List<String> broadcasts() {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    private SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }
}
