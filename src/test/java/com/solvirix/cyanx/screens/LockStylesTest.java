package com.solvirix.cyanx.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.gesture.GestureOverlayView;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineoldandroids.animation.ValueAnimator;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.LockService;
import com.solvirix.cyanx.lockscreen.Phone;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.Base64Util;
import com.solvirix.cyanx.utils.BitmapUtils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Each lock style as the lock screen builds it from key_lockScreen (360x640 px), driven by touches
 * sent through the lock screen's window at the points each view's onTouchEvent reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class LockStylesTest {

    private static final String UNLOCK = "com.solvirix.cyanx.lockscreen.ACTION_UNLOCK";
    private static final String DIAL = Intent.ACTION_DIAL;
    private static final String MAIL = Intent.CATEGORY_APP_EMAIL;
    private static final String SMS = Intent.CATEGORY_APP_MESSAGING;
    private static final String CAMERA = MediaStore.ACTION_IMAGE_CAPTURE;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private ActivityController<CyanXLockScreen> controller;
    private CyanXLockScreen screen;

    /**
     * The program's first run writes the defaults. Animations of earlier tests are dropped: the
     * animation library keeps them across Robolectric's looper resets and would wait for them.
     */
    @Before
    public void firstRun() {
        ValueAnimator.clearAllAnimations();
        ((CyanXApp) app).writeDefaultPrefs();
    }

    @After
    public void close() {
        if (screen != null && !screen.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    // == 1. silver_screen (LockRingView): centre handle at (180, 540); targets 36 px in from the sides

    @Test
    public void silverHandleOnTheUnlockIconUnlocks() throws Exception {
        open("silver_screen", LockRingView.class);
        silverDrag(324, 540);
        assertUnlocked();
    }

    @Test
    public void silverAppTargetsOpenTheirApps() throws Exception {
        float[][] targets = { { 36, 348 }, { 36, 444 }, { 324, 348 }, { 324, 444 } };
        String[] apps = { DIAL, MAIL, SMS, CAMERA };
        for (int i = 0; i < 4; i++) {
            enableShortcuts();
            open("silver_screen", LockRingView.class);
            silverDrag(targets[i][0], targets[i][1]);
            assertLaunched(apps[i]);
        }
    }

    @Test
    public void silverLockIconLocksNowAndModeIconSwitchesTheRinger() throws Exception {
        open("silver_screen", LockRingView.class);
        silverDrag(36, 540);
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(LockService.class.getName(), service.getComponent().getClassName());
        assertEquals("LockNow", service.getAction());

        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        open("silver_screen", LockRingView.class);
        silverDrag(180, 252);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void silverTargetOfAHiddenShortcutDoesNothing() throws Exception {
        open("silver_screen", LockRingView.class);
        silverDrag(36, 348);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }

    // == 2. pin_screen (PinPadView): keys at x 72/180/288, y 128/256/384/512 (0 at 180, 512)

    @Test
    public void rightPinUnlocks() throws Exception {
        prefs.edit().putString("key_pinLock", Base64Util.encodeBase64("2580")).commit();
        open("pin_screen", PinPadView.class);
        type("2580");
        assertUnlocked();
    }

    @Test
    public void wrongPinIsRefusedAndClearedForTheNextTry() throws Exception {
        prefs.edit().putString("key_pinLock", Base64Util.encodeBase64("2580")).commit();
        open("pin_screen", PinPadView.class);
        type("2587");
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        type("2580");
        assertUnlocked();
    }

    @Test
    public void pinShortCodeOpensItsShortcut() throws Exception {
        prefs.edit().putString("key_pinLock", Base64Util.encodeBase64("2580"))
                .putString("key_pinShort", Base64Util.encodeBase64("3")).commit();
        open("pin_screen", PinPadView.class);
        type("3");
        assertLaunched(DIAL);
    }

    /** Key 1 at (72, 128), as drawn: between its inner circle (r 14) and its edge (r 28) it is of one colour. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pinKeyIsPlainAroundItsDigit() throws Exception {
        PinPadView pad = open("pin_screen", PinPadView.class);
        Bitmap shot = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(shot));
        for (int dx = 16; dx <= 25; dx++) {
            assertEquals(shot.getPixel(72 - 20, 128), shot.getPixel(72 - dx, 128));
            assertEquals(shot.getPixel(72 - 20, 128), shot.getPixel(72 + dx, 128));
        }
    }

    // == 3. crosshair_screen: handles (270,480) unlock, (36,608) call, (126,595) mail,
    // (234,595) SMS, (324,608) camera; the target is the centre (180, 320)

    @Test
    public void crosshairHandleOnTheCentreUnlocks() throws Exception {
        open("crosshair_screen", CrossUnlockView.class);
        drag(270, 480, 180, 320);
        assertUnlocked();
    }

    @Test
    public void crosshairSwipesOpenTheirApps() throws Exception {
        float[][] handles = { { 36, 608 }, { 126, 595 }, { 234, 595 }, { 324, 608 } };
        String[] apps = { DIAL, MAIL, SMS, CAMERA };
        for (int i = 0; i < 4; i++) {
            enableShortcuts();
            open("crosshair_screen", CrossUnlockView.class);
            drag(handles[i][0], handles[i][1], 180, 320);
            assertLaunched(apps[i]);
            // The system destroys the finished lock screen; the next one comes at screen-off.
            close();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        open("crosshair_screen", CrossUnlockView.class);
        drag(270, 480, 180, 320);
        assertUnlocked();
    }

    // == 4. ring_screen (RingScreen): centre (180, 475), icons 129 px out every 45 degrees

    @Test
    public void ringDragToTheUnlockIconUnlocks() throws Exception {
        open("ring_screen", RingScreen.class);
        ringDrag(0);
        assertUnlocked();
    }

    @Test
    public void ringShortcutsOpenWhatShortPrefsSet() throws Exception {
        int[] angles = { 180, 225, 270, 315 };
        String[] apps = { DIAL, MAIL, SMS, CAMERA };
        for (int i = 0; i < 4; i++) {
            enableShortcuts();
            open("ring_screen", RingScreen.class);
            ringDrag(angles[i]);
            assertLaunched(apps[i]);
        }
        // Shortcuts 5-7 open the app picked in ShortPrefs and show its icon.
        PackageInfo picked = new PackageInfo();
        picked.packageName = "org.example.notes";
        picked.applicationInfo = new ApplicationInfo();
        picked.applicationInfo.packageName = picked.packageName;
        shadowOf(app.getPackageManager()).installPackage(picked);
        shadowOf(app.getPackageManager()).setApplicationIcon(picked.packageName,
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888)));
        int[] customAngles = { 45, 90, 135 };
        for (int n = 5; n <= 7; n++) {
            String uri = new Intent().setClassName(picked.packageName, "org.example.notes.Main")
                    .putExtra("n", n).toUri(0);
            prefs.edit().putBoolean("key_short" + n, true).putString("key_shortUri_" + n, uri).commit();
            open("ring_screen", RingScreen.class);
            ringDrag(customAngles[n - 5]);
            assertEquals(n, Phone.nextStartedApp(app).getIntExtra("n", 0));
            assertUnlocked();
        }
    }

    @Test
    public void ringShortcutWithNoAppToOpenTellsSoAndKeepsTheLock() throws Exception {
        enableShortcuts();
        shadowOf(app).checkActivities(true);
        open("ring_screen", RingScreen.class);
        ringDrag(180);
        assertEquals(app.getString(R.string.txt_check_short), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    // == 5. full_screen (DraggableBackgroundView): the image is dragged out of the middle

    @Test
    public void fullScreenDragOutOfTheMiddleUnlocks() throws Exception {
        open("full_screen", DraggableBackgroundView.class);
        drag(180, 320, 330, 320);
        assertUnlocked();
    }

    /** No picture picked yet (real decoding): the default background shows, tells so and unlocks. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fullScreenWithoutPicturesDrawsTheDefaultAndUnlocks() throws Exception {
        open("full_screen", DraggableBackgroundView.class);
        Bitmap shot = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
        screen.getWindow().getDecorView().draw(new Canvas(shot));
        assertNotEquals(Color.BLACK, shot.getPixel(180, 320));
        drag(180, 320, 330, 320);
        assertEquals(app.getString(R.string.txt_no_bg_loaded), ShadowToast.getTextOfLatestToast());
        assertUnlocked();
    }

    @Test
    public void fullScreenDragUpOrDownOpensTheShortcutAsSet() throws Exception {
        String[] settings = { "b", "c" };
        float[] ends = { 100, 540 };
        for (int i = 0; i < 2; i++) {
            prefs.edit().putString("key_fullScrShorts", settings[i]).commit();
            open("full_screen", DraggableBackgroundView.class);
            drag(180, 320, 180, ends[i]);
            assertLaunched(DIAL);
        }
    }

    @Test
    public void fullScreenShortDragBouncesBack() throws Exception {
        open("full_screen", DraggableBackgroundView.class);
        drag(180, 320, 200, 300);
        assertFalse(screen.isFinishing());
    }

    // == 6. ripple_screen (RippleSurfaceView): a release 40% of the short side away unlocks

    @Test
    public void rippleWithoutOpenGlEs2SaysSoAndShowsTheSilverLock() throws Exception {
        open("ripple_screen", LockRingView.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("RippleScreen requires Open GL ES 2.0"));
    }

    @Test
    public void rippleSwipeUnlocksAndATapDoesNot() throws Exception {
        ConfigurationInfo gl = new ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        open("ripple_screen", RippleSurfaceView.class);
        drag(100, 300, 110, 310);
        assertFalse(screen.isFinishing());
        drag(100, 300, 300, 300);
        assertUnlocked();
    }

    // == 7. slider_screen (SliderLockScreen) and gesture_screen

    @Test
    public void sliderSlidToTheEndUnlocksAndHalfWayDoesNot() throws Exception {
        open("slider_screen", SliderLockScreen.class);
        drag(54, 448, 150, 448);
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(54, 448, 300, 448);
        assertUnlocked();
    }

    /** Real decoding, so the missing image file fails to load. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sliderWithACustomImageNotYetPickedStillUnlocks() throws Exception {
        prefs.edit().putString("key_sliderBg", "b").commit();
        open("slider_screen", SliderLockScreen.class);
        drag(54, 448, 300, 448);
        assertUnlocked();
    }

    /** Halfway out, the fade takes half the alpha of R.color.black_transp (#AA000000). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void roundedCustomImageFadesItsEdgeByTheSeeThroughBlack() {
        Bitmap white = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        Bitmap rounded = BitmapUtils.makeRoundedAvatar(white);
        assertEquals(255 - 0xAA / 2, Color.alpha(rounded.getPixel(36 + 23, 36)), 2);
    }

    @Test
    public void gestureScreenShowsTheGestureOverlay() throws Exception {
        GestureOverlayView overlay = open("gesture_screen", GestureOverlayView.class);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE, overlay.getGestureStrokeType());
    }

    // == 8. the shortcut bar (ShortcutView): icons 90 px wide along the bottom (y 568-640)

    @Test
    public void shortcutBarDragsOpenTheirApps() throws Exception {
        String[] apps = { DIAL, MAIL, SMS, CAMERA };
        for (int i = 0; i < 4; i++) {
            enableShortcuts();
            open("slider_screen", ShortcutView.class);
            drag(45 + 90 * i, 600, 45 + 90 * i, 400);
            assertLaunched(apps[i]);
        }
    }

    @Test
    public void shortcutBarShortDragPutsTheIconBack() throws Exception {
        enableShortcuts();
        open("slider_screen", ShortcutView.class);
        drag(45, 600, 45, 520);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(255, ((ImageView) screen.findViewById(R.id.shortc_phone_1)).getImageAlpha());
    }

    // == helpers

    /** As ShortPrefs shows the four shortcuts. */
    private void enableShortcuts() {
        prefs.edit().putBoolean("key_short1", true).putBoolean("key_short2", true)
                .putBoolean("key_short3", true).putBoolean("key_short4", true).commit();
    }

    /** Builds the lock screen as screen-off does and returns the view of type in its container. */
    private <T extends View> T open(String style, Class<T> type) throws Exception {
        close(); // the system destroys a finished lock screen; its views stop their threads
        prefs.edit().putString("key_lockScreen", style).commit();
        controller = Robolectric.buildActivity(CyanXLockScreen.class).setup();
        screen = controller.get();
        ViewGroup root = screen.findViewById(R.id.RootView);
        for (int wait = 0; wait < 100; wait++) {
            idle();
            for (int i = 0; i < root.getChildCount(); i++) {
                if (type.isInstance(root.getChildAt(i)) && root.getChildAt(i).getWidth() > 0) {
                    idle();
                    return type.cast(root.getChildAt(i));
                }
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    /** LockRingView follows moves once its draw thread has taken the press. */
    private void silverDrag(float x, float y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, 180, 540);
        for (int i = 0; i < 400 && !touch(MotionEvent.ACTION_MOVE, 180, 540); i++) {
            Thread.sleep(5);
        }
        touch(MotionEvent.ACTION_MOVE, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    private void ringDrag(int degrees) {
        double a = Math.toRadians(degrees);
        drag(180, 475, (float) (180 + 129 * Math.cos(a)), (float) (475 + 129 * Math.sin(a)));
    }

    private void type(String pin) throws Exception {
        for (char c : pin.toCharArray()) {
            int k = c == '0' ? 10 : c - '1';
            float x = 72 + 108 * (k % 3), y = 128 + 128 * (k / 3);
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
        }
    }

    private void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        touch(MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2);
        touch(MotionEvent.ACTION_MOVE, x1, y1);
        touch(MotionEvent.ACTION_UP, x1, y1);
    }

    private boolean touch(int action, float x, float y) {
        MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
        boolean handled = screen.dispatchTouchEvent(ev);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /** The app's intent: its action or, for mail and SMS, its category. */
    private void assertLaunched(String what) {
        Intent started = Phone.nextStartedApp(app);
        assertNotNull(started);
        assertTrue(started.toString(), what.equals(started.getAction()) || started.hasCategory(what));
        assertUnlocked();
    }

    private void assertUnlocked() {
        assertTrue(screen.isFinishing());
        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent |= UNLOCK.equals(i.getAction());
        }
        assertTrue(sent);
        shadowOf(app).clearBroadcastIntents();
        shadowOf(app).clearNextStartedActivities();
    }

    /** Runs the main looper while the lock screen's InitScreenThread and tasks post their work. */
    private static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
