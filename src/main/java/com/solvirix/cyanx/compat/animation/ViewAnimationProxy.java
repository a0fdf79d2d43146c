/*
 * Holds animation properties for one View (alpha, pivot, rotation on three axes, scale,
 * translation) in a zero-length, fill-after Animation attached to that view, and turns them into
 * the view's drawing transformation each time applyTransformation runs. of() hands out one proxy
 * per view through a static weak map. Each geometry setter records the view's transformed bounds,
 * updates its field, then invalidates the parent over the union of old and new bounds; alpha only
 * invalidates the view. Scroll and position accessors work on the view's scroll offsets and on its
 * left and top edges.
 */
package com.solvirix.cyanx.compat.animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * A proxy for the animation properties on a View.
 */
public final class ViewAnimationProxy extends Animation {
    // True below API level 11.
    public static final boolean NEEDS_PROXY = Integer.valueOf(Build.VERSION.SDK_INT).intValue() < Build.VERSION_CODES.HONEYCOMB;

    /**
     * Keyed weakly by View, so an entry disappears once its view is garbage-collected; the raw
     * type is why of() casts on lookup.
     */
    private static final WeakHashMap proxies = new WeakHashMap<>();


    // Returns the proxy attached to the view, creating a new one if needed.
    public static ViewAnimationProxy of(final View view) {
        ViewAnimationProxy proxy = (ViewAnimationProxy) proxies.get(view);
        // A cached proxy is reused only while it is still the view's current animation; if another
        // animation replaced it, a new proxy is created and installed, starting again from
        // defaults (alpha 1, scale 1, no pivot, rotation or translation).
        if (proxy == null || proxy != view.getAnimation()) {
            proxy = new ViewAnimationProxy(view);
            proxies.put(view, proxy);
        }
        return proxy;
    }

    /**
     * Weak because the proxy is a value in the static WeakHashMap, and a strong reference from
     * value to key would keep the view, and so its entry, alive.
     */
    private final WeakReference<View> viewRef;
    private final Camera camera = new Camera();
    private float alpha = 1;
    private float pivotX;
    private float pivotY;
    /**
     * False until either pivot setter runs; until then applyTransform pivots on the view's centre,
     * taken from its current size on every call.
     */
    private boolean hasPivot;
    private float rotation;
    private float rotationX;
    private float rotationY;
    private float scaleX = 1;
    private float scaleY = 1;
    private float translationX;
    private float translationY;
    private final RectF before = new RectF();
    private final RectF after = new RectF();
    private final Matrix matrix = new Matrix();

    // Private constructor.
    private ViewAnimationProxy(final View view) {
        setDuration(0);
        // Fill-after keeps the transformation produced by applyTransformation in force after the
        // zero-length run ends.
        setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<>(view);
    }

    // Animation properties.
    public final float getAlpha() {
        return alpha;
    }

    public final void setAlpha(final float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;

            final View view = viewRef.get();
            if (view != null) {
                view.invalidate();
            }
        }
    }

    public final float getPivotX() {
        return pivotX;
    }

    public final void setPivotX(final float pivotX) {
        // The first pivot call runs even when the value equals the stored 0, because the effective
        // pivot was the centre before. Setting only X also moves Y from the centre to the stored
        // pivotY: for a 100x40 view the Y pivot goes from 20 to 0.
        if (!hasPivot || this.pivotX != pivotX) {
            saveBounds();
            hasPivot = true;
            this.pivotX = pivotX;
            invalidateBounds();
        }
    }

    public final float getPivotY() {
        return pivotY;
    }

    public final void setPivotY(final float pivotY) {
        if (!hasPivot || this.pivotY != pivotY) {
            saveBounds();
            hasPivot = true;
            this.pivotY = pivotY;
            invalidateBounds();
        }
    }

    public final float getRotation() {
        return rotation;
    }

    public final void setRotation(final float rotation) {
        if (this.rotation != rotation) {
            saveBounds();
            this.rotation = rotation;
            invalidateBounds();
        }
    }

    public final float getRotationX() {
        return rotationX;
    }

    public final void setRotationX(final float rotationX) {
        if (this.rotationX != rotationX) {
            saveBounds();
            this.rotationX = rotationX;
            invalidateBounds();
        }
    }

    public final float getRotationY() {
        return rotationY;
    }

    public final void setRotationY(final float rotationY) {
        if (this.rotationY != rotationY) {
            saveBounds();
            this.rotationY = rotationY;
            invalidateBounds();
        }
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(final float scaleX) {
        if (this.scaleX != scaleX) {
            saveBounds();
            this.scaleX = scaleX;
            invalidateBounds();
        }
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(final float scaleY) {
        if (this.scaleY != scaleY) {
            saveBounds();
            this.scaleY = scaleY;
            invalidateBounds();
        }
    }

    public final int getScrollX() {
        final View view = viewRef.get();
        // Scroll values are not kept in the proxy; they read and write the view's own offsets and
        // read 0 once the view is gone.
        return view == null ? 0 : view.getScrollX();
    }

    public final void setScrollX(final int scrollX) {

        final View view = viewRef.get();
        if (view != null) view.scrollTo(scrollX, view.getScrollY());
    }

    public final int getScrollY() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getScrollY();
    }

    public final void setScrollY(final int scrollY) {
        final View view = viewRef.get();
        if (view != null) view.scrollTo(view.getScrollX(), scrollY);
    }

    public final float getTranslationX() {
        return translationX;
    }

    public final void setTranslationX(final float translationX) {
        if (this.translationX != translationX) {
            saveBounds();
            this.translationX = translationX;
            invalidateBounds();
        }
    }

    public final float getTranslationY() {
        return translationY;
    }

    public final void setTranslationY(final float translationY) {
        if (this.translationY != translationY) {
            saveBounds();
            this.translationY = translationY;
            invalidateBounds();
        }
    }

    public final float getX() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getLeft() + translationX;
    }

    public final void setX(final float x) {
        final View view = viewRef.get();
        if (view != null) {
            // Position is stored as translation from the layout edge: with getLeft() 50, setX(80)
            // sets translationX to 30.
            setTranslationX(x - view.getLeft());
        }
    }

    public final float getY() {
        final View view = viewRef.get();
        return view == null ? 0 : view.getTop() + translationY;
    }

    public final void setY(final float y) {
        final View view = viewRef.get();
        if (view != null) {
            setTranslationY(y - view.getTop());
        }
    }

    // Utils.
    private void saveBounds() {
        final View view = viewRef.get();
        if (view != null) {
            // If the view is gone, before keeps its old content; invalidateBounds then does
            // nothing either, since it checks the view too.
            computeBounds(before, view);
        }
    }

    private void invalidateBounds() {
        try {
            final View view = viewRef.get();
            if (view != null && view.getParent() != null) {
                final RectF after = this.after;
                computeBounds(after, view);
                // floor and ceil round the union outward so partly covered edge pixels are
                // repainted.
                after.union(before);
                ((View) view.getParent()).invalidate(
                        (int) Math.floor(after.left),
                        (int) Math.floor(after.top),
                        (int) Math.ceil(after.right),
                        (int) Math.ceil(after.bottom));
            }
        } catch (final Exception e) {
            // Any exception here, including a parent that cannot be cast to View, is printed and
            // does not propagate out of invalidateBounds.
            System.out.println("!!! +++++++++++++++++ AnimatorProxy");
            e.printStackTrace();
        }
    }

    private void computeBounds(final RectF bounds, final View view) {
        // Starts from the view's rectangle in local coordinates, maps it through the same matrix
        // used for drawing, then shifts it by left and top into the parent's coordinates.
        bounds.set(0, 0, view.getWidth(), view.getHeight());

        final Matrix m = matrix;
        m.reset();
        applyTransform(m, view);
        m.mapRect(bounds);

        bounds.offset(view.getLeft(), view.getTop());

        // The swaps keep left <= right and top <= bottom before the union and the outward
        // rounding.
        if (bounds.right < bounds.left) {
            final float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }
        if (bounds.bottom < bounds.top) {
            final float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    private void applyTransform(final Matrix m, final View view) {
        final float width = view.getWidth();
        final float height = view.getHeight();
        final float px = hasPivot ? pivotX : width / 2f;
        final float py = hasPivot ? pivotY : height / 2f;

        final float rx = rotationX;
        final float ry = rotationY;
        final float rz = rotation;
        if (rx != 0 || ry != 0 || rz != 0) {
            final Camera c = camera;
            // Saving and restoring around the rotations leaves the shared camera unrotated for the
            // next call.
            c.save();
            c.rotateX(rx);
            c.rotateY(ry);
            c.rotateZ(-rz);
            c.getMatrix(m);
            c.restore();

            // The camera matrix rotates about the origin; translating by minus the pivot before
            // and plus it after makes it rotate about the pivot.
            m.preTranslate(-px, -py);
            m.postTranslate(px, py);
        }

        final float sx = scaleX;
        final float sy = scaleY;
        if (sx != 1 || sy != 1) {
            // postScale scales about the origin, and the shift of -px*(sx-1) keeps the pivot
            // fixed: with width 100, px 50, sx 2 the shift is -(0.5)*(200-100) = -50, so x 50
            // scales to 100 and returns to 50.
            m.postScale(sx, sy);
            m.postTranslate(
                    -(px / width) * ((sx * width) - width),
                    -(py / height) * ((sy * height) - height));
        }

        // Translation comes last, after rotation and scale, so it moves the view by plain pixels
        // whatever its scale.
        m.postTranslate(translationX, translationY);
    }

    @Override
    protected final void applyTransformation(final float interpolatedTime,
                                             final Transformation transformation) {
        // interpolatedTime is ignored: every frame applies the currently stored values, and
        // nothing is applied once the view is collected.
        final View view = viewRef.get();
        if (view != null) {
            transformation.setAlpha(alpha);
            applyTransform(transformation.getMatrix(), view);
        }
    }
}
