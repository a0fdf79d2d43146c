package com.solvirix.cyanx.lockscreen;

import static com.solvirix.cyanx.lockscreen.Phone.idle;
import static com.solvirix.cyanx.lockscreen.Phone.sleep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvirix.cyanx.prefs.Base64Util;
import com.solvirix.cyanx.utils.AppWdgPicker;
import com.solvirix.cyanx.utils.AppWdgTool;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetHost;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Jobs 2 to 4 on the lock screen that screen-off shows: notifications, app widgets, the ICE text,
 * the status bar and the sounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LockScreenExtrasTest.PhoneWidgetHost.class)
public class LockScreenExtrasTest {

    private static final int ID = 7;
    private final Application app = RuntimeEnvironment.getApplication();
    private CyanXService service;

    // == notifications ==

    @Test
    public void notificationShowsUntilCleared() {
        prefs().putBoolean("key_notifEnable", true).putString("key_notifSel", "a").putBoolean("key_notifDism", true).commit();
        CyanXLockScreen screen = screenOff();
        View view = notifyView(screen);
        assertEquals(View.GONE, view.getVisibility());
        postNotification("com.twitter.android", "Twitter", "Hi there");
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals("Twitter", prefs(app).getString("name", null));
        assertEquals("[Hi there]", prefs(app).getString("what", null));
        // a touch on the lock views clears the notification (key_notifDism)
        CyanXApp.instance.dismissNotifications();
        idle();
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(prefs(app).contains("what"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void notificationDrawnAsNotifyPrefsSetIt() {
        // the colour and PositionPrefs' place that NotifyPrefs' rows store, the message alone
        prefs().putBoolean("key_notifEnable", true).putString("key_notifSel", "a").putInt("key_notifColor", Color.RED)
                .putString("key_notifPos_X", "50").putString("key_notifPos_Y", "30").putInt("key_notifPos", 0)
                .putString("key_custom_font", "a").commit();
        View view = notifyView(screenOff());
        postNotification("com.twitter.android", "Twitter", "Hi there");
        Rect message = drawnInRed(view);
        prefs().putBoolean("key_notifAppMsg", true).commit();
        Rect nameAndMessage = drawnInRed(view);
        assertTrue(nameAndMessage.width() > message.width());
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // from the left at 50%, after the spaces the brackets became
        assertTrue(message.left + " right of " + screen.widthPixels / 2,
                message.left >= screen.widthPixels / 2 && message.left < screen.widthPixels / 2 + 20);
        assertTrue(message.top + " at 30% of " + screen.heightPixels,
                message.top >= screen.heightPixels * 0.3 && message.top < screen.heightPixels * 0.4);
    }

    @Test
    public void dismissKeywordTakesItAway() {
        prefs().putBoolean("key_notifEnable", true).putString("key_notifSel", "a")
                .putString("key_notifKeywords", Base64Util.encodeBase64("Facebook,Twitter")).commit();
        View view = notifyView(screenOff());
        postNotification("com.twitter.android", "Twitter", "Hi there");
        // the lock service checks the keywords and clears it after 2.5 s
        for (int i = 0; i < 80 && view.getVisibility() == View.VISIBLE; i++) {
            sleep(50);
            idle();
        }
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void otherAppsPassOnlyWithAllAppsChosen() {
        prefs().putBoolean("key_notifEnable", true).putString("key_notifSel", "a").commit();
        View view = notifyView(screenOff());
        postNotification("com.example.chat", "Chat", "Yo");
        assertEquals(View.GONE, view.getVisibility());
        prefs().putString("key_notifSel", "b").commit();
        postNotification("com.example.chat", "Chat", "Yo");
        assertEquals(View.VISIBLE, view.getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePickedFontShowsOnTheTextsAndTheNotification() throws Exception {
        // an oblique font on storage, stored as TxtPrefs stores a picked font
        Files.copy(Paths.get("src/main/assets/fonts/Segoe.ttf"), new File(Environment.getExternalStorageDirectory(), "Oblique.ttf").toPath());
        prefs().putString("key_custom_font", "b").putString("userSdCardFont", "Oblique").putBoolean("key_widgCustMsg", true)
                .putString("custom_message", "Found me?").putBoolean("key_notifEnable", true).putString("key_notifSel", "a").commit();
        CyanXLockScreen screen = screenOff();
        postNotification("com.twitter.android", "Twitter", "Hi there");
        List<Typeface> drawn = new ArrayList<>();
        notifyView(screen).draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                drawn.add(paint.getTypeface());
            }
        });
        assertTrue(drawn.get(0).isItalic());
        List<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, "Found me?", View.FIND_VIEWS_WITH_TEXT);
        assertSame(drawn.get(0), ((TextView) found.get(0)).getTypeface());
    }

    /** The phone posts a notification of an installed app; NotifyService gets its event. */
    private void postNotification(String pkg, String label, String text) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(pkg);
        event.getText().add(text);
        Robolectric.buildService(NotifyService.class).create().get().onAccessibilityEvent(event);
        idle();
    }

    /** Draws the view; returns the box around its red pixels. */
    private static Rect drawnInRed(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Rect box = new Rect(bitmap.getWidth(), bitmap.getHeight(), 0, 0);
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                if (bitmap.getPixel(x, y) == Color.RED) {
                    box.union(x, y);
                }
            }
        }
        assertTrue("nothing red drawn", box.right > 0);
        return box;
    }

    private static View notifyView(CyanXLockScreen screen) {
        ViewGroup root = (ViewGroup) screen.findViewById(R.id.RootView);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof NotifyView) {
                return root.getChildAt(i);
            }
        }
        throw new AssertionError("no NotifyView");
    }

    // == app widgets ==

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addResizeDeleteAcrossLocks() {
        CyanXLockScreen screen = screenOff();
        screen.findViewById(2000).performClick();
        idle();
        Activity picker = Robolectric.buildActivity(AppWdgPicker.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertTrue(screen.isFinishing());
        // the phone's widget picker: the user picks this app's own "lock now" widget
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());
        assertEquals(ID, pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, CyanXWidgetProvider.class);
        info.initialLayout = R.layout.widget;
        shadowOf(AppWidgetManager.getInstance(app)).addInstalledProvider(info);
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(ID, info.provider);
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, ID));
        idle();
        assertTrue(picker.isFinishing());
        screen = Robolectric.buildActivity(CyanXLockScreen.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        AppWidgetHostView widget = widget(screen);
        int width = widget.getWidth();

        // a long press opens Resize/Delete; the resize frame's corner drag makes it 100 px narrower
        popup(widget, 1);
        View frame = screen.findViewById(2 * ID);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the frame's border shows, and the widget through its middle
        Bitmap shot = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        frame.draw(new Canvas(shot));
        assertEquals(255, Color.alpha(shot.getPixel(0, frame.getHeight() / 2)));
        assertEquals(0, Color.alpha(shot.getPixel(frame.getWidth() / 2, frame.getHeight() / 2)));
        touch(frame, MotionEvent.ACTION_DOWN, frame.getWidth() - 10, frame.getHeight() - 10);
        touch(frame, MotionEvent.ACTION_MOVE, frame.getWidth() - 110, frame.getHeight() - 10);
        touch(frame, MotionEvent.ACTION_UP, frame.getWidth() - 110, frame.getHeight() - 10);

        widget = widget(screenOff());
        // kept as a whole percentage of the screen width
        assertEquals(width - 100, widget.getWidth(), screen.screenWidth / 100 + 1);
        popup(widget, 2);
        assertNull(widget.getParent());
        assertNull(widget(screenOff()));
    }

    @Test
    public void cancelledPickAddsNothing() {
        screenOff().findViewById(2000).performClick();
        idle();
        Activity picker = Robolectric.buildActivity(AppWdgPicker.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(picker.isFinishing());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("key_appWidgId_01", 0));
        CyanXLockScreen screen = Robolectric.buildActivity(CyanXLockScreen.class, shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        assertNull(widget(screen));
    }

    /** The widget is a root namespace, so only the lock screen's own lookup finds it. */
    private static AppWidgetHostView widget(CyanXLockScreen screen) {
        return (AppWidgetHostView) AppWdgTool.findChildById(ID, (RelativeLayout) screen.findViewById(R.id.RootView));
    }

    /** Long-presses the widget and clicks a button of its popup: 1 Resize, 2 Delete. */
    private void popup(View widget, int button) {
        widget.performLongClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(button).performClick();
        idle();
    }

    // == ICE, status bar, sounds ==

    @Test
    public void iceButtonsShowTheTextAndCall() {
        String call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:555")).toUri(0);
        prefs().putBoolean("key_iceEnable", true).putString("key_iceName", Base64Util.encodeBase64("Ann Lee"))
                .putString("key_iceContact", "Bob").putString("key_iceCallUri", call).commit();
        CyanXLockScreen screen = screenOff();
        TextView text = ((TextView) ((ViewGroup) button(screen, R.string.tx_ice).getParent()).getChildAt(2));
        assertEquals(View.GONE, text.getVisibility());
        button(screen, R.string.tx_ice).performClick();
        idle();
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Name: Ann Lee\nEmergency contact: Bob", text.getText().toString());
        button(screen, R.string.tx_contact).performClick();
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:555", started.getDataString());
    }

    @Test
    public void statusBarShowsAndCollapsesAsSet() {
        prefs().putBoolean("key_statBar", true).putBoolean("key_statBarExp", true).commit();
        CyanXLockScreen screen = screenOff();
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // pulling the expandable bar down takes the focus: it stays down
        screen.onWindowFocusChanged(false);
        idle();
        assertEquals(0, closeDialogs());
        prefs().putBoolean("key_statBarExp", false).commit();
        screen.onWindowFocusChanged(false);
        for (int i = 0; i < 50 && closeDialogs() < 10; i++) {
            sleep(20);
        }
        assertEquals(10, closeDialogs());
    }

    @Test
    @Config(shadows = PhoneStatusBar.class)
    public void theLockScreenMeasuresTheStatusBarForItsAddButton() {
        prefs().putBoolean("key_statBar", true).commit();
        screenOff().finish();
        idle();
        // the next lock puts "+" below the 24 px bar: 24 + 72 / 5
        assertEquals(38, ((RelativeLayout.LayoutParams) screenOff().findViewById(2000).getLayoutParams()).topMargin);
    }

    private int closeDialogs() {
        int count = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            count += Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(sent.getAction()) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void soundsPlayAtScreenOffOnAndUnlock() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String picked = "content://media/internal/audio/media/12";
        prefs().putString("key_soundScrOff", "a").putString("key_soundScrOn", "f").putString("key_soundUriOn", picked)
                .putBoolean("key_sound", true).putString("key_soundScrUnlock", "d").commit();
        service = Robolectric.buildService(CyanXService.class).create().get();
        // the first screen off has no sound ("a"); the one after it plays the sound chosen since
        soundOff();
        prefs().putString("key_soundScrOff", "b").commit();
        soundOff();
        // the sound starts while the phone brings up the lock screen
        playing(players, 2);
        CyanXLockScreen screen = Robolectric.buildActivity(CyanXLockScreen.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        idle();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 2);
        playing(players, 3);
        assertEquals(DataSource.toDataSource(app, Uri.parse(picked)), players.get(2).getDataSource());
        screen.unlock();
        playing(players, 4);
        assertFalse(players.get(1).getDataSource().equals(players.get(3).getDataSource()));
    }

    /** The screen goes off once no screen-off sound plays any more (one that still plays is not doubled). */
    private void soundOff() {
        for (int i = 0; i < 100 && CyanXService.screenOffSoundPlaying; i++) {
            sleep(20);
        }
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
    }

    /** Waits for the sound thread to start player n. */
    private static void playing(List<ShadowMediaPlayer> players, int n) {
        for (int i = 0; i < 250 && (players.size() < n || players.get(n - 1).getState() != ShadowMediaPlayer.State.STARTED); i++) {
            sleep(20);
        }
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(n - 1).getState());
    }

    private static Button button(CyanXLockScreen screen, int text) {
        List<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, screen.getString(text),
                View.FIND_VIEWS_WITH_TEXT);
        assertNotNull(found.isEmpty() ? null : found.get(0));
        return (Button) found.get(0);
    }

    private CyanXLockScreen screenOff() {
        CyanXLockScreen screen = Phone.screenOff(app);
        service = Phone.service;
        return screen;
    }

    private SharedPreferences.Editor prefs() {
        return prefs(app).edit();
    }

    private static SharedPreferences prefs(Application app) {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }


    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** The phone's status bar: the visible frame of a window starts 24 px down. */
    @Implements(Display.class)
    public static class PhoneStatusBar extends ShadowDisplay {
        @Implementation
        protected void getRectSize(Rect size) {
            DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            size.set(0, 24, metrics.widthPixels, metrics.heightPixels);
        }
    }

    /** The phone's widget host gives the new widget id 7. */
    @Implements(AppWidgetHost.class)
    public static class PhoneWidgetHost extends ShadowAppWidgetHost {
        @Implementation
        protected int allocateAppWidgetId() {
            return ID;
        }
    }
}
