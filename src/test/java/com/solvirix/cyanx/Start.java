package com.solvirix.cyanx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The start: does the phone's part and no more. It opens each launcher entry, brings up each
 * activity and service the app starts itself (delivering the results it asks for), sends the
 * screen-off broadcast a phone sends, saves a PNG of each screen to target/start/ and prints its
 * texts. Run it with {@code mvn -q test -Dtest=Start}; {@code -Dupdate.url=http://127.0.0.1:PORT/}
 * points the update check at the stand-in update server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    private static final String PKG = "com.solvirix.cyanx.lockscreen";
    private final File out = new File("target/start");
    private int shots;
    private Dialog lastDialog;
    private final Deque<Activity> live = new ArrayDeque<>();
    private Activity probe;

    @Test
    public void run() throws Exception {
        out.mkdirs();
        probe = Robolectric.buildActivity(Activity.class).get();
        // The phone plays every sound the app asks for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        Application app = RuntimeEnvironment.getApplication();
        // Targeting SDK 22, the app holds every permission it asks for from its install on.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(PKG, PackageManager.GET_PERMISSIONS).requestedPermissions);
        String updateUrl = System.getProperty("update.url");
        if (updateUrl != null) {
            // The update check asks the stand-in update server on this machine.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("key_updateUrl", updateUrl).commit();
        }
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG);
        List<ResolveInfo> entries = app.getPackageManager().queryIntentActivities(launcher, 0);
        for (ResolveInfo entry : entries) {
            Intent intent = new Intent(launcher).setClassName(PKG, entry.activityInfo.name);
            say("launcher: " + entry.activityInfo.name);
            open(intent, -1);
        }
        say("phone: screen off");
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        drain();
    }

    private void open(Intent intent, int requestCode) throws Exception {
        Class<?> type = load(intent.getComponent());
        if (type == null) {
            return;
        }
        if (Service.class.isAssignableFrom(type)) {
            say("service: " + type.getName() + " " + intent.getAction());
            Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            idle();
            drain();
            return;
        }
        Activity requester = live.peek();
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup();
        Activity activity = controller.get();
        idle();
        live.push(activity);
        shot(activity);
        drain();
        if (activity.isFinishing()) {
            live.remove(activity);
            ShadowActivity shadow = shadowOf(activity);
            if (requestCode >= 0 && requester != null) {
                say("result " + shadow.getResultCode() + " to " + requester.getClass().getSimpleName());
                shadowOf(requester).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
                idle();
                drain();
            }
        }
    }

    /** Brings up what the app started; intents for other apps are only printed. */
    private void drain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            open(service, -1);
        }
        ShadowActivity.IntentForResult next;
        // Started activities are recorded once for the whole app, whichever context started them.
        while ((next = shadowOf(probe).getNextStartedActivityForResult()) != null) {
            Intent intent = next.intent;
            if (intent.getComponent() == null) {
                List<ResolveInfo> own = app.getPackageManager().queryIntentActivities(intent.setPackage(PKG), 0);
                intent.setPackage(null);
                if (own.isEmpty()) {
                    say("to another app: " + intent);
                    if (next.requestCode >= 0 && !live.isEmpty()) {
                        // The user accepts what the other app asks.
                        say("result " + Activity.RESULT_OK + " to " + live.peek().getClass().getSimpleName());
                        shadowOf(live.peek()).receiveResult(intent, Activity.RESULT_OK, null);
                        idle();
                    }
                    continue;
                }
                intent.setClassName(PKG, own.get(0).activityInfo.name);
            }
            open(intent, next.requestCode);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            say("dialog:");
            save(dialog.getWindow().getDecorView(), "dialog");
        }
    }

    private Class<?> load(ComponentName component) {
        if (component == null) {
            return null;
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            say("not built yet: " + component.getClassName());
            return null;
        }
    }

    private void shot(Activity activity) throws Exception {
        say("screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        save(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
    }

    private void save(View root, String name) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 720;
        int height = root.getHeight() > 0 ? root.getHeight() : 1280;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, width, root.getMeasuredHeight());
            height = Math.max(1, root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        surfaces(root, canvas);
        File file = new File(out, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        say("  saved " + file);
        texts(root);
    }

    /** Puts on the picture what the lock views draw on their own surfaces, as a phone's display does. */
    private void surfaces(View view, Canvas canvas) {
        if (view instanceof SurfaceView && view.getVisibility() == View.VISIBLE) {
            try {
                Method drawFrame = view.getClass().getDeclaredMethod("drawFrame", Canvas.class);
                drawFrame.setAccessible(true);
                int[] at = new int[2];
                view.getLocationInWindow(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                drawFrame.invoke(view, canvas);
                canvas.restore();
            } catch (ReflectiveOperationException e) {
                say("  (" + view.getClass().getSimpleName() + " draws nothing here: " + e.getCause() + ")");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                surfaces(((ViewGroup) view).getChildAt(i), canvas);
            }
        }
    }

    private void texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            say("  | " + ((TextView) view).getText());
        } else if (view.getClass().getName().startsWith("com.solvirix")) {
            say("  [" + view.getClass().getSimpleName() + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i));
            }
        }
    }

    /** Runs the main looper until the app's own worker threads have posted their work too. */
    private static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void say(String line) {
        System.out.println(line);
    }
}
