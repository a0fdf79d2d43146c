package com.solvirix.cyanx.gestures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.CyanXService;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.GestPrefs;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GesturesTest {

    private static final float[][] V = { { 60, 100 }, { 120, 300 }, { 180, 100 } };
    private static final float[][] Z = { { 60, 100 }, { 220, 100 }, { 60, 300 }, { 220, 300 } };
    /** The same shapes drawn again by hand: never point for point. */
    private static final float[][] V2 = { { 70, 110 }, { 125, 290 }, { 175, 95 } };
    private static final float[][] Z2 = { { 65, 95 }, { 215, 110 }, { 70, 290 }, { 225, 305 } };
    private static final float[][] CIRCLE = circle();
    private static final int UNLOCK = 0, SHORTCUTS_SHOW = 2, RINGER_SILENT = 10;

    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test is a new process: the gesture library is read again from its file. */
    @Before
    public void newProcess() throws Exception {
        Field library = GestureBuilderActivity.class.getDeclaredField("library");
        library.setAccessible(true);
        library.set(null, null);
    }

    @Test
    public void gesturesDrawnFromGestPrefsAreSavedAndListed() {
        GestPrefs prefs = Robolectric.buildActivity(GestPrefs.class).setup().get();
        ListView rows = prefs.getListView();
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        ActivityController<GestureBuilderActivity> list = Robolectric.buildActivity(
                GestureBuilderActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        for (Object[] gesture : new Object[][] { { RINGER_SILENT, Z }, { UNLOCK, V } }) {
            shadowOf(list.get()).clickMenuItem(1);
            list.pause();
            Activity create = create(shadowOf(app).getNextStartedActivity(), (Integer) gesture[0], (float[][]) gesture[1]);
            assertTrue(create.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
            list.resume();
        }
        idle();

        ListView shown = list.get().getListView();
        assertEquals(2, shown.getCount());
        assertEquals("Ringer: silent", ((TextView) shown.getChildAt(0)).getText().toString());
        assertEquals("Unlock screen", ((TextView) shown.getChildAt(1)).getText().toString());
        GestureLibrary file = GestureLibraries.fromFile(new File(Environment.getExternalStorageDirectory(),
                app.getPackageName() + "/gestureslock_gestures"));
        assertTrue(file.load());
        assertEquals(2, file.getGestureEntries().size());
    }

    /** Done tapped before the action list has reported its first choice: no name yet. */
    @Test
    public void doneBeforeAnActionIsChosenIsRefused() {
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class).create().start().resume().get();
        draw(create.findViewById(R.id.gestures_overlay), V);
        create.findViewById(R.id.done).performClick();

        assertEquals(app.getString(R.string.error_missing_name), ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        assertTrue(GestureBuilderActivity.getGestureLibrary().getGestureEntries().isEmpty());
    }

    @Test
    public void shortcutActionsNeedTheProKeyApp() {
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class).setup().get();
        Spinner actions = (Spinner) create.findViewById(R.id.action_picker);
        TextView label = (TextView) create.findViewById(R.id.gestures_draw_label);

        select(actions, SHORTCUTS_SHOW);
        assertEquals(app.getString(R.string.txt_getfull), ShadowToast.getTextOfLatestToast());
        assertEquals(UNLOCK, actions.getSelectedItemPosition());
        assertEquals("Action: Unlock screen", label.getText().toString());

        PackageInfo key = new PackageInfo();
        key.packageName = "com.solvirix.cyanx.lock.pro";
        shadowOf(app.getPackageManager()).installPackage(key);
        select(actions, SHORTCUTS_SHOW);
        assertEquals("Action: Show shortcuts", label.getText().toString());
    }

    @Test
    public void savedGesturesRunTheirActionsOnTheGestureLock() throws Exception {
        create(null, RINGER_SILENT, Z);
        create(null, UNLOCK, V);
        CyanXLockScreen lock = openGestureLock();
        AudioManager audio = app.getSystemService(AudioManager.class);

        draw(lock.getWindow().getDecorView(), Z2);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(lock.isFinishing());

        draw(lock.getWindow().getDecorView(), V2);
        assertTrue(lock.isFinishing());
        assertTrue(sent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK"));
    }

    @Test
    public void unknownGestureDoesNothingOnTheGestureLock() throws Exception {
        create(null, UNLOCK, V);
        create(null, RINGER_SILENT, Z);
        CyanXLockScreen lock = openGestureLock();

        draw(lock.getWindow().getDecorView(), CIRCLE);

        assertFalse(lock.isFinishing());
        assertFalse(sent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK"));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, app.getSystemService(AudioManager.class).getRingerMode());
    }

    /** Picks the action, draws the gesture and taps Done on CreateGestureActivity. */
    private Activity create(Intent intent, int action, float[][] stroke) {
        CreateGestureActivity create = Robolectric.buildActivity(CreateGestureActivity.class, intent).setup().get();
        select((Spinner) create.findViewById(R.id.action_picker), action);
        draw(create.findViewById(R.id.gestures_overlay), stroke);
        create.findViewById(R.id.done).performClick();
        return create;
    }

    /** The screen goes off: the lock service shows the lock screen chosen in the settings. */
    private CyanXLockScreen openGestureLock() throws InterruptedException {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_lockScreen", "gesture_screen").commit();
        Robolectric.buildService(CyanXService.class, new Intent("unlock_lockscreen_intent")).create().startCommand(0, 1);
        CyanXLockScreen lock = Robolectric.buildActivity(CyanXLockScreen.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The lock screen builds its style on a worker thread, which posts the overlay.
        for (int i = 0; i < 300 && !hasOverlay(lock); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        return lock;
    }

    private static boolean hasOverlay(Activity lock) {
        ViewGroup root = lock.findViewById(R.id.RootView);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof GestureOverlayView) {
                return true;
            }
        }
        return false;
    }

    private static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        idle();
    }

    /** One stroke through the points, as a finger moves, then the overlay's fade time. */
    private static void draw(View target, float[][] points) {
        long down = SystemClock.uptimeMillis();
        long t = down;
        target.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (int i = 1; i < points.length; i++) {
            for (int step = 1; step <= 10; step++) {
                float x = points[i - 1][0] + (points[i][0] - points[i - 1][0]) * step / 10;
                float y = points[i - 1][1] + (points[i][1] - points[i - 1][1]) * step / 10;
                target.dispatchTouchEvent(MotionEvent.obtain(down, t += 10, MotionEvent.ACTION_MOVE, x, y, 0));
            }
        }
        float[] last = points[points.length - 1];
        target.dispatchTouchEvent(MotionEvent.obtain(down, t + 10, MotionEvent.ACTION_UP, last[0], last[1], 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private boolean sent(String action) {
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                return true;
            }
        }
        return false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float[][] circle() {
        float[][] points = new float[13][];
        for (int i = 0; i < points.length; i++) {
            double a = Math.PI * 2 * i / 12;
            points[i] = new float[] { (float) (150 + 80 * Math.cos(a)), (float) (200 + 80 * Math.sin(a)) };
        }
        return points;
    }
}
