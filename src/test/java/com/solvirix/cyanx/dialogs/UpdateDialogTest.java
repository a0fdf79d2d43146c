package com.solvirix.cyanx.dialogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.Phone;
import com.solvirix.cyanx.lockscreen.R;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The hub's "Check for updates" row against the stand-in update server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    private HttpServer server;

    @Before
    public void serve() throws Exception {
        folder = Files.createTempDirectory("updates").toFile();
        server = stubs.update.UpdateServer.start(folder, 0);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("key_updateUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/").commit();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Opens the hub (the installed app is version code 1) and clicks its update row. */
    private void checkForUpdate(String updateFile) throws Exception {
        Files.write(new File(folder, "update.txt").toPath(), updateFile.getBytes(StandardCharsets.UTF_8));
        Launch launch = Robolectric.buildActivity(Launch.class).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) launch.findViewById(android.R.id.content)).getChildAt(0);
        pager.setCurrentItem(7, false);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            ListView page = (ListView) pager.getChildAt(i);
            if (page.getLeft() == 7 * pager.getWidth()) {
                page.performItemClick(page.getChildAt(4), 4, 0);
            }
        }
    }

    private static String title(Dialog dialog) {
        return String.valueOf(shadowOf(dialog).getTitle());
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "stand-in apk".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(folder, "CyanXLock.apk").toPath(), apk);
        checkForUpdate("CyanX Lock public beta\nbeta2\n");
        Phone.waitFor(() -> title(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.beta_available)));
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Download and install beta2?", shadowOf(offer).getMessage().toString());

        // On a phone the main thread shows the download's progress dialog long before the
        // network answers: hold the download until it has.
        List<Runnable> download = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(download::add);
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        new Thread(download.get(0)).start();
        Intent[] install = new Intent[1];
        Phone.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));
    }

    @Test
    public void downloadMissingOnTheServerSaysSoFromTheWorkerThread() throws Exception {
        checkForUpdate("CyanX Lock public beta\nbeta2\n");
        Phone.waitFor(() -> title(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.beta_available)));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> app.getString(R.string.txt_contact_dev).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void sameVersionSaysThereIsNoUpdate() throws Exception {
        checkForUpdate("CyanX Lock public beta\nbeta1\n");
        Phone.waitFor(() -> title(ShadowDialog.getLatestDialog()).equals(app.getString(R.string.txt_menu_no_update)));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkItSaysSoAndCloses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        checkForUpdate("CyanX Lock public beta\nbeta2\n");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.txt_no_internet), title(dialog));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1250));
        assertFalse(dialog.isShowing());
    }
}
