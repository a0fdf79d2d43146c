package com.solvirix.cyanx.lockscreen;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.view.Gravity;

import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.BitmapUtils;
import com.solvirix.cyanx.utils.DebugLog;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.acra.ACRA;

/**
 * Loads the background on a worker thread and applies it on the main thread. The type string
 * stored during loading selects the branch in onPostExecute.
 */
final class WallpaperLoadTask extends AsyncTask {
    private String bgType;

    final CyanXLockScreen screen;

    /**
     * alpha is read from the screen once at construction, and color stays 0 unless the type is
     * Color.
     */
    int alpha;
    int color;

    @Override
    protected final Object doInBackground(Object... paramArguments) {
        // The first element must be the background type. An empty array throws inside
        // loadBackground, where the exception is caught and printed.
        return loadBackground((String[]) paramArguments);
    }

    @Override
    protected final void onPostExecute(Object result) {
        try {
            if (!screen.lockScreenRef.get().isFinishing()) {
                try {
                    // bgType is still empty if loading was skipped by cancellation, so no branch
                    // matches.
                    if (bgType.equals("Color")) {
                        if (screen.container != null) {
                            screen.container.setBackgroundColor(color);
                        }
                    } else if (bgType.equals("Gradient")) {
                        if (screen.gradientRef.get() != null) {
                            (screen.getWindow()).setBackgroundDrawable((Drawable) screen.gradientRef.get());
                        }
                    } else if (bgType.equals("Wallpaper") || bgType.equals("CustomBg")) {
                        // Wallpaper and CustomBg both use the drawable returned by
                        // setBitmapDrawable.
                        if (screen.setBitmapDrawable() != null) {
                            (screen.getWindow()).setBackgroundDrawable(screen.setBitmapDrawable());
                            screen.onBackgroundApplied();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The activity is finishing, so the task is cancelled and the screen torn down
                // instead of applying anything.
                screen.wallpaperTask.cancel(true);
                screen.destroyForSetWallpaper();
                CyanXLockScreen.showCrashToast();
            }
            if (!screen.lockScreenRef.get().isFinishing())
                return;
        } catch (Exception e) {
            e.printStackTrace();
            // Errors here are printed and also reported silently through ACRA.
            ACRA.getErrorReporter().handleSilentException(e);
        }
    }

    private WallpaperLoadTask(CyanXLockScreen screen) {
        this.screen = screen;

        alpha = screen.getBgAlpha();
        color = 0;

        bgType = "";
    }

    WallpaperLoadTask(CyanXLockScreen screen, byte marker) {
        this(screen);
    }

    @Override
    protected final void onPreExecute() {
        // A black window background is set first when the app is not active.
        if (!AppState.isActive(screen.lockScreenRef.get())) {
            (screen.getWindow()).setBackgroundDrawableResource(R.drawable.black);
        }
    }

    private CharSequence loadBackground(String... params) {
        // Raises the worker thread to maximum priority. The setting stays on that pooled thread
        // after this task ends.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        try {
            // A task cancelled before it starts leaves bgType empty and returns null.
            if (!isCancelled()) {
                bgType = params[0];
                DebugLog.log(screen.logTag, "taskAction: " + bgType);
                try {
                    if (bgType.equals("Color")) {
                        color = screen.prefs.getInt("key_wallpColor", 0);
                    } else if (bgType.equals("Gradient")) {
                        // Example: black, the saved color, black, drawn bottom to top.
                        int[] grad = {Color.BLACK, screen.prefs.getInt("key_wallpColor", 0), Color.BLACK};
                        screen.gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, grad);
                        // The field screen.gradient keeps the drawable alive, and the weak
                        // reference is a second handle to it.
                        screen.gradientRef = new WeakReference<>(screen.gradient);
                        screen.gradientRef.get().setShape(GradientDrawable.RECTANGLE);
                        screen.gradientRef.get().setDither(true);
                        screen.gradientRef.get().setAlpha(screen.getBgAlpha());
                    } else if (bgType.equals("Wallpaper")) {
                        // The wallpaper is read only once, and an existing reference or bitmap
                        // keeps the cached one.
                        if (screen.wallpaperRef == null && screen.bgBitmap == null) {
                            WallpaperManager wm = WallpaperManager.getInstance(screen.lockScreenRef.get());
                            screen.wallpaperRef = new WeakReference<>(wm.getDrawable());
                            screen.bgBitmap = BitmapUtils.getBitmapFromWeakDrawable(screen.wallpaperRef);
                            SoftReference b = new SoftReference<>(screen.bgBitmap);
                            screen.bgDrawable = new BitmapDrawable(screen.resources, (Bitmap) b.get());
                        }
                    } else if (bgType.equals("CustomBg")) {
                        if (screen.bgBitmap == null) {
                            // Scales the image to a square of key_xySize pixels per side, for
                            // example 1080 gives 1080 x 1080. A stored 0 makes createScaledBitmap
                            // throw, and the catch below handles it.
                            int size = screen.prefs.getInt("key_xySize", 0);
                            String customBgFile = screen.getFilesDir().toString() + File.separator + "bg_cust.png";
                            screen.bgBitmap = Bitmap.createScaledBitmap(BitmapUtils.decodeSampledFile(customBgFile, 1),
                                    size, size, true);
                            SoftReference nb = new SoftReference<>(screen.bgBitmap);
                            screen.bgDrawable = new BitmapDrawable(screen.resources, (Bitmap) nb.get());
                        }
                    }
                    // Gravity and alpha are applied to any existing bitmap drawable, for every
                    // type including Color and Gradient.
                    if (screen.setBitmapDrawable() != null) {
                        (screen.setBitmapDrawable()).setGravity(Gravity.CENTER);
                        screen.setBitmapDrawable().setAlpha(alpha);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The result is always null, because onPostExecute reads fields and not the
                // result.
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
