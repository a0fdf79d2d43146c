package com.solvirix.cyanx.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solvirix.cyanx.prefs.BgPrefs;
import com.solvirix.cyanx.prefs.PrefsScreensTest;
import com.solvirix.cyanx.screens.LockRingView;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2-4: the phone's screen-off, boot, charger and call broadcasts reach the lock service, which
 * shows the lock screen the settings describe; the default lock unlocks it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LockFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private CyanXService service;

    @Test
    public void screenOffShowsDefaultLockOverGradient() {
        CyanXLockScreen screen = screenOff();
        assertTrue(ring(screen) != null);
        assertTrue(screen.getWindow().getDecorView().getBackground() instanceof GradientDrawable);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // silver draws its own shortcuts, so the shortcut bar shows none
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.shortc_phone_1).getVisibility());
    }

    @Test
    public void colourBackgroundWithStatusBar() {
        prefs().putString("key_wallp", "a").putInt("key_wallpColor", 0xffff0000).putBoolean("key_statBar", true).commit();
        CyanXLockScreen screen = screenOff();
        assertEquals(0xffff0000, ((ColorDrawable) screen.findViewById(R.id.RootView).getBackground()).getColor());
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void customImagePickedBeforeTheFirstLockShowsBehindIt() throws Exception {
        // a fresh install: the background is picked before any lock screen was shown
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        prefs().putString("key_wallp", "d").commit();
        PreferenceActivity background = PrefsScreensTest.open(BgPrefs.class);
        PrefsScreensTest.click(background, "key_wallpPick");
        // the longer side of the 320 x 470 screen, cropped at half
        ShadowActivity.IntentForResult crop = shadowOf(background).getNextStartedActivityForResult();
        assertEquals(235, crop.intent.getIntExtra("outputX", 0));
        try (FileOutputStream out = new FileOutputStream(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(235, 235, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(background).receiveResult(crop.intent, Activity.RESULT_OK, null);
        CyanXLockScreen screen = screenOff();
        assertEquals(470, ((BitmapDrawable) screen.getWindow().getDecorView().getBackground()).getBitmap().getWidth());
    }

    @Test
    public void customImageNotPickedStillLocks() {
        prefs().putString("key_wallp", "d").putInt("key_xySize", 100).commit();
        CyanXLockScreen screen = screenOff();
        assertFalse(screen.getWindow().getDecorView().getBackground() instanceof BitmapDrawable);
        assertTrue(ring(screen) != null);
    }

    @Test
    public void lockDisabledShowsNothing() {
        prefs().putBoolean("key_enableLock", false).commit();
        startService();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("unlock_lockscreen_intent", deliverNext());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ringUnlockFinishesAndBroadcasts() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_scr_trans", "trans_zoom").commit();
        CyanXLockScreen screen = screenOff();
        View ring = ring(screen);
        // the ring's centre and its unlock target at the right edge (72 px icons)
        float y = ring.getHeight() * 0.9f - 36;
        touch(ring, MotionEvent.ACTION_DOWN, ring.getWidth() / 2f, y);
        LockSupport.parkNanos(150_000_000L); // the ring's draw thread takes up the drag
        touch(ring, MotionEvent.ACTION_MOVE, ring.getWidth() - 36, y);
        touch(ring, MotionEvent.ACTION_UP, ring.getWidth() - 36, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        List<String> sent = shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
        assertTrue(sent.toString(), sent.contains("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK"));
        assertTrue(sent.contains("com.solvirix.cyanx.lockscreen.ACTION_STATUSBAR_UNLOCK"));
        assertFalse(CyanXApp.instance.getScreenLocked());
        // the transition BehPrefs sets
        assertEquals(R.anim.zoom_out, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void bootStartsTheServiceAndLocks() {
        prefs().putBoolean("key_start_at_boot", true).commit();
        // the lock service ran before the phone restarted
        Robolectric.buildService(CyanXService.class).create().destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.txt_cl_started), ShadowToast.getTextOfLatestToast());
        startService();
        assertEquals("bootcompleted_lockscreen_intent", deliverNext());
        assertEquals(CyanXLockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootWithoutStartAtBootDoesNothing() {
        // BehPrefs' row is off until it is ticked
        Robolectric.buildService(CyanXService.class).create().destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void chargerKeepsScreenOnAndUnplugLocks() {
        prefs().putBoolean("key_powUnlock", true).putBoolean("key_powScrOn", true).commit();
        startService();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertEquals("start_screen_on", deliverNext());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals("remove_screen_on", deliverNext());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("unlock_lockscreen_intent", deliverNext());
        assertEquals(CyanXLockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chargerWithoutPowerConnectedLeavesScreen() {
        prefs().putBoolean("key_powUnlock", false).putBoolean("key_powScrOn", true).commit();
        startService();
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertEquals("remove_screen_on", deliverNext());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void ringingHidesLockAndCallEndBringsItBack() {
        prefs().putBoolean("key_after_call", true).commit();
        CyanXLockScreen lock = screenOff();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(lock.isFinishing());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(CyanXLockScreen.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callEndWithoutAfterCallStaysUnlocked() {
        screenOff();
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNull(Phone.nextStartedApp(app));
    }

    private void startService() {
        service = Robolectric.buildService(CyanXService.class).create().get();
    }

    /** Hands the next service start that the app asked for to the running service; returns its action. */
    private String deliverNext() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedService();
        service.onStartCommand(next, 0, 1);
        return next.getAction();
    }

    /** The phone turns the screen off while the lock service runs; the lock screen it starts is built. */
    private CyanXLockScreen screenOff() {
        startService();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("unlock_lockscreen_intent", deliverNext());
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(CyanXLockScreen.class.getName(), lock.getComponent().getClassName());
        CyanXLockScreen screen = Robolectric.buildActivity(CyanXLockScreen.class, lock).setup().get();
        // its build and background threads post their work to the main looper
        for (int i = 0; i < 250 && !(screen.wallpaperTask != null && screen.wallpaperTask.getStatus() == AsyncTask.Status.FINISHED
                && shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000L);
        }
        return screen;
    }

    /** The default lock style's view among the lock screen's children. */
    private static LockRingView ring(CyanXLockScreen screen) {
        ViewGroup root = screen.findViewById(R.id.RootView);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof LockRingView) {
                return (LockRingView) root.getChildAt(i);
            }
        }
        return null;
    }

    private SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }
}
