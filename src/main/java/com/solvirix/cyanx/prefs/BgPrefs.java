/*
 * Runs the lock screen's background settings screen: it builds its preference rows in code, shows
 * only the rows that fit the stored lock-screen style, and runs pick-and-crop flows for background
 * images. onCreate adds the rows and attaches listeners. refreshPreferences runs on resume and on
 * every shared-preference change, and it resets which rows are visible, their summaries and
 * whether they are enabled. Each pick method sets cropWidth and cropHeight, then asks an outside
 * crop activity to write a PNG to one shared temp file on external storage. onActivityResult picks
 * a branch by request code, copies that temp file to a fixed name in the app's files directory,
 * and releases the orientation lock.
 */
package com.solvirix.cyanx.prefs;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.dialogs.MessageDialog2;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.Launch;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.color.ColorPickerPreference;
import com.solvirix.cyanx.utils.AccessChecker;
import com.solvirix.cyanx.utils.ScreenState;
import com.solvirix.cyanx.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.acra.ACRA;

/**
 * Listens to shared-preference changes, so any commit, including ones made by this class, sends
 * control back into refreshPreferences.
 */
public class BgPrefs extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        // Adds the info item, whose id ab_main_about is handled in onOptionsItemSelected.
        getSupportMenuInflater().inflate(R.menu.ab_info, menu);

        return super.onCreateOptionsMenu(menu);

    }

    SharedPreferences prefs;
    PreferenceScreen screen;

    /**
     * Static, so it is shared by every instance. refreshPreferences sets it from
     * ScreenState.isUnlocked(), and onActivityResult reads it to reject ripple image results.
     */
    public static boolean customBgAllowed = false;

    private ColorPickerPreference colorPref;
    private ListPref wallpaperList;
    private SeekBarPreference custTransBar;
    Pref wallpPick; // Custom wallpaper preference

    private Pref fullPortPick;
    private Pref fullLandPick;
    private SeekBarPreference fullTransBar;
    private ListPref rippleList;
    Pref ripplePick;

    /**
     * Crop size in pixels, written by the pick methods and onConfigurationChanged and read by
     * startCrop; zero until one of those runs.
     */
    int cropWidth = 0;
    int cropHeight = 0;

    private MessageDialog2 backgroundDialog;
    private Dialog noBgDialog;

    int sdkVersion = Build.VERSION.SDK_INT;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three try blocks are independent, so a failure while building the screen does not
        // stop the later blocks from running.
        try {
            ActionBar bar = getSupportActionBar();
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(R.string.backg_sett);

            final ListView root = (ListView) findViewById(android.R.id.list);
            root.setPadding(0, 0, 0, 0);

            setContentView(R.layout.pref_holder);

            prefs = PreferenceManager.getDefaultSharedPreferences(this);
            screen = getPreferenceManager().createPreferenceScreen(this);
            setPreferenceScreen(screen);
            // Registered here and again in onResume; onPause unregisters it.
            PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // define preferences
        try {
            // Each key added here must match the key looked up in the next block, or that field
            // stays null.
            CyanXApp.addColorPref("key_wallpColor", 0xFF000000, R.string.desc, true, screen, this);

            // Entry values "a" to "d" follow the four labels in order (colour, gradient, default
            // wallpaper, custom background); refreshPreferences enables the custom picker only
            // when the stored value is "d".
            CyanXApp.addListPref("key_wallp", new CharSequence[] { getString(R.string.color), getString(R.string.color_grad),
                    getString(R.string.def_wallp), getString(R.string.cust_bg) }, new CharSequence[] { "a", "b", "c", "d" }, "a",
                    R.string.backg_sett, R.string.sel_bg_summ, screen, this);

            CyanXApp.addPref("key_wallpPick", R.string.sel_cust_bg, R.string.desc, 0x006, screen, this);

            CyanXApp.addSeekBarPref("key_wallpCustTrans", 100, 0, 100, R.string.title_transparency, R.string.trans_bg_summ, screen, this);

            CyanXApp.addPref("key_wallpFullPortPick", R.string.sel_port, R.string.cust_bg, 0x008, screen, this);

            CyanXApp.addPref("key_wallpFullLandPick", R.string.sel_land, R.string.cust_bg, 0x007, screen, this);

            CyanXApp.addSeekBarPref("key_wallpFullTrans", 100, 0, 100, R.string.title_transparency, R.string.trans_bg_summ, screen, this);

            // Ripple choices are "a" for the default wallpaper and "b" for a custom one;
            // refreshPreferences forces "b" back to "a" while customBgAllowed is false.
            CyanXApp.addListPref("key_wallpRipple", new CharSequence[] { getString(R.string.def_wallp), getString(R.string.cust_bg) }, new CharSequence[] {
                    "a", "b" }, "a", R.string.backg_sett, R.string.sel_bg_summ, screen, this);

            CyanXApp.addPref("key_wallpRipplePick", R.string.sel_cust_bg, R.string.sel_bg_summ, 0x006, screen, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // find preferences
        try {
            colorPref = (ColorPickerPreference) screen.findPreference("key_wallpColor");
            colorPref.setLayoutResource(R.layout.bg_color_hidden);

            wallpaperList = (ListPref) screen.findPreference("key_wallp");

            wallpPick = (Pref) screen.findPreference("key_wallpPick");

            custTransBar = (SeekBarPreference) screen.findPreference("key_wallpCustTrans");

            fullPortPick = (Pref) screen.findPreference("key_wallpFullPortPick");

            fullLandPick = (Pref) screen.findPreference("key_wallpFullLandPick");

            fullTransBar = (SeekBarPreference) screen.findPreference("key_wallpFullTrans");

            rippleList = (ListPref) screen.findPreference("key_wallpRipple");

            ripplePick = (Pref) screen.findPreference("key_wallpRipplePick");

        } catch (Exception e) {
            e.printStackTrace();

        }

        // attach listeners to preferences

        try {
            // Each lookup above may have left its field null after a failure, so each listener is
            // attached only when its preference was found.
            if (wallpaperList != null)
                wallpaperList.setOnPreferenceChangeListener(new WallpaperChangeListener(this));
            if (wallpPick != null)
                wallpPick.setOnPreferenceClickListener(new BgPrefsCustomPickListener(this));
            if (fullPortPick != null)
                fullPortPick.setOnPreferenceClickListener(new BgPrefsPortraitPickListener(this));
            if (fullLandPick != null)
                fullLandPick.setOnPreferenceClickListener(new BgPrefsLandscapePickListener(this));
            if (rippleList != null)
                rippleList.setOnPreferenceChangeListener(new BgToggleChangeListener(this));
            if (ripplePick != null) {
                ripplePick.setOnPreferenceClickListener(new BgPrefsRipplePickListener(this));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns false for unknown items so the framework can pass them to other handlers.
        boolean ret = true;

        switch (item.getItemId()) {

        case android.R.id.home:

            // CLEAR_TOP returns to an existing Launch instance, if one is on the back stack,
            // instead of stacking a new one; the key-up handler uses the same navigation.
            Intent intent = new Intent(BgPrefs.this, Launch.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);

            break;

        case R.id.ab_main_about:
            createInfoDialog().show();
            break;
        default:
            ret = false;
            break;

        }

        return ret;
    }

    private Dialog createInfoDialog() {

        CharSequence title = getResources().getText(R.string.backg_sett);
        CharSequence summary = getResources().getText(R.string.full_sense_bg_txt);

        // Kept in a field so onSaveInstanceState can tell whether it is showing.
        backgroundDialog = new MessageDialog2(this, R.drawable.ic_menu_backgr, title, summary);

        return backgroundDialog;
    }

    private Dialog createNoBackgroundDialog() {

        CharSequence title = getResources().getText(R.string.sel_bg_summ);
        CharSequence summary = getResources().getText(R.string.txt_no_bg_loaded);

        MessageDialog2 noBackgroundDialog = new MessageDialog2(this, android.R.drawable.ic_dialog_alert, title, summary);

        return noBackgroundDialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the crop size in portrait terms whatever the rotation: a 1920 x 1080 landscape
        // display gives cropWidth 1080 and cropHeight 1920.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (BgPrefs.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            cropWidth = dm.widthPixels;
            cropHeight = dm.heightPixels;
        }

        if (BgPrefs.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            cropWidth = dm.heightPixels;
            cropHeight = dm.widthPixels;
        }
    }

    /**
     * Picks a square custom background sized to the larger stored default dimension
     **/
    void pickCustomBackground() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        // The stored sizes default to 0 when missing. For example, key_defW 720 and key_defH 1280
        // give a side of 1280, a 640 x 640 crop after startCrop halves it, and key_xySize 1280.
        int size = prefs.getInt("key_defW", 0);
        int defHeight = prefs.getInt("key_defH", 0);
        if (size > defHeight)
            defHeight = size;

        cropWidth = defHeight;
        cropHeight = defHeight;
        // The size is written to prefs after the crop is requested, and it is written even when
        // startCrop returns early because there is no temp file.
        startCrop(intent, 2, 0x003);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("key_xySize", defHeight);
        editor.commit();
    }

    void pickFullPortraitBackground() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Locks the activity to portrait while the crop runs; onActivityResult lifts the lock when
        // any result arrives.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // min and max make the numbers independent of the current rotation, so a 1080 x 1920
        // device always asks for a 1080 x 1920 crop.
        cropWidth = Math.min(dm.widthPixels, dm.heightPixels);
        cropHeight = Math.max(dm.widthPixels, dm.heightPixels);
        startCrop(intent, 1, 0x004);
    }

    void pickFullLandscapeBackground() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        // Reads the display metrics from the window manager instead of resources, then builds the
        // crop extras here rather than through startCrop, because the output must be landscape.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        cropWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        cropHeight = Math.max(metrics.widthPixels, metrics.heightPixels);

        // width and height are swapped for the landscape crop
        intent.putExtra("crop", "true");
        // Height and width are swapped here, so metrics of 1080 x 1920 in either orientation ask
        // for a 1920 x 1080 crop.
        intent.putExtra("outputX", cropHeight);
        intent.putExtra("outputY", cropWidth);
        intent.putExtra("aspectX", cropHeight);
        intent.putExtra("aspectY", cropWidth);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        File tempFile = getTempImageFile();
        // Without storage access the picker is never launched, but the landscape orientation lock
        // set above stays in place.
        if (tempFile == null)
            return;
        intent.putExtra("output", Uri.fromFile(tempFile));
        startActivityForResult(intent, 0x005);
    }

    void pickRippleBackground() {
        // The ripple picker opens only when ScreenState reports the unlocked state; otherwise a
        // tap does nothing.
        if (ScreenState.isUnlocked()) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

            DisplayMetrics dm = getResources().getDisplayMetrics();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            cropWidth = Math.min(dm.widthPixels, dm.heightPixels);
            cropHeight = Math.max(dm.widthPixels, dm.heightPixels);
            startCrop(intent, 1, 0x006);
        }
    }

    /**
     * Starts a crop of the picked image, sized by the crop dimensions divided by the given scale
     **/
    final void startCrop(Intent intent, int scale, int requestCode) {

        // The integer division truncates, so an odd crop side with a scale of 2 loses a pixel, for
        // example 1281 gives 640.
        intent.putExtra("crop", "true");
        intent.putExtra("outputX", cropWidth / scale);
        intent.putExtra("outputY", cropHeight / scale);
        intent.putExtra("aspectX", cropWidth / scale);
        intent.putExtra("aspectY", cropHeight / scale);
        intent.putExtra("scale", true);
        intent.putExtra("noFaceDetection", true);
        // With return-data false the crop activity writes its result to the output file and does
        // not send a bitmap back in the result intent; onActivityResult reads only that file.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        File tempFile = getTempImageFile();
        if (tempFile == null)
            return;
        // Every request writes to the same temp_image.png, so only the most recent crop is
        // available when its result arrives.
        intent.putExtra("output", Uri.fromFile(tempFile));
        startActivityForResult(intent, requestCode);

    }

    final File getTempImageFile() {

        File fileSite;

        // A null return tells callers to skip the launch, because there is nowhere for the crop to
        // write.
        if (AccessChecker.hasStorageAccess(this)) {

            fileSite = new File(Environment.getExternalStorageDirectory() + File.separator + getPackageName() + File.separator + ".images");
            // mkdirs builds the hidden .images folder under a directory named after the package;
            // it does nothing if the folder already exists.
            fileSite.mkdirs();
            // The fixed name means each new crop overwrites the previous temp image.
            return new File(fileSite, "temp_image.png");
        }

        return null;

    }

    private static void copyFile(File sourceFile, File destFile) throws IOException {
        FileChannel source = null;
        FileChannel destination = null;

        source = new FileInputStream(sourceFile).getChannel();
        destination = new FileOutputStream(destFile).getChannel();
        try {
            // Copies the whole source, from offset 0 to size(), in one transfer, and overwrites
            // any existing destination file.
            source.transferTo(0, source.size(), destination);

        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any cancelled request shows a toast before the request-code branches run, and none of
        // the branches copy anything in that case.
        if (resultCode == RESULT_CANCELED)
            ToastUtils.show(this, R.string.no_img_selected, Toast.LENGTH_LONG);

        if (requestCode == 0x003) {
            if (resultCode == RESULT_OK) {

                try {
                    File customWallpaper = getTempImageFile();

                    File appFolder = new File(getFilesDir(), "bg_cust.png");

                    copyFile(customWallpaper, appFolder);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Stores the path of the external temp file; the copy in the files directory
                    // is bg_cust.png.
                    editor.putString("key_customBackGround", customWallpaper.toString());
                    EditorCommitter.commitEditor(editor);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ACRA.getErrorReporter().handleSilentException(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    ACRA.getErrorReporter().handleSilentException(e);
                }

            }
        } else if (requestCode == 0x004) {
            if (resultCode == RESULT_OK) {

                try {
                    File fullBackgroundPort = getTempImageFile();

                    File appFolder = new File(getFilesDir(), "bg_full_port.png");

                    copyFile(fullBackgroundPort, appFolder);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ACRA.getErrorReporter().handleSilentException(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    ACRA.getErrorReporter().handleSilentException(e);
                }

            }
        }

        else if (requestCode == 0x005) {
            if (resultCode == RESULT_OK) {

                try {
                    File fullBackgroundLandscape = getTempImageFile();
                    File appFolder = new File(getFilesDir(), "bg_full_land.png");
                    copyFile(fullBackgroundLandscape, appFolder);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ACRA.getErrorReporter().handleSilentException(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    ACRA.getErrorReporter().handleSilentException(e);
                }

            }

        } else if (requestCode == 0x006) {

            // While custom backgrounds are not allowed, this returns before the orientation reset
            // and the super call at the end of the method.
            if (!customBgAllowed) {

                ToastUtils.show(this, R.string.txt_getfull, Toast.LENGTH_SHORT);
                return;

            }

            if (resultCode == RESULT_OK) {

                try {
                    File rippleBackgroundLandscape = getTempImageFile();
                    File appFolder = new File(getFilesDir(), "bg_ripple.png");
                    copyFile(rippleBackgroundLandscape, appFolder);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ACRA.getErrorReporter().handleSilentException(e);
                } catch (IOException e) {
                    e.printStackTrace();
                    ACRA.getErrorReporter().handleSilentException(e);
                }

            }

        }

        // FULL_SENSOR needs API 9 (GINGERBREAD); older devices fall back to SENSOR. This undoes
        // the portrait or landscape lock set by the pick methods.
        if (sdkVersion >= Build.VERSION_CODES.GINGERBREAD)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void refreshPreferences() {

        try {

            // Shows the selected entry's label as the summary, and the next check compares against
            // that label, so the transparency bar is disabled only when the shown text is exactly
            // "Color".
            wallpaperList.setSummary(wallpaperList.getEntry().toString());

            if (wallpaperList.getSummary().equals("Color"))
                custTransBar.setEnabled(false);
            else
                custTransBar.setEnabled(true);

            if (prefs.getString("key_wallp", "").equals("d"))
                wallpPick.setEnabled(true);
            else
                wallpPick.setEnabled(false);

            String s = prefs.getString("key_lockScreen", "");

            // These five lock-screen styles, and slider_screen below, show the colour, list,
            // custom-picker and transparency rows and hide the full-screen and ripple rows; a
            // style that matches no branch leaves the rows as they are.
            if (s.equals("gesture_screen") || s.equals("silver_screen") || s.equals("pin_screen") || s.equals("crosshair_screen")
                    || s.equals("ring_screen")) {
                screen.addPreference(colorPref);
                screen.addPreference(wallpaperList);
                screen.addPreference(wallpPick);
                screen.addPreference(custTransBar);

                screen.removePreference(fullPortPick);
                screen.removePreference(fullLandPick);
                screen.removePreference(fullTransBar);
                screen.removePreference(rippleList);
                screen.removePreference(ripplePick);

            }

            else if (s.equals("full_screen")) {

                // Full-screen styles show only the portrait picker, the landscape picker and their
                // transparency bar.
                screen.addPreference(fullPortPick);
                screen.addPreference(fullLandPick);
                screen.addPreference(fullTransBar);

                screen.removePreference(colorPref);
                screen.removePreference(wallpaperList);
                screen.removePreference(wallpPick);
                screen.removePreference(custTransBar);
                screen.removePreference(rippleList);
                screen.removePreference(ripplePick);

            }

            else if (s.equals("ripple_screen")) {

                screen.addPreference(rippleList);
                screen.addPreference(ripplePick);

                // The ripple branch neither adds nor removes custTransBar; it enables it and
                // orders it third, after the ripple list and picker.
                custTransBar.setEnabled(true);

                rippleList.setOrder(1);
                ripplePick.setOrder(2);
                custTransBar.setOrder(3);

                rippleList.setSummary(rippleList.getEntry().toString());

                if (prefs.getString("key_wallpRipple", "").equals("a"))
                    ripplePick.setEnabled(false);
                else
                    ripplePick.setEnabled(true);

                screen.removePreference(colorPref);
                screen.removePreference(wallpaperList);
                screen.removePreference(wallpPick);
                screen.removePreference(fullPortPick);
                screen.removePreference(fullLandPick);
                screen.removePreference(fullTransBar);

            }

            else if (s.equals("slider_screen")) {
                screen.addPreference(colorPref);
                screen.addPreference(wallpaperList);
                screen.addPreference(wallpPick);
                screen.addPreference(custTransBar);

                screen.removePreference(fullPortPick);
                screen.removePreference(fullLandPick);
                screen.removePreference(fullTransBar);
                screen.removePreference(rippleList);
                screen.removePreference(ripplePick);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the unlock check below, so customBgAllowed and the lock state
            // on the rows keep their earlier values.
            return;
        }

        try {

            // A locked state with "b" stored commits "a". That commit triggers
            // onSharedPreferenceChanged, which runs this method again; the second pass finds "a"
            // and writes nothing more.
            if (ScreenState.isUnlocked()) {
                customBgAllowed = true;
            } else {
                customBgAllowed = false;

                String dfg = prefs.getString("key_wallpRipple", "");

                if (dfg.equals("b"))
                    prefs.edit().putString("key_wallpRipple", "a").commit();

            }

            // Each field is checked for null because the lookups in onCreate may have failed.
            if (custTransBar != null)
                custTransBar.setUnlocked(customBgAllowed);

            if (fullTransBar != null)
                fullTransBar.setUnlocked(customBgAllowed);

            if (ripplePick != null)
                ripplePick.setUnlocked(customBgAllowed);

        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);

            // Runs on every resume so that changes made on other screens, such as the lock-screen
            // style or the unlock state, show up here.
            refreshPreferences();

            Bundle extras = getIntent().getExtras();

            if (extras != null) {

                // getInt returns 0 when the extra is missing, so the dialog opens only when the
                // launching intent sends exactly 100.
                int pendingNoBgIntent = extras.getInt("no_full_bg");

                if (pendingNoBgIntent == 100) {

                    // The dialog is created once per activity and reused, and the isShowing check
                    // keeps a second resume from showing it twice.
                    if (noBgDialog == null)
                        noBgDialog = createNoBackgroundDialog();
                    if (!noBgDialog.isShowing()) {
                        noBgDialog.show();
                        System.out.println(" No background selected !");
                    }

                }

            } else {

                if (createNoBackgroundDialog() != null)
                    createNoBackgroundDialog().dismiss();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so refreshPreferences does not run while the
        // screen is in the background.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);

        if (createNoBackgroundDialog() != null)
            createNoBackgroundDialog().dismiss();

    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        refreshPreferences();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Tracks only the first, non-repeated back press, so the navigation below happens when the
        // key is released.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            event.startTracking();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The check for a cancelled event skips navigation when the press is cancelled, for
        // example by a long press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.isTracking() && !event.isCanceled()) {
            Intent intent = new Intent(BgPrefs.this, Launch.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
            // finish() removes this screen after Launch is brought forward.
            finish();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (backgroundDialog != null && backgroundDialog.isShowing()) {
            backgroundDialog.dismiss();
            // The key is stored with a null value; containsKey is still true, so
            // onRestoreInstanceState opens a new info dialog after recreation.
            outState.putString("is_shown", null);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState.containsKey("is_shown"))
            createInfoDialog().show();

    }
}
