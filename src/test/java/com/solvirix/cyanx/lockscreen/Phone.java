package com.solvirix.cyanx.lockscreen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The phone's part in the lock-screen tests. */
public final class Phone {

    static CyanXService service;

    private Phone() {
    }

    /** Screen off through the lock service; returns the lock screen once its "+" button is built. */
    static CyanXLockScreen screenOff(Application app) {
        service = Robolectric.buildService(CyanXService.class).create().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        service.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        CyanXLockScreen screen = Robolectric.buildActivity(CyanXLockScreen.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 150 && screen.findViewById(2000) == null; i++) {
            idle();
        }
        return screen;
    }

    /** The next activity started, past the WidgetLocker unlocks that each unlock starts. */
    public static Intent nextStartedApp(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        while (next != null && "com.teslacoilsw.widgetlocker.UNLOCK".equals(next.getAction())) {
            next = shadowOf(app).getNextStartedActivity();
        }
        return next;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper while the app's worker threads do their part, until done holds. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 300 && !ok; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /** Runs the main looper while the app's worker threads post their work. */
    static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
