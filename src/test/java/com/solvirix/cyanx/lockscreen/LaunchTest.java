package com.solvirix.cyanx.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.solvirix.cyanx.dialogs.GpsPasswordDialog;
import com.solvirix.cyanx.prefs.Base64Util;
import com.solvirix.cyanx.prefs.BehPrefs;
import com.solvirix.cyanx.prefs.BgPrefs;
import com.solvirix.cyanx.prefs.ButtPrefs;
import com.solvirix.cyanx.prefs.ColPrefs;
import com.solvirix.cyanx.prefs.GpsPrefs;
import com.solvirix.cyanx.prefs.HomeWidgetPrefs;
import com.solvirix.cyanx.prefs.InviLockPrefs;
import com.solvirix.cyanx.prefs.LockPrefs;
import com.solvirix.cyanx.prefs.NotifyPrefs;
import com.solvirix.cyanx.prefs.ShortPrefs;
import com.solvirix.cyanx.prefs.SounPrefs;
import com.solvirix.cyanx.prefs.StatbPrefs;
import com.solvirix.cyanx.prefs.TxtPrefs;
import com.solvirix.cyanx.prefs.WidgPrefs;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings hub: its pages, where its rows lead, its progress spinner and the pro row. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ViewPager open(Intent intent) {
        Launch launch = Robolectric.buildActivity(Launch.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (ViewPager) ((ViewGroup) launch.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static ListView page(ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) {
                return (ListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("page " + index + " not shown");
    }

    private static void click(ListView list, int row) {
        list.performItemClick(list.getChildAt(row), row, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger fling across the pager, then the frames that run its settling scroll. */
    private static void swipe(ViewPager pager, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        for (int i = 1; i <= 5; i++) {
            float x = fromX + (toX - fromX) * i / 5;
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 100, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Canvas canvas = new Canvas(Bitmap.createBitmap(pager.getWidth(), 100, Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 3; frame++) {
            pager.getRootView().draw(canvas);
        }
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private void installProKey() {
        PackageInfo key = new PackageInfo();
        key.packageName = "com.solvirix.cyanx.lock.pro";
        shadowOf(app.getPackageManager()).installPackage(key);
    }

    @Test
    public void swipingPastEitherEndLandsOnTheMirroredPage() {
        ViewPager pager = open(new Intent(app, Launch.class));
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        swipe(pager, 50, 300);
        assertEquals(7, pager.getCurrentItem());
        swipe(pager, 300, 50);
        assertEquals(1, pager.getCurrentItem());
        swipe(pager, 300, 50);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void backFromASettingsScreenReturnsToItsPage() {
        ListView invisibleLock = page(open(new Intent(app, Launch.class)), 2);
        click(invisibleLock, 0);
        Intent screen = nextStarted();
        assertEquals(InviLockPrefs.class.getName(), screen.getComponent().getClassName());

        InviLockPrefs prefs = Robolectric.buildActivity(InviLockPrefs.class, screen).setup().get();
        prefs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        prefs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Intent back = nextStarted();
        assertEquals(Launch.class.getName(), back.getComponent().getClassName());
        assertEquals(2, open(back).getCurrentItem());
    }

    @Test
    public void indexOfAMirrorPageShowsItsTwin() {
        assertEquals(7, open(new Intent(app, Launch.class).putExtra("index", 0)).getCurrentItem());
        assertEquals(1, open(new Intent(app, Launch.class).putExtra("index", 8)).getCurrentItem());
    }

    @Test
    public void settingsRowsOpenTheScreensTheyName() {
        ViewPager pager = open(new Intent(app, Launch.class));
        ListView settings = page(pager, 1);
        Class<?>[] screens = { LockPrefs.class, ButtPrefs.class, BehPrefs.class, StatbPrefs.class, BgPrefs.class,
                WidgPrefs.class, ShortPrefs.class, TxtPrefs.class, ColPrefs.class, SounPrefs.class, HomeWidgetPrefs.class };
        for (int row = 0; row < screens.length; row++) {
            click(settings, row);
            assertEquals(screens[row].getName(), nextStarted().getComponent().getClassName());
        }
        click(page(pager, 3), 0);
        assertEquals(NotifyPrefs.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static void answerGpsDialog(ListView locator, String typed) {
        click(locator, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GpsPasswordDialog);
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(typed);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void gpsRowAsksForThePasswordFirst() {
        ListView locator = page(open(new Intent(app, Launch.class)), 4);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("key_gpsEnter", Base64Util.encodeBase64("secret")).commit();

        answerGpsDialog(locator, "wrong");
        assertEquals(app.getString(R.string.txt_set_pw_incorrect), ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        answerGpsDialog(locator, "secret");
        assertEquals(GpsPrefs.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aboutAndChangelogRowsShowTheirDialogsWithTheVersionName() {
        ListView info = page(open(new Intent(app, Launch.class)), 7);
        click(info, 1);
        assertEquals(app.getString(R.string.txt_menu_about), title());
        click(info, 2);
        assertEquals(app.getString(R.string.txt_menu_changelog) + "  v.1.0", title());
    }

    private static String title() {
        return shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString();
    }

    @Test
    public void bugReportConsentTurnsCrashReportsOn() {
        click(page(open(new Intent(app, Launch.class)), 7), 5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("acra.enable", false));
        assertEquals(app.getString(R.string.txt_thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackRowsSendTheirIntents() {
        ListView feedback = page(open(new Intent(app, Launch.class)), 6);
        String[] sent = { "text/plain", "market://search?q=pub:sampledev", "http://twitter.com/sampledev",
                "message/rfc822", "http://forum.xda-developers.com/showthread.php?t=1312029", "message/rfc822" };
        for (int row = 0; row < sent.length; row++) {
            click(feedback, row);
            Intent intent = nextStarted();
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
                intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, intent.getAction());
                assertEquals(sent[row], intent.getType());
                assertEquals(row > 0, intent.hasExtra(Intent.EXTRA_EMAIL));
            } else {
                assertEquals(Intent.ACTION_VIEW, intent.getAction());
                assertEquals(sent[row], intent.getDataString());
            }
        }
    }

    @Test
    public void marketRowWithoutAStoreAppLeavesTheHubOpen() {
        ListView feedback = page(open(new Intent(app, Launch.class)), 6);
        shadowOf(app).checkActivities(true);
        click(feedback, 1);
        assertNull(nextStarted());
        assertTrue(feedback.isShown());
    }

    @Test
    public void spinnerFollowsTheProgressBroadcasts() {
        View decor = open(new Intent(app, Launch.class)).getRootView();
        View spinner = decor.findViewById(Resources.getSystem().getIdentifier("progress_circular", "id", "android"));
        assertEquals(View.GONE, spinner.getVisibility());

        CyanXApp.instance.enableProgressBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, spinner.getVisibility());
        CyanXApp.instance.disableProgressBar();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, spinner.getVisibility());
    }

    @Test
    public void proRowOpensTheStoreWithoutTheKeyAppAndPingsItWithIt() {
        ListView info = page(open(new Intent(app, Launch.class)), 7);
        click(info, 0);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.solvirix.cyanx.lock.pro", store.getDataString());

        installProKey();
        click(info, 0);
        assertNull(nextStarted());
        Intent ping = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.solvirix.cyanx.lock.pro.DO".equals(i.getAction())).findFirst().get();
        assertEquals("clearCache", ping.getStringExtra("stateReminder"));
    }
}
