/*
 * Shows the lock screen's background as a picture the user can drag. draw paints the host
 * activity's portrait or landscape bitmap, or a tiled carbon fallback, into the movable rect
 * bounds. onSizeChanged must run before any touch: it picks the orientation, builds bounds and
 * touchRegion, and sets the unlock and shortcut thresholds as fractions of the view size.
 * onTouchEvent moves bounds with the finger and may fire a shortcut when the picture's center
 * passes a top or bottom line. On release it either unlocks or bounces back through
 * PreviewAnimationListener. The context must be a CyanXLockScreen, which holds the bitmaps and
 * performs unlock and shortcut launch.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.ToastUtils;
import com.solvirix.cyanx.prefs.PrefsHelper;

import java.lang.ref.WeakReference;

public class DraggableBackgroundView extends View {
    private final String tag = DraggableBackgroundView.class.getSimpleName();
    private Context context;
    boolean portrait = true;
    private Paint paint;
    private BitmapDrawable carbonDrawable;
    private Bitmap defaultBitmap;
    private boolean shortcutArmed = true;
    private Handler handler = new Handler();
    private Rect bounds;
    private Region touchRegion;
    int baseWidth;
    int baseHeight;
    double minCenterX;
    double minCenterY;
    double maxCenterX;
    double shortcutBottomY;
    double maxCenterY;
    double shortcutTopY;
    ScaleAnimation bounceAnimation;
    boolean dragging;
    int viewWidth;
    int viewHeight;
    /**
     * Tags passed to animateTo and compared in PreviewAnimationListener to choose which bounds
     * reset to run.
     */
    int typeLandscape = 1;
    int typePortrait = 2;
    int lastTouchX;
    int lastTouchY;
    private int touchSlop;
    ViewConfiguration viewConfig;
    SharedPreferences prefs;
    private boolean noBackgroundLoaded = false;

    public DraggableBackgroundView(Context context, int width, int height) {
        super(context, null);
        this.context = context;

        try {
            this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
            setFocusable(true);
            setDrawingCacheEnabled(true);
            this.paint = new Paint(Paint.ANTI_ALIAS_FLAG
                    | Paint.FILTER_BITMAP_FLAG);
            // Scales from 90% to full size around the view's own center (pivot type 1 is relative
            // to self, 0.5 of its size), and fillAfter keeps the final full-size state; animateTo
            // plays it when a drag ends inside the central area.
            this.bounceAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, 1, 0.5f, 1, 0.5f);
            this.bounceAnimation.setInterpolator(new BounceInterpolator());
            this.bounceAnimation.setDuration(200L);
            this.bounceAnimation.setFillAfter(true);
            this.dragging = false;
            // The preference is a 0–100 value turned into a 0–255 alpha, e.g. 50 gives 127 after
            // truncation; with the default 0 the paint is fully transparent.
            this.paint.setAlpha((int) (prefs.getInt("key_wallpFullTrans", 0) * 2.55d));

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        // These sizes only serve until onSizeChanged replaces them with the measured ones.
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * Gesture state lives in dragging and lastTouchX/Y. Bounds and touchRegion move together, so a
     * new press is tested against where the picture now sits. Returns true for every event past
     * the down check, so the rest of the gesture keeps coming here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Returning false on the down event refuses the gesture, so Android delivers none of
            // its later events to this view.
            if (AppState.dragDisabled) {
                return false;
            }
            // A drag starts only when the press lands inside the current picture rect; otherwise
            // moves are ignored.
            if (this.touchRegion.contains(x, y)) {
                this.lastTouchX = x;
                this.lastTouchY = y;
                this.dragging = true;
            }
            // The hint repeats on every press while the fallback pattern is shown.
            if (this.noBackgroundLoaded) {
                ToastUtils.show(this.context, R.string.txt_no_bg_loaded, Toast.LENGTH_SHORT);
            }
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (this.dragging) {
                int distY = Math.abs(y - this.lastTouchY);
                // The slop is a tenth of the system value. Moves under it on both axes do not
                // update lastTouchX/Y, so they add up until one axis passes the slop, and then the
                // whole offset is applied at once.
                if (Math.abs(x - this.lastTouchX) > this.touchSlop || distY > this.touchSlop) {
                    int deltaX = x - this.lastTouchX;
                    int deltaY = y - this.lastTouchY;
                    if (portrait) {
                        this.bounds.left += deltaX;
                        this.bounds.top += deltaY;
                        // Right and bottom are recomputed from the new top-left so the picture
                        // keeps its size while it moves.
                        this.bounds.right = this.bounds.left + this.viewWidth;
                        this.bounds.bottom = this.bounds.top + this.viewHeight;

                        touchRegion.set(this.bounds);
                        this.lastTouchX = x;
                        this.lastTouchY = y;

                        // Dragging far up or down triggers the configured shortcut
                        if (bounds.centerY() < shortcutTopY) {
                            handleShortcut("b");
                        }
                        if (bounds.centerY() > shortcutBottomY) {
                            handleShortcut("c");
                        }
                    } else {
                        this.bounds.left += deltaX;
                        this.bounds.top += deltaY;
                        // In landscape viewHeight holds the longer, horizontal side and viewWidth
                        // the shorter one, so the width added to left is viewHeight.
                        this.bounds.right = this.bounds.left + this.viewHeight;
                        this.bounds.bottom = this.bounds.top + this.viewWidth;
                        touchRegion.set(this.bounds);
                        this.lastTouchX = x;
                        this.lastTouchY = y;

                        if (bounds.centerY() < shortcutTopY) {
                            handleShortcut("b");
                        }
                        if (bounds.centerY() > shortcutBottomY) {
                            handleShortcut("c");
                        }
                    }
                    invalidate();
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Re-arms the shortcut so the next gesture can fire it again.
            shortcutArmed = true;
            // Released outside the central area unlocks, otherwise it bounces back
            if (portrait) {
                // Portrait example at 1080 by 1920: the center must stay inside x 108..972 and y
                // 384..1536 to bounce back; past any edge it unlocks.
                if (bounds.centerX() < minCenterX) {
                    unlockScreen();
                } else if (bounds.centerX() > maxCenterX) {
                    unlockScreen();
                } else if (bounds.centerY() < minCenterY) {
                    unlockScreen();
                } else if (bounds.centerY() > maxCenterY) {
                    unlockScreen();
                } else {
                    animateTo(typePortrait);
                }
            } else {
                if (bounds.centerX() < minCenterX) {
                    unlockScreen();
                } else if (bounds.centerX() > maxCenterX) {
                    unlockScreen();
                } else if (bounds.centerY() < minCenterY) {
                    unlockScreen();
                } else if (bounds.centerY() > maxCenterY) {
                    unlockScreen();
                } else {
                    animateTo(typeLandscape);
                }
            }
            invalidate();
        } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture snaps the picture back at once, without the bounce.
            if (portrait) {
                resetPortraitBounds();
            } else {
                resetLandscapeBounds();
            }
            invalidate();
        }
        return true;
    }

    /**
     * Launches only when the saved choice equals the given code and the shortcut is still armed.
     * Disarming makes a drag that stays beyond the line launch once rather than on every move.
     */
    private void handleShortcut(final String shortcutType) {
        if (shortcutArmed && PrefsHelper.getString("key_fullScrShorts", "").equals(shortcutType)) {
            ((CyanXLockScreen) context).launchShortcut(true);
            shortcutArmed = false;
        }
    }


    /**
     * Reads the activity's current bitmap on each call, so a replaced bitmap shows on the next
     * draw; returns null when none is set.
     */
    private Bitmap getPortraitBitmap() {
        WeakReference<Bitmap> portraitRef = new WeakReference<Bitmap>(((CyanXLockScreen) context).portraitBitmap);
        if (portraitRef.get() != null) {
            return portraitRef.get();
        }
        return null;
    }

    private Bitmap getLandscapeBitmap() {
        WeakReference<Bitmap> landscapeRef = new WeakReference<Bitmap>(((CyanXLockScreen) context).landscapeBitmap);
        if (landscapeRef.get() != null) {
            return landscapeRef.get();
        }
        return null;
    }

    /**
     * Builds the fallback from the tiled carbon drawable, sized to the view or, before layout, to
     * the stored key_defW/key_defH. It runs on every draw that lacks a background, and it returns
     * null if any step throws.
     */
    private Bitmap createDefaultBitmap() {
        try {
            int defaultWidth;
            if (getWidth() > 0) {
                defaultWidth = getWidth();
            } else {
                defaultWidth = prefs.getInt("key_defW", 0);
            }
            int defaultHeight;
            if (getHeight() > 0) {
                defaultHeight = getHeight();
            } else {
                defaultHeight = prefs.getInt("key_defH", 0);
            }
            this.carbonDrawable = (BitmapDrawable) this.context.getResources().getDrawable(R.drawable.bg_carbon);
            this.carbonDrawable.setBounds(0, 0, defaultWidth, defaultHeight);
            this.carbonDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            this.defaultBitmap = this.carbonDrawable.getBitmap();
            this.defaultBitmap = Bitmap.createScaledBitmap(this.defaultBitmap, defaultWidth, defaultHeight, true);
            // Drawing the repeat-tiled drawable over the scaled bitmap spreads the pattern across
            // the new size instead of leaving one stretched tile.
            this.carbonDrawable.draw(new Canvas(this.defaultBitmap));
            WeakReference ref = new WeakReference(this.defaultBitmap);
            if (ref.get() != null) {
                return (Bitmap) ref.get();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return null;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        try {
            if (w > h) {
                portrait = false;
            } else {
                portrait = true;
            }
            this.viewConfig = ViewConfiguration.get(this.context);
            // Dividing the system slop by ten makes drags respond to much smaller moves than a
            // normal scroll would.
            this.touchSlop = this.viewConfig.getScaledTouchSlop() / 10;
            if (portrait) {
                this.viewWidth = w;
                this.viewHeight = h;
                this.baseWidth = w;
                this.baseHeight = h;
                resetPortraitBounds();
                minCenterX = ((double) this.viewWidth) * 0.1d;
                maxCenterX = ((double) this.viewWidth) * 0.9d;
                this.minCenterY = ((double) this.viewHeight) * 0.2d;
                this.maxCenterY = ((double) this.viewHeight) * 0.8d;
                this.shortcutTopY = ((double) this.viewHeight) * 0.2d;
                this.shortcutBottomY = ((double) this.viewHeight) * 0.8d;
            } else {
                // In landscape the fields are swapped so viewWidth and baseWidth hold the shorter
                // side. For 1920 by 1080 that gives x limits 192..1728, y limits 216..864 and
                // shortcut lines at 216 and 864.
                this.viewHeight = w;
                this.viewWidth = h;
                this.baseWidth = h;
                this.baseHeight = w;
                resetLandscapeBounds();
                this.minCenterX = ((double) this.viewHeight) * 0.1d;
                this.maxCenterX = ((double) this.viewHeight) * 0.9d;
                this.minCenterY = ((double) this.viewWidth) * 0.2d;
                this.maxCenterY = ((double) this.viewWidth) * 0.8d;
                this.shortcutTopY = ((double) this.viewWidth) * 0.2d;
                this.shortcutBottomY = ((double) this.viewWidth) * 0.8d;
            }
            this.shortcutArmed = true;
            invalidate();
            // Through LayoutUpdateRunnable, a second reset 50 ms later reapplies the orientation
            // and bounds from the same size.
            this.handler.postDelayed(new LayoutUpdateRunnable(this, w, h), 50L);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Rebuilds the rect at the origin with the full landscape size (baseHeight wide, baseWidth
     * tall) and a new matching touch region, discarding any drag offset.
     */
    final void resetLandscapeBounds() {
        this.bounds = new Rect(0, 0, this.baseHeight, this.baseWidth);
        this.touchRegion = new Region();
        this.touchRegion.set(this.bounds);
    }

    final void resetPortraitBounds() {
        this.bounds = new Rect(0, 0, this.baseWidth, this.baseHeight);
        this.touchRegion = new Region();
        this.touchRegion.set(this.bounds);
    }


    /**
     * Paints only the bitmap, stretched into bounds with the alpha paint, so the picture follows
     * the drag. A missing bitmap for the current orientation sets noBackgroundLoaded and paints
     * the fallback instead.
     */
    @Override
    public void draw(Canvas mCanvas) {
        try {
            if (portrait) {

                if ((getPortraitBitmap() != null)) {
                    mCanvas.drawBitmap(getPortraitBitmap(), null, bounds, paint);
                } else {
                    this.noBackgroundLoaded = true;
                    mCanvas.drawBitmap(createDefaultBitmap(), null, bounds, paint);
                }
            } else if (getLandscapeBitmap() != null) {
                mCanvas.drawBitmap(getLandscapeBitmap(), null, bounds, paint);
            } else {
                this.noBackgroundLoaded = true;
                mCanvas.drawBitmap(createDefaultBitmap(), null, bounds, paint);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        try {
            draw(canvas);
            DebugLog.log(tag, "onDraw ");
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * The listener is attached after startAnimation. Its start callback still fires because the
     * animation begins on the next drawn frame, and it then snaps bounds back.
     */
    private void animateTo(int type) {
        try {
            if (this.bounceAnimation != null) {
                startAnimation(this.bounceAnimation);
                this.bounceAnimation.setAnimationListener(new PreviewAnimationListener(this, type));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }


    /**
     * Hands unlocking to the activity, ends the drag and marks the view as drawing nothing.
     */
    private void unlockScreen() {
        try {
            ((CyanXLockScreen) this.context).unlock();
            this.dragging = false;
            setWillNotDraw(true);
            CyanXApp.instance.sendClearNv();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Recycles the activity's two bitmaps as well as the fallback, then drops the handler,
     * animation and geometry. Touch and draw code read these fields, so the view must not be used
     * afterwards.
     */
    public void destroy() {
        try {
            CyanXApp.instance.recycleBitmap(((CyanXLockScreen) this.context).portraitBitmap);
            CyanXApp.instance.recycleBitmap(((CyanXLockScreen) this.context).landscapeBitmap);
            CyanXApp.instance.recycleBitmap(this.defaultBitmap);
            CyanXApp.instance.clearBitmapDrawableCallback(this.carbonDrawable);
            if (this.handler != null) {
                this.handler.removeCallbacksAndMessages(this);
                this.handler = null;
            }
            if (this.bounceAnimation != null) {
                this.bounceAnimation = null;
            }
            if (this.bounds != null) {
                this.bounds = null;
            }
            if (this.touchRegion != null) {
                this.touchRegion = null;
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
