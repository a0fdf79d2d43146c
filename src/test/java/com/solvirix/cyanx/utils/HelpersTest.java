package com.solvirix.cyanx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void proChecksAnswerNotPaidUntilTheKeyAppIsInstalled() {
        assertFalse(ScreenState.isFullVersion());
        assertFalse(ScreenState.isLocked());
        assertFalse(utils.isColorXX(app));

        PackageInfo key = new PackageInfo();
        key.packageName = "com.solvirix.cyanx.lock.pro";
        shadowOf(app.getPackageManager()).installPackage(key);

        assertTrue(ScreenState.isFullVersion());
        assertTrue(ScreenState.isProActive(app));
        assertTrue(utils.isColorXX(app));
    }

    @Test
    public void toastFromAWorkerThreadShowsOnTheMainThread() throws Exception {
        Thread worker = new Thread(() -> ToastUtils.show(app, "downloaded", 2));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void savedHitPositionComesBackAsTheSamePixels() {
        DisplayUtils.saveHitPosition("key_invisHit1", 180, 480, 720, 1280);

        assertEquals(180, LockPositionStore.getSavedX("key_invisHit1", 0, 720), 0.01);
        assertEquals(480, LockPositionStore.getSavedY("key_invisHit1", 1280), 0.01);
    }
}
