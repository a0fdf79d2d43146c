/*
 * Draws a draggable icon on a horizontal track and turns a rightward drag into an unlock.
 * onSizeChanged computes all geometry and loads the icon and its blurred shadow, so nothing is
 * drawn and no drag can start until it has run with a real size. onTouchEvent moves sliderX and
 * sets the showSlider and reachedEnd flags that onDraw reads to choose between a moving, rotating
 * icon and an icon parked at endX. Releasing at or past endX calls unlock on the hosting
 * CyanXLockScreen; an earlier release snaps the icon home or slides it back with a short
 * animation. The static DisplayUtils.slideBlocked flag is shared with other code: it blocks new
 * drags and is cleared on every reset.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.Feedback;

/**
 * A lock screen slider that is dragged to the right to unlock
 */
public class SliderScreen extends View {
    private float touchX, touchY, releaseX, releaseY;

    /**
     * Vertical centre of the icon and track, in pixels, taken from the slider-position preference;
     * the icon is always drawn on this row whatever the finger's Y.
     */
    private int sliderCenterY;
    private int sliderStartX;
    /**
     * X the icon's centre must reach to count as unlocked; set to 71% of the view width in
     * onSizeChanged.
     */
    private double endX;
    private int iconWidth, iconHeight;

    SharedPreferences prefs;
    private Context context;

    DisplayMetrics metrics;

    int height;

    int blurRadius;

    int shadowColor;

    BitmapFactory.Options decodeOptions;
    private int sliderColor;

    private Bitmap sliderBitmap = null;
    private Bitmap shadowBitmap = null;

    private float sliderX = 0.0f, sliderY = 0.0f;
    private float rotation = 0.0f;
    int width;

    /**
     * Start X minus current X, so it is zero or negative once the icon is right of its rest point;
     * used as the slide-back distance.
     */
    float dragOffset;
    private final String tag = "CYANX SLIDER";

    // colors and paints
    private Paint bitmapPaint = new Paint(sliderColor);
    private Paint trackPaint = new Paint();
    private Paint edgePaint = new Paint();
    private Paint ringPaint = new Paint();
    private Paint shadowPaint = new Paint();

    // Status info
    boolean touching = false;
    /**
     * Set while a slide-back or reset is in progress; ACTION_UP returns early while it is true so
     * the release does not fight the animation.
     */
    private boolean animating = false;

    // Conditional variables
    private boolean showSlider = false;
    /**
     * True once the icon has passed endX; onDraw then draws the parked icon at endX instead of the
     * moving one.
     */
    private boolean reachedEnd = false;
    private boolean defaultSkin = true;

    float strokeWidth;

    /**
     * Icon size in pixels; it serves as hit box, dirty-rect size and drawn size.
     */
    private int iconDiameter;

    /**
     * Y of the two track lines, each 2 px inside the icon's top and bottom edges.
     */
    private int trackTop, trackBottom;

    public SliderScreen(Context context, AttributeSet attrs) {
        super(context, attrs);

        try {
            setFocusable(true);
            requestFocus();

            this.context = context;
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            metrics = context.getResources().getDisplayMetrics();

            touching = false;
            showSlider = true; // Start the slider/icon
            reachedEnd = false; // We haven't ended drag yet

            // Tint colour for the default icon and the track lines; cyan when the user has not
            // chosen one.
            sliderColor = prefs.getInt("key_sliderCol", Color.CYAN);

            // Multiplies each pixel by sliderColor and adds 1, so the default icon takes the
            // chosen colour.
            LightingColorFilter lighting = new LightingColorFilter(sliderColor, 1);

            bitmapPaint.setColorFilter(lighting);
            bitmapPaint.setFilterBitmap(true);
            bitmapPaint.setAntiAlias(true);

            trackPaint.setColor(sliderColor);
            trackPaint.setAntiAlias(true); // Anti alias edges
            trackPaint.setDither(true); // Dither edges
            trackPaint.setStyle(Paint.Style.STROKE); // Edge style
            trackPaint.setStrokeJoin(Paint.Join.ROUND); // Edge style
            // Low alpha keeps the coloured track faint over the black edge lines drawn under it.
            trackPaint.setAlpha(50);

            // dark outline of the track lines
            edgePaint.setColor(Color.BLACK);
            edgePaint.setAntiAlias(true);
            edgePaint.setDither(true);
            edgePaint.setStyle(Paint.Style.STROKE);
            edgePaint.setStrokeJoin(Paint.Join.ROUND);
            edgePaint.setStrokeWidth(3.0f);
            edgePaint.setAlpha(55);

            ringPaint.setColor(Color.BLACK);
            ringPaint.setAntiAlias(true);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(3.0f);
            ringPaint.setAlpha(115);

            // Our little circle icon has a shadow
            blurRadius = 10;
            shadowColor = Color.BLACK;

            shadowPaint.setColor(shadowColor);
            // The shadow stays almost opaque; its softness comes from the blur mask set in
            // onSizeChanged.
            shadowPaint.setAlpha(225);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts the stored percentage into pixels, e.g. the default 70 on a 1920 px tall view gives
     * 0.70 * 1920 = 1344; it reads height, so it gives 0 until onSizeChanged has run.
     */
    private int getSliderPosition() {
        return (int) (prefs.getInt("key_slider_pos", 70) * 0.01 * height);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Returning true here, and only here, keeps the rest of the gesture coming to this view; a
        // touch outside the start box returns false and the framework stops sending its MOVE and
        // UP events.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            touchX = event.getX();
            touchY = event.getY();
            CyanXApp.instance.onUserInteraction();
            // The hit test is a square of iconDiameter around the rest position, not the current
            // sliderX, so a drag can only start at the start point. DisplayUtils.slideBlocked
            // turns it off.
            if (touchX >= (sliderStartX - iconDiameter / 2)
                    && touchX <= (sliderStartX + iconDiameter / 2)
                    && touchY >= (sliderCenterY - iconDiameter / 2)
                    && touchY <= (sliderCenterY + iconDiameter / 2) && !DisplayUtils.slideBlocked) {

                touching = true;
                animating = false;

                // Touch feedback is given only when the press lands on the icon.
                Feedback.onTouchDown(getContext());
                return true;

            } else
                touching = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            if (touching) {

                // sliderX and sliderY follow the finger only when an icon bitmap is loaded, so a
                // failed load leaves the slider frozen.
                if (sliderBitmap != null) {
                    // The current slider X,Y position.
                    sliderX = event.getX();
                    sliderY = event.getY();

                    invalidate(); // This is drawn in the onDraw method
                }

                if (sliderBitmap != null) {

                    // invalidate the old icon area
                    invalidate((int) (sliderX - iconDiameter / 2),
                            (int) (sliderY - iconDiameter / 2),
                            (int) (sliderX + iconDiameter / 2),
                            (int) (sliderY + iconDiameter / 2));

                    // The drag is happening, set the new Slider X,Y position
                    sliderX = event.getX();
                    sliderY = event.getY();
                    // Marks the area around the new position dirty; the rotation set after it is
                    // sliderX + 275 degrees, e.g. x = 300 gives 575, which the canvas draws as
                    // 215, so the icon turns as it moves.
                    invalidate(
                            (int) (event.getX() - iconDiameter / 2),
                            (int) (event.getY() - iconDiameter / 2),
                            (int) (event.getX() + iconDiameter / 2),
                            (int) (event.getY() + iconDiameter / 2));

                    // Rotate the icon along with the drag
                    rotation = sliderX + 275;
                }

                // Reset the flag here, we haven't reached the end yet
                if (sliderX >= (sliderStartX - iconDiameter / 2)
                        && sliderX < (width - iconDiameter / 2)) {
                    // While the centre stays between half an icon left of the start and half an
                    // icon short of the right edge, the icon stays visible and the drag stays
                    // live.
                    showSlider = true;
                    touching = true;

                    invalidate();
                }

                // Past the unlock mark, e.g. 766.8 px on a 1080 px wide view, the moving icon is
                // hidden and onDraw parks it at endX.
                if (sliderX >= endX) {
                    // Stop rendering the icon
                    showSlider = false;
                    // Set flag that we have hit the mark
                    reachedEnd = true;
                } else {
                    showSlider = true;
                    reachedEnd = false;
                }

                // Get how much it has changed by
                dragOffset = sliderStartX - sliderX;

                // The finger left the track vertically
                if (sliderY < trackTop - 50.0f
                        || sliderY > trackBottom + 50.0f && !reachedEnd) {

                    // Reached when the finger is more than 50 px above the top line, or more than
                    // 50 px below the bottom line while short of the end; left of the start it
                    // snaps home, otherwise it animates back by dragOffset.
                    if (sliderX < sliderStartX) {
                        animating = true;
                        resetPosition();

                    } else {
                        slideBack(dragOffset);
                        animating = true;
                    }

                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            // If we are animating, avoid clashing
            if (animating)
                return false;

            // sliderX is the last position seen by ACTION_MOVE, so the unlock depends on how far
            // the drag went, not on where the finger lifted.
            if (sliderX >= endX) {

                // Stop rendering the icon
                showSlider = false;

                // The cast needs the context to be a CyanXLockScreen; if it is not, the exception
                // is caught and printed and the flags below stay unset.
                try {
                    ((CyanXLockScreen) context).unlock();

                    // Hide the icon and disable touching
                    reachedEnd = true;
                    showSlider = false;
                    touching = false;

                    // Clears the shared screenTimeOUT flag after a successful unlock.
                    com.solvirix.cyanx.lockscreen.utils.screenTimeOUT = false;

                    if (DebugLog.enabled)
                        Log.i(tag, "========================= onSuccessPosition");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The user must have lifted off
            releaseX = event.getX();
            releaseY = event.getY();
            // Redraws the icon-sized area under the lift point so no stale icon is left there.
            invalidate((int) (releaseX - iconDiameter / 2),
                    (int) (releaseY - iconDiameter / 2),
                    (int) (releaseX + iconDiameter / 2),
                    (int) (releaseY + iconDiameter / 2));

            // Negative when released right of the start, e.g. release at 500 with start 162 gives
            // -338, which slideBack animates as a 338 px move to the left.
            float xOffset = sliderStartX - releaseX;

            // A release left of the rest point snaps straight home with feedback; a release
            // between start and endX animates back; a release at or past endX leaves the icon
            // parked.
            if (releaseX < sliderStartX) {
                resetPosition();
                Feedback.perform(getContext());

            } else {
                // If we haven't reached the end and the release
                // is between the slider start and the end
                if (!reachedEnd && releaseX < endX && releaseX >= sliderStartX) {

                    slideBack(xOffset);

                }
            }

        }

        // ACTION_CANCEL:
        // A parent has taken the events, we need to
        // snap the slider back.
        else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Snaps home with no animation, so the slider is reset when a parent takes over the
            // gesture.
            resetPosition();

        }

        return false;

    }

    /**
     * Static helper that lets code outside this class end the current drag.
     */
    static void clearTouching(SliderScreen screen) {
        screen.touching = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // Prepare variable to be used to draw icon.
            float offsetXY = (iconDiameter / 2) + blurRadius;

            if (sliderBitmap != null) {

                // The track is drawn only from the left edge to the icon's centre, so it grows as
                // the icon is dragged right.
                if (showSlider) {
                    // draw the track lines
                    canvas.drawLine(0, trackTop, sliderX,
                            trackTop, edgePaint);
                    canvas.drawLine(0, trackBottom, sliderX,
                            trackBottom, edgePaint);
                    canvas.drawLine(0, trackTop, sliderX,
                            trackTop, trackPaint);
                    canvas.drawLine(0, trackBottom, sliderX,
                            trackBottom, trackPaint);

                    // Draw the shadow/glow of the icon
                    canvas.drawBitmap(shadowBitmap,
                            (sliderX - offsetXY),
                            (sliderCenterY - offsetXY), shadowPaint);

                    // Save the canvas to draw the icon rotated
                    canvas.save();

                    // Save and restore around this rotate keep the rotation to the icon and its
                    // ring, leaving the later drawing upright.
                    canvas.rotate(rotation, sliderX, sliderCenterY);

                    // Draw the icon
                    canvas.drawBitmap(sliderBitmap, sliderX - iconDiameter / 2,
                            sliderCenterY - iconDiameter / 2, bitmapPaint);

                    // A custom skin gets a dark ring plus a tinted ring just inside its edge,
                    // since the image has no outline of its own.
                    if (!defaultSkin) {
                        canvas.drawCircle(sliderX, sliderCenterY, iconDiameter / 2 - 2, ringPaint);
                        canvas.drawCircle(sliderX, sliderCenterY, iconDiameter / 2 - 2, trackPaint);
                    }

                    canvas.restore();
                }

                // The parked icon is drawn without rotation and with the track stretched to endX.
                if (reachedEnd) {
                    // draw the track lines
                    canvas.drawLine(0, trackTop, (int) endX, trackTop, edgePaint);
                    canvas.drawLine(0, trackBottom, (int) endX, trackBottom, edgePaint);
                    canvas.drawLine(0, trackTop, (int) endX, trackTop, trackPaint);
                    canvas.drawLine(0, trackBottom, (int) endX, trackBottom, trackPaint);

                    // Put the icon in the end X position and draw it
                    canvas.drawBitmap(shadowBitmap, (int) endX - offsetXY,
                            sliderCenterY - offsetXY, shadowPaint);
                    canvas.drawBitmap(sliderBitmap, (int) endX - iconDiameter / 2,
                            sliderCenterY - iconDiameter / 2, bitmapPaint);

                    if (!defaultSkin) {
                        canvas.drawCircle((int) endX, sliderCenterY, iconDiameter / 2 - 2,ringPaint);
                        canvas.drawCircle((int) endX, sliderCenterY, iconDiameter / 2 - 2, trackPaint);
                    }
                }

            }
            if (DebugLog.enabled)
                Log.i(tag, "========================= onDraw");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        try {
            metrics = getResources().getDisplayMetrics();

            width = w;
            height = h;

            // Rest position is 15% of the width, e.g. 162 px on a 1080 px wide view.
            sliderStartX = (int) (w * 0.15);

            // Needs height to be set first, since getSliderPosition scales by it.
            sliderCenterY = getSliderPosition();

            try {

                // recycle the old bitmaps before loading new ones
                recycleBitmaps();

                // Load our slider bitmap to display
                int defaultSize = 100;

                // Icon size in dp, 100 when unset; the track stroke is size / 25 using integer
                // division, so 100 gives 4 and 60 gives 2.
                int size = prefs.getInt("key_sliderSize", defaultSize);

                strokeWidth = (size / 25);

                trackPaint.setStrokeWidth(strokeWidth);

                // icon size in pixels
                iconWidth = DisplayUtils.dpToPx(getContext(), size);
                iconHeight = DisplayUtils.dpToPx(getContext(), size);


                decodeOptions = new BitmapFactory.Options();

                decodeOptions.inDither = false;
                decodeOptions.inPurgeable = true;
                decodeOptions.inInputShareable = true;
                decodeOptions.inJustDecodeBounds = false;
                decodeOptions.inSampleSize = Math.max(decodeOptions.outWidth
                        / iconHeight, decodeOptions.outHeight / iconWidth);
                decodeOptions.mCancel = false;

                decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;

                // The preference holds the marker "a" for the bundled icon; any other value
                // selects the saved custom image.
                String customSkin = prefs.getString("key_sliderBg", "a");

                if (customSkin.equals("a")) {
                    defaultSkin = true;

                    sliderBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.ic_slider, decodeOptions);

                    sliderBitmap = Bitmap.createScaledBitmap(sliderBitmap,
                            iconWidth, iconHeight, true);
                } else {
                    try {
                        defaultSkin = false;
                        // Loads the saved image through the host activity, crops it round and
                        // scales it to the icon size.
                        sliderBitmap = ((CyanXLockScreen) context).loadBitmap("cust_slider_image.png");
                        sliderBitmap = ((CyanXLockScreen) context).getRoundedBitmap(sliderBitmap);
                        sliderBitmap = Bitmap.createScaledBitmap(sliderBitmap, iconWidth,
                                iconHeight, true);

                        // With a null paint the custom image is drawn as it is, without the
                        // lighting tint; the track turns faint white instead.
                        bitmapPaint = null;

                        trackPaint.setColor(Color.WHITE);
                        trackPaint.setAlpha(75);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Fall back to the bundled drawable so the slider can still be dragged
                        defaultSkin = true;
                        // Fallback is the same tinted bundled icon as the default branch.
                        sliderBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
                                getResources(), R.drawable.ic_slider, decodeOptions),
                                iconWidth, iconHeight, true);
                    }
                }

                iconDiameter = iconWidth;

                // Example: centre 1344 and diameter 300 give lines at 1196 and 1492.
                trackTop = sliderCenterY - (iconDiameter / 2) + 2;
                trackBottom = sliderCenterY + (iconDiameter / 2) - 2;

                //set shadow
                Bitmap original = sliderBitmap;
                BlurMaskFilter blurFilter = new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.OUTER);
                shadowPaint.setMaskFilter(blurFilter);

                // The outer blur mask makes the extracted alpha a soft halo around the icon's
                // shape.
                shadowBitmap = original.extractAlpha(shadowPaint, null);

                if (DebugLog.enabled)
                    Log.i(tag,
                            "========================= BitmapFactory.decodeResource ");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Set our slider properties
            sliderX = sliderStartX;
            // Moves the icon to its rest point for the new size; resetPosition below repeats this
            // and also clears the flags.
            sliderY = getSliderPosition();

            // the position the icon must reach to unlock
            endX = width * 0.71;
            // Width and height come from the same dp size, so this does not change the diameter.
            iconDiameter = iconHeight;

            resetPosition();
            super.onSizeChanged(w, h, oldw, oldh);

            if (DebugLog.enabled)
                Log.i(tag, "========================= onSizeChanged ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The view itself is translated by offset pixels over 150 ms, slowing as it goes; with fill
     * turned off it shows at its own position again once the animation ends.
     */
    private void slideBack(float offset) {

        // Slide it back
        TranslateAnimation anim = new TranslateAnimation(0, offset, 0, 0);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.setDuration(150L);
        anim.setFillEnabled(false);
        anim.setFillBefore(false);
        anim.setFillAfter(false);
        startAnimation(anim);

        // Tell it to draw rotated layers by 0 degrees for sliding back
        rotation = 0.0f;
        invalidate();

        // The listener is attached after startAnimation has been called.
        anim.setAnimationListener(new SlideEndListener(this));

    }

    /**
     * Also clears the shared DisplayUtils.slideBlocked flag, so any reset reopens a blocked
     * slider.
     */
    final void resetPosition() {
        try {

            // set flags
            DisplayUtils.slideBlocked = false;

            // Makes the slider visible again even if it was hidden earlier.
            setVisibility(View.VISIBLE);
            showSlider = true;
            reachedEnd = false;
            touching = false;

            // Set the Slider X,Y position
            rotation = 0.0f; // no rotation
            sliderX = sliderStartX;
            sliderY = getSliderPosition();

            invalidate();

            if (DebugLog.enabled)
                Log.i(tag, "========================= setDefaultPosition");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void postSlideEnd(SliderScreen screen) {
        // The no-argument Handler is bound to the calling thread's looper, so the task runs on
        // that thread about 10 ms later.
        new Handler().postDelayed(new SlideEndTask(screen), 10L);
    }

    public final void release() {
        // Frees both bitmaps; onDraw skips drawing when the icon bitmap is null, but these fields
        // are not nulled here.
        recycleBitmaps();
    }

    /**
     * Also called at the start of onSizeChanged, so each size change frees the previous icon and
     * shadow before new ones are loaded.
     */
    private void recycleBitmaps() {
        try {
            // Recycle in order to prevent out of memory errors
            CyanXApp.recycleBitmap(sliderBitmap);
            CyanXApp.recycleBitmap(shadowBitmap);

            if (DebugLog.enabled)
                Log.i("TAG", "========================= recycle");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
