/*
 * Shows the lock-screen wallpaper as a full-view bitmap that the user drags to unlock. Touches
 * move a Rect, and draw paints the hosting CyanXLockScreen's portrait or landscape bitmap scaled
 * into it. onSizeChanged must run before touches arrive, because it creates rect and region and
 * sets the bounds and slop that onTouchEvent reads; it then repeats that setup 50 ms later. A
 * release with the image's center past a bound unlocks. A release inside the bounds plays a
 * bounce, after which portrait snaps back through pendingRunnable and landscape dismisses;
 * dragging past the shortcut bounds can launch a shortcut once per gesture.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.ToastUtils;

public class FullScreen extends View {

    /**
     * Posted after the portrait bounce ends; it rebuilds rect and region at the view's size and
     * reselects the bitmap for the current orientation. Every UP and CANCEL removes it from the
     * handler if it is still queued.
     */
    Runnable pendingRunnable;
    private BitmapDrawable bgDrawable;
    SharedPreferences pref;
    /**
     * View-pixel thresholds set in onSizeChanged. For a 1080x1920 portrait view: left 108, right
     * 972, top 384, bottom 1536; the up and down shortcut bounds equal top and bottom.
     */
    double leftBound, rightBound, topBound, bottomBound, upShortBound, downShortBound;
    /**
     * width always holds the shorter side and height the longer, because landscape swaps them;
     * baseWidth and baseHeight keep the same pair for rebuilding rect.
     */
    int width, height;
    int baseWidth, baseHeight;
    private Paint paint;
    private Region region;
    private Rect rect;
    boolean isPortrait;
    private int touchSlop;
    /**
     * Raw screen position of the last handled event; each move is measured from here and then
     * stored back.
     */
    int lastX, lastY;
    ViewConfiguration vc;
    Context context;
    /**
     * Set only by a DOWN inside region; cleared by dismiss or when the bounce ends, so moves
     * during the animation still shift rect.
     */
    boolean isDragged;
    /**
     * Stops a second shortcut from launching within the same drag; reset by each DOWN inside the
     * image.
     */
    private boolean shortcutLaunched;
    private final String TAG = "FULL SCREEN";
    private ScaleAnimation edoAnimation;
    private Bitmap tile;

    private Handler handler = new Handler();
    /**
     * Action codes for runExitAnimation: exit ends in dismiss, shortExit posts pendingRunnable.
     */
    int exit = 1, shortExit = 2;
    /**
     * Becomes true once drawing the hosting screen's bitmap throws and the carbon fallback is
     * drawn; from then on every DOWN shows the no-background toast.
     */
    private boolean isBgValid = false;

    public FullScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        isPortrait = true;
        pendingRunnable = new Runnable() {
            public void run() {
                try {
                    if (isPortrait) {
                        resetBounds();
                        bgDrawable = new BitmapDrawable(getResources(), ((CyanXLockScreen) FullScreen.this.context)
                                .portraitBitmap);
                    } else {
                        resetDefaultBg();
                        bgDrawable = new BitmapDrawable(getResources(), ((CyanXLockScreen) FullScreen.this.context)
                                .landscapeBitmap);
                    }
                    invalidate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            this.context = context;
            pref = PreferenceManager.getDefaultSharedPreferences(this.context);

            setFocusable(true);
            setDrawingCacheEnabled(true);

            paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

            // Grows from 90% to full size around the view's center over 200 ms; fillAfter keeps
            // the final scale applied.
            edoAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            edoAnimation.setInterpolator(new BounceInterpolator());
            edoAnimation.setDuration(200);
            edoAnimation.setFillAfter(true);

            isDragged = false;

            // stored as a percentage, mapped to 0..255
            final int aValue = pref.getInt("key_transparency_fullsense_background", 0);
            // For example 50 gives 127 after truncation and 100 gives 255; the default 0 gives
            // alpha 0.
            paint.setAlpha((int) (2.55 * aValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int x = (int) event.getRawX();
        final int y = (int) event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // region always matches rect, so a drag only starts when the finger lands on the
            // image.
            if (region.contains(x, y)) {
                lastX = x;
                lastY = y;
                isDragged = true;
                shortcutLaunched = false;
            }

            // Every DOWN counts as user interaction, even one outside the image.
            CyanXApp.instance.onUserInteraction();
            if (isBgValid) {
                ToastUtils.show(context, R.string.txt_no_bg_loaded, Toast.LENGTH_SHORT);
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (isDragged) {
                // Here dX holds the vertical and dY the horizontal distance; the test passes when
                // either exceeds touchSlop, so their order does not change the result. Both are
                // then reused as signed x and y deltas.
                int dX = Math.abs(y - lastY);
                int dY = Math.abs(x - lastX);

                if ((dY > touchSlop) | (dX > touchSlop)) {

                    dX = x - lastX;
                    dY = y - lastY;

                    // rect moves by the delta and keeps its size: with left 0 and a 30 px move
                    // right, left becomes 30 and right 30 + width.
                    if (isPortrait) {
                        rect.left += dX;
                        rect.top += dY;
                        rect.right = rect.left + width;
                        rect.bottom = rect.top + height;
                        region.set(rect);
                        lastX = x;
                        lastY = y;

                        // This fires once per gesture, on the first move event that takes the
                        // center past the bound.
                        if (!shortcutLaunched && rect.centerY() < upShortBound
                                && pref.getString("key_shorts_option_full", "").equals("b")) {
                            shortcutLaunched = true;
                            ((CyanXLockScreen) context).launchShortcut(true);
                        }
                        if (!shortcutLaunched && rect.centerY() > downShortBound
                                && pref.getString("key_shorts_option_full", "").equals("c")) {
                            shortcutLaunched = true;
                            ((CyanXLockScreen) context).launchShortcut(true);
                        }

                    } else {
                        // In landscape height is the longer side, so rect keeps the view's real w
                        // x h size.
                        rect.left += dX;
                        rect.top += dY;
                        rect.right = rect.left + height;
                        rect.bottom = rect.top + width;
                        region.set(rect);
                        lastX = x;
                        lastY = y;

                        if (!shortcutLaunched && rect.centerY() < upShortBound
                                && pref.getString("key_shorts_option_full", "").equals("b")) {
                            shortcutLaunched = true;
                            ((CyanXLockScreen) context).launchShortcut(true);
                        }
                        if (!shortcutLaunched && rect.centerY() > downShortBound
                                && pref.getString("key_shorts_option_full", "").equals("c")) {
                            shortcutLaunched = true;
                            ((CyanXLockScreen) context).launchShortcut(true);
                        }
                    }
                    invalidate();
                }
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // Checked horizontally first, then vertically; crossing any one bound dismisses. UP
            // runs even when no drag started, so a plain tap leaves the center inside and plays
            // the bounce.
            if (isPortrait) {
                if (rect.centerX() < leftBound) {
                    dismiss();
                } else if (rect.centerX() > rightBound) {
                    dismiss();
                } else if (rect.centerY() < topBound) {
                    dismiss();
                } else if (rect.centerY() > bottomBound) {
                    dismiss();
                } else {
                    // Inside the bounds in portrait: bounce, then pendingRunnable snaps the image
                    // back.
                    runExitAnimation(shortExit);
                }
            } else {
                if (rect.centerX() < leftBound) {
                    dismiss();
                } else if (rect.centerX() > rightBound) {
                    dismiss();
                } else if (rect.centerY() < topBound) {
                    dismiss();
                } else if (rect.centerY() > bottomBound) {
                    dismiss();
                } else {
                    // Landscape passes exit, so after the bounce it dismisses as well.
                    runExitAnimation(exit);
                }
            }
            invalidate();

            // handler is null after release, hence the check.
            if (handler != null) {
                handler.removeCallbacks(pendingRunnable);
            }

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // CANCEL snaps the image back at once, with no animation and no unlock; isDragged is
            // left as it was.
            if (isPortrait) {
                resetBounds();
                try {
                    bgDrawable = new BitmapDrawable(getResources(), ((CyanXLockScreen) context)
                            .portraitBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                resetDefaultBg();
                try {
                    bgDrawable = new BitmapDrawable(getResources(), ((CyanXLockScreen) context)
                            .landscapeBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            invalidate();

            if (handler != null) {
                handler.removeCallbacks(pendingRunnable);
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Delegates to the overridden draw below.
            draw(canvas);
            if (DebugLog.enabled) {
                Log.i(TAG, " ========== onDraw ");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Replaces View.draw without calling super, so the bitmap scaled into rect is all this
        // view paints; a null source rect uses the whole bitmap.
        if (isPortrait) {
            try {
                canvas.drawBitmap(((CyanXLockScreen) FullScreen.this.context)
                        .portraitBitmap, null, rect, paint);
            } catch (Exception e) {
                // Any exception from the cast or the drawing, such as a missing bitmap, switches
                // to the carbon fallback.
                isBgValid = true;
                canvas.drawBitmap(loadDefaultBitmap(), null, rect, paint);
            }
        } else {
            try {
                canvas.drawBitmap(((CyanXLockScreen) FullScreen.this.context).landscapeBitmap,
                        null, rect, paint);
            } catch (Exception e) {
                isBgValid = true;
                canvas.drawBitmap(loadDefaultBitmap(), null, rect, paint);
            }
        }
    }

    /**
     * Sets the bg_carbon drawable to repeat and to the view's bounds, scales its bitmap to the
     * view size and draws the drawable onto that copy. Each call makes a new scaled bitmap and
     * keeps it in tile, so release recycles the latest one.
     */
    private Bitmap loadDefaultBitmap() {
        bgDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.bg_carbon);
        bgDrawable.setBounds(0, 0, getWidth(), getHeight());
        bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

        tile = bgDrawable.getBitmap();
        tile = Bitmap.createScaledBitmap(tile, getWidth(), getHeight(),
                true);
        final Canvas c = new Canvas(tile);
        bgDrawable.draw(c);
        return tile;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            // A square view counts as portrait.
            if (w > h) {
                isPortrait = false;
            } else {
                isPortrait = true;
            }

            vc = ViewConfiguration.get(this.context);
            // Integer division: a scaled slop of 24 px gives 2 px.
            touchSlop = vc.getScaledTouchSlop() / 10;

            if (isPortrait) {
                width = w;
                height = h;

                baseWidth = w;
                baseHeight = h;

                resetBounds();

                leftBound = width * 0.10;
                rightBound = width * 0.90;
                topBound = height * 0.20;
                bottomBound = height * 0.80;

                upShortBound = height * 0.2;
                downShortBound = height * 0.8;

                try {
                    bgDrawable = new BitmapDrawable(getResources(), ((CyanXLockScreen) context).portraitBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Swapped so width stays the shorter side. resetDefaultBg then builds rect from
                // baseHeight x baseWidth, which is w x h, and the x bounds use height while the y
                // bounds use width.
                height = w;
                width = h;

                baseWidth = h;
                baseHeight = w;

                resetDefaultBg();

                leftBound = height * 0.10;
                rightBound = height * 0.90;
                topBound = width * 0.20;
                bottomBound = width * 0.80;

                upShortBound = width * 0.2;
                downShortBound = width * 0.8;

                try {
                    bgDrawable = new BitmapDrawable(getResources(), ((CyanXLockScreen) this.context).landscapeBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            invalidate();

            // Repeats the orientation, bounds and background setup 50 ms later with the same w and
            // h, which resets rect again; width and height are read from the fields when it runs.
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (w > h) {
                        isPortrait = false;
                    } else {
                        isPortrait = true;
                    }
                    if (isPortrait) {
                        resetBounds();

                        leftBound = width * 0.10;
                        rightBound = width * 0.90;
                        topBound = height * 0.20;
                        bottomBound = height * 0.80;

                        upShortBound = height * 0.2;
                        downShortBound = height * 0.8;

                        try {
                            bgDrawable = new BitmapDrawable(getResources(), ((CyanXLockScreen) FullScreen.this.context)
                                    .portraitBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        resetDefaultBg();

                        leftBound = height * 0.10;
                        rightBound = height * 0.90;
                        topBound = width * 0.20;
                        bottomBound = width * 0.80;

                        upShortBound = width * 0.2;
                        downShortBound = width * 0.8;

                        try {
                            bgDrawable = new BitmapDrawable(getResources(), ((CyanXLockScreen) FullScreen.this.context)
                                    .landscapeBitmap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    invalidate();
                }
            }, 50);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Portrait rect at the origin, baseWidth x baseHeight; region is rebuilt to match so hit tests
     * follow the image.
     */
    final void resetBounds() {
        rect = new Rect(0, 0, baseWidth, baseHeight);
        region = new Region();
        region.set(rect);
    }

    /**
     * A 1920x1080 view has baseWidth 1080 and baseHeight 1920, giving rect (0, 0, 1920, 1080).
     */
    final void resetDefaultBg() {
        rect = new Rect(0, 0, baseHeight, baseWidth);
        region = new Region();
        region.set(rect);
    }

    /**
     * The same edoAnimation is reused, so each call replaces the listener set by the previous one.
     */
    private void runExitAnimation(final int action) {
        try {
            if (edoAnimation != null) {
                startAnimation(edoAnimation);
                edoAnimation.setAnimationListener(new AnimationListener() {

                    public void onAnimationEnd(Animation animation) {
                        if (action == exit) {
                            dismiss();
                        } else if (action == shortExit) {
                            try {
                                handler.post(pendingRunnable);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        isDragged = false;
                    }

                    public void onAnimationRepeat(Animation animation) {
                    }

                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlocks through the hosting screen, stops further drawing with setWillNotDraw and notifies
     * the app; it is reached either straight from UP or from the end of the bounce.
     */
    private void dismiss() {
        try {
            ((CyanXLockScreen) FullScreen.this.context).unlock();
            isDragged = false;
            setWillNotDraw(true);
            CyanXApp.instance.sendClearNv();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Recycles both orientation bitmaps, the fallback tile and the current drawable through the
     * app's helpers, cancels any queued snap-back, then drops the handler, animation, rect and
     * region.
     */
    public final void release() {
        try {
            CyanXApp.instance.recycleBitmap(((CyanXLockScreen) context).portraitBitmap);
            CyanXApp.instance.recycleBitmap(((CyanXLockScreen) context).landscapeBitmap);
            CyanXApp.instance.recycleBitmap(tile);
            CyanXApp.instance.recycleDrawable(bgDrawable);

            if (handler != null) {
                handler.removeCallbacks(pendingRunnable);
                handler = null;
            }

            if (edoAnimation != null) {
                edoAnimation = null;
            }

            if (rect != null) {
                rect = null;
            }

            if (region != null) {
                region = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
