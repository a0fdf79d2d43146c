/*
 * Custom View that draws a 3x4 keypad (1 to 9, *, 0, #) and turns touches into digits appended to
 * a hidden EditText. Each touch is tested against a circle around every key centre, and a hit
 * posts a WriteInputTask on the PinHandler; the PinTextWatcher on the EditText compares the text
 * with the decoded stored PIN and shortcut code. Layout values (handle size, radii, key centres)
 * stay zero until onSizeChanged runs PreloadTask, which also loads the key bitmap, so no keys are
 * drawn before that. The flags pressed, inputEnabled and touchEnabled are shared with the posted
 * tasks, and destroy releases the bitmap, field and handler.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.Base64Util;
import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.DisplayUtils;

import java.lang.ref.WeakReference;

public class PinPadView extends View {

    // ==========================================
    // CYANX PIN PAD VIEW - Instance fields
    // ==========================================

    // Handle bitmap
    Bitmap handleBitmap = null;
    private WeakReference ownerRef = null;

    // Preferences
    SharedPreferences prefs;

    // ==========================================
    // INPUT CONTROL
    // ==========================================
    int width;
    int height;
    /**
     * Length of the EditText as read by PinTextWatcher after each change; it is compared with
     * pinLength to decide when to check the PIN.
     */
    int typedLength = 0;
    /**
     * Set by WriteInputTask on a key hit and cleared on UP, CANCEL or by ReleaseTask; onDraw draws
     * the touch ring only while it is true.
     */
    boolean pressed = false;
    /**
     * Gate read by WriteInputTask: while false a key hit appends nothing. PinTextWatcher clears it
     * on every text change, so after one digit the pad waits for setInputEnabled(true), which
     * comes on UP, on a touch that leaves every key, or from ReleaseTask.
     */
    boolean inputEnabled = true;
    /**
     * Returned from onTouchEvent after a key hit, so a false value on DOWN means the rest of that
     * gesture is not delivered here. SetInputEnabledTask sets it together with inputEnabled, and a
     * DOWN outside every key sets it false.
     */
    boolean touchEnabled = true;

    // Touch coordinates
    float ringX = 0;
    /**
     * Centre of the touch ring; WriteInputTask sets it to the hit key's centre, not to the finger
     * position.
     */
    float ringY = 0;
    private Paint ringPaint = new Paint();
    private Paint handlePaint = new Paint();
    Paint buttonPaint = new Paint();
    private Paint textStrokePaint = new Paint();
    private Paint textPaint = new Paint();
    /**
     * Modes for animatePress: 1 shrinks and spins the pad away after a wrong PIN and 2 grows it
     * back; PressAnimationListener and RestorePaintTask test and pass the same literal values.
     */
    private final int modeFail = 1;
    private final int modeReset = 2;
    private final RectF bounds = new RectF();
    /**
     * Pixels added to a key centre's y so that the label baseline falls near the middle of the
     * key.
     */
    private int textOffset = 11;

    // Handler
    PinHandler handler;

    // Input
    String inputText = "";
    Context context;
    DisplayMetrics metrics;

    /**
     * Holds the typed digits; the PinTextWatcher registered on it in the constructor runs the PIN
     * and shortcut checks.
     */
    EditText inputField;

    // ==========================================
    // KEY POSITIONS - Calculated in percentages
    // ==========================================
    int handleSize;
    /**
     * Derived by PreloadTask from the bitmap width (or handleSize if loading failed): hitRadius is
     * 1.25 times half the width, ringRadius a third and handleRadius a half.
     */
    int hitRadius;
    int ringRadius;
    int handleRadius;

    // Column X positions
    int col1X;
    /**
     * Key centres in pixels, set by PreloadTask at 20%, 50% and 80% of the width; for a width of
     * 500 they are 100, 250 and 400.
     */
    int col2X;
    int col3X;

    // Row Y positions
    int row1Y;
    /**
     * Row centres at 20%, 40%, 60% and 80% of the height; for a height of 800 they are 160, 320,
     * 480 and 640.
     */
    int row2Y;
    int row3Y;
    int row4Y;

    // ==========================================
    // INPUT CONTROL
    // ==========================================
    int counter = 0;
    int digitLimit = 5;

    // PIN protection
    String pinLock = "";
    /**
     * Typed text equal to this value opens the shortcut through CyanXLockScreen.openShortcut,
     * checked on every change.
     */
    String pinShort = "";
    /**
     * Number of characters the typed text must reach before PinTextWatcher compares it with
     * pinLock.
     */
    int pinLength = 0;

    // ==========================================
    // CONSTRUCTOR
    // ==========================================
    public PinPadView(Context context, int width, int height) {
        // The handler is created before the try, so it exists even if preference or paint setup
        // throws; width and height are likewise stored after the try and are replaced on the first
        // onSizeChanged.
        super(context, null);
        handler = new PinHandler(this);

        try {
            this.context = context;

            setFocusable(true);
            setFocusableInTouchMode(true);

            metrics = this.context.getResources().getDisplayMetrics();

            // Get preferences
            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            int buttonColor = prefs.getInt("key_pinBtnCol", Color.YELLOW);
            int labelColor = prefs.getInt("key_pinDgtCol", Color.BLUE);
            // The shadow size becomes the stroke width of the outline text paint, so the default
            // of 0 draws a hairline outline.
            int labelShadowColor = prefs.getInt("key_widgetShadowColor", Color.BLACK);
            int labelShadowSize = prefs.getInt("key_widgetShadowSize", 0);

            // Ring Paint
            float ringStroke = 4.0F;
            // A 4 dp stroke is converted to pixels so the ring keeps the same visual thickness
            // across screen densities.
            float realStrokeSize = DisplayUtils.dpToPx(this.context, ringStroke);

            ringPaint = new Paint();
            ringPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            // The ring reuses the label colour, not the button colour.
            ringPaint.setColor(labelColor);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(realStrokeSize);

            // Handle Paint
            handlePaint = new Paint();
            handlePaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            int brightness = 1;
            // Multiplies each channel of the key bitmap by buttonColor, which tints the key image
            // in the chosen button colour.
            handlePaint.setColorFilter(new LightingColorFilter(buttonColor, brightness));
            int handleAlpha = 100;
            // Alpha 100 of 255 leaves the key image about 39% opaque; the fill circle below uses
            // 200, about 78%.
            handlePaint.setAlpha(handleAlpha);

            // Button Paint
            buttonPaint = new Paint();
            buttonPaint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            buttonPaint.setColor(buttonColor);
            buttonPaint.setStyle(Paint.Style.FILL);
            // The stroke width matters only once PressAnimationListener switches the style to
            // FILL_AND_STROKE; RestorePaintTask puts back exactly these values (FILL, 25, 200).
            buttonPaint.setStrokeWidth(25);
            int buttonAlpha = 200;
            buttonPaint.setAlpha(buttonAlpha);

            // Text shadow Paint
            textStrokePaint = new Paint();
            textStrokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textStrokePaint.setStyle(Paint.Style.STROKE);
            textStrokePaint.setTextAlign(Paint.Align.CENTER);
            textStrokePaint.setColor(labelShadowColor);
            textStrokePaint.setTypeface(Typeface.DEFAULT);
            // Both text paints share the same 18 dp size and centre alignment, so the outline and
            // the fill line up glyph for glyph.
            textStrokePaint.setTextSize(DisplayUtils.dpToPxInt(this.context, 18));
            textStrokePaint.setStrokeWidth(labelShadowSize);

            // Text Paint
            textPaint = new Paint();
            textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setColor(labelColor);
            textPaint.setTypeface(Typeface.DEFAULT);
            textPaint.setTextSize(DisplayUtils.dpToPxInt(this.context, 18));

            // EditText
            inputField = new EditText(this.context);
            // The watcher's constructor also stores this field in inputField and copies its
            // current text into inputText.
            inputField.addTextChangedListener(new PinTextWatcher(this, inputField));

            // Get PIN lock
            pinLock = prefs.getString("key_pinLock", "");
            // Both codes are read from preferences and passed through Base64Util.decodeBase64
            // before use; pinLength is cached here for the watcher's length check.
            pinLock = Base64Util.decodeBase64(pinLock);
            pinLength = pinLock.length();
            pinShort = prefs.getString("key_pinShort", "");
            pinShort = Base64Util.decodeBase64(pinShort);
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.width = width;
        this.height = height;
    }

    // ==========================================
    // METHODS - Display
    // ==========================================
    final void clearBackground() {
        // Both invalidate and postInvalidate are called so a redraw is requested through the
        // direct path and through the message queue.
        setBackgroundColor(Color.TRANSPARENT);
        invalidate();
        postInvalidate();
    }

    // ==========================================
    // METHODS - Input
    // ==========================================
    private void clearInputText() {
        // The clear is posted rather than done inline, so it runs on the handler's thread after
        // any digit writes already queued.
        try {
            if (handler != null) {
                handler.post(new ClearInputTask(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * posX and posY are the key centre, not the touch point, so the ring snaps to the key that was
     * hit.
     */
    private void writeDigit(String digit, final int posX, final int posY) {
        if (handler != null) {
            handler.post(new WriteInputTask(this, posX, posY, digit));
        }
    }

    /**
     * Posted, so the flags change only when the queue reaches this task; a WriteInputTask queued
     * earlier still sees the old value.
     */
    void setInputEnabled(boolean enabled) {
        if (handler != null) {
            handler.post(new SetInputEnabledTask(this, enabled));
        }
    }

    /**
     * The clear is queued first and the ReleaseTask 100 ms later, so the field is empty before
     * touch and input are enabled again.
     */
    final void scheduleRelease() {
        if (handler != null) {
           clearInputText();
           handler.postDelayed(new ReleaseTask(this), 100);
        }
    }

    // ==========================================
    // TOUCH HIT DETECTION
    // ==========================================
    private boolean hitKey1(float x, float y) {
        // Each key is a circle of hitRadius around its centre. For a 500x800 view, handleSize is
        // 80 and hitRadius 50, while column centres are 150 apart, leaving a 50 px gap between
        // neighbouring circles in which no key is hit.
        return DisplayUtils.isInCircle(x, y, col1X, row1Y, hitRadius);
    }

    private boolean hitKey2(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col2X, row1Y, hitRadius);
    }

    private boolean hitKey3(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col3X, row1Y, hitRadius);
    }

    private boolean hitKey4(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col1X, row2Y, hitRadius);
    }

    private boolean hitKey5(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col2X, row2Y, hitRadius);
    }

    private boolean hitKey6(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col3X, row2Y, hitRadius);
    }

    private boolean hitKey7(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col1X, row3Y, hitRadius);
    }

    private boolean hitKey8(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col2X, row3Y, hitRadius);
    }

    private boolean hitKey9(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col3X, row3Y, hitRadius);
    }

    private boolean hitKeyStar(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col1X, row4Y, hitRadius);
    }

    private boolean hitKey0(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col2X, row4Y, hitRadius);
    }

    private boolean hitKeyHash(float x, float y) {
        return DisplayUtils.isInCircle(x, y, col3X, row4Y, hitRadius);
    }

    // ==========================================
    // TOUCH EVENT HANDLER
    // ==========================================
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // DOWN and MOVE run the same tests in the order 1 to 9, *, 0, #, and the first hit wins.
        // After a hit the method returns touchEnabled, so a false return on DOWN stops the rest of
        // the gesture from reaching this view.
        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                try {
                    // While AppState.inputBlocked is set, DOWN returns false and the whole gesture
                    // is refused before any hit test.
                    if (AppState.inputBlocked) {
                        return false;
                    }

                    float x = event.getX();
                    float y = event.getY();

                    if (hitKey1(x, y)) {
                        writeDigit("1", col1X, row1Y);
                        return touchEnabled;
                    }
                    if (hitKey2(x, y)) {
                        writeDigit("2", col2X, row1Y);
                        return touchEnabled;
                    }
                    if (hitKey3(x, y)) {
                        writeDigit("3", col3X, row1Y);
                        return touchEnabled;
                    }
                    if (hitKey4(x, y)) {
                        writeDigit("4", col1X, row2Y);
                        return touchEnabled;
                    }
                    if (hitKey5(x, y)) {
                        writeDigit("5", col2X, row2Y);
                        return touchEnabled;
                    }
                    if (hitKey6(x, y)) {
                        writeDigit("6", col3X, row2Y);
                        return touchEnabled;
                    }
                    if (hitKey7(x, y)) {
                        writeDigit("7", col1X, row3Y);
                        return touchEnabled;
                    }
                    if (hitKey8(x, y)) {
                        writeDigit("8", col2X, row3Y);
                        return touchEnabled;
                    }
                    if (hitKey9(x, y)) {
                        writeDigit("9", col3X, row3Y);
                        return touchEnabled;
                    }
                    if (hitKeyStar(x, y)) {
                        writeDigit("*", col1X, row4Y);
                        return touchEnabled;
                    }
                    if (hitKey0(x, y)) {
                        writeDigit("0", col2X, row4Y);
                        return touchEnabled;
                    }
                    if (hitKeyHash(x, y)) {
                        writeDigit("#", col3X, row4Y);
                        return touchEnabled;
                    }

                    // A DOWN outside every key stops this gesture, queues re-enabling for the next
                    // touch and reports the outside touch to the screen; the context has to be a
                    // CyanXLockScreen or the cast throws into the catch below.
                    touchEnabled = false;
                    setInputEnabled(true);
                    ((CyanXLockScreen) context).setPadTouchedOutside(true);
                    return false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // On failure the event is handled like a move

            case MotionEvent.ACTION_MOVE:
                float mx = event.getX();
                float my = event.getY();

                if (hitKey1(mx, my)) {
                    writeDigit("1", col1X, row1Y);
                    return touchEnabled;
                }
                if (hitKey2(mx, my)) {
                    writeDigit("2", col2X, row1Y);
                    return touchEnabled;
                }
                if (hitKey3(mx, my)) {
                    writeDigit("3", col3X, row1Y);
                    return touchEnabled;
                }
                if (hitKey4(mx, my)) {
                    writeDigit("4", col1X, row2Y);
                    return touchEnabled;
                }
                if (hitKey5(mx, my)) {
                    writeDigit("5", col2X, row2Y);
                    return touchEnabled;
                }
                if (hitKey6(mx, my)) {
                    writeDigit("6", col3X, row2Y);
                    return touchEnabled;
                }
                if (hitKey7(mx, my)) {
                    writeDigit("7", col1X, row3Y);
                    return touchEnabled;
                }
                if (hitKey8(mx, my)) {
                    writeDigit("8", col2X, row3Y);
                    return touchEnabled;
                }
                if (hitKey9(mx, my)) {
                    writeDigit("9", col3X, row3Y);
                    return touchEnabled;
                }
                if (hitKeyStar(mx, my)) {
                    writeDigit("*", col1X, row4Y);
                    return touchEnabled;
                }
                if (hitKey0(mx, my)) {
                    writeDigit("0", col2X, row4Y);
                    return touchEnabled;
                }
                if (hitKeyHash(mx, my)) {
                    writeDigit("#", col3X, row4Y);
                    return touchEnabled;
                }

                // Reaching here means the finger is over no key, so input is re-enabled. Sliding
                // 1, then the gap, then 2 types "12"; staying on 1 types one "1", because the
                // watcher cleared inputEnabled after the first digit and later writes are dropped.
                setInputEnabled(true);
                return false;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture hides the ring at once and queues the clear-then-release
                // sequence, which empties the typed digits.
                pressed = false;
                invalidate();
                scheduleRelease();
                if (handler != null) {
                    handler.removeCallbacksAndMessages(this);
                }
                return true;

            case MotionEvent.ACTION_UP:
                // Lifting the finger hides the ring and re-enables input for the next touch; the
                // digit itself was already written on DOWN or MOVE.
                pressed = false;
                invalidate();
                setInputEnabled(true);
                return true;
        }
        return false;
    }

    // ==========================================
    // DRAWING
    // ==========================================

    private void drawKey(Canvas canvas, String label, float cx, float cy) {
        // Draw handle bitmap background
        canvas.drawBitmap(handleBitmap, cx - handleRadius, cy - handleRadius, handlePaint);

        // Draw colored circle fill
        canvas.drawCircle(cx, cy, handleRadius / 2, buttonPaint);

        // Draw text with shadow
        float adjustedY = cy + textOffset;
        // The outline is drawn before the fill so the fill covers its inner half and only the
        // shadow rim shows; the baseline is moved down by textOffset so the label sits roughly
        // centred on the key.
        canvas.drawText(label, cx, adjustedY, textStrokePaint);
        canvas.drawText(label, cx, adjustedY, textPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            try {
                // Ring touch effect
                if (pressed) {
                    // Two rings are drawn, the second a third larger with integer division:
                    // ringRadius 26 gives radii 26 and 34.
                    canvas.drawCircle(ringX, ringY, ringRadius, ringPaint);
                    canvas.drawCircle(ringX, ringY, ringRadius + (ringRadius / 3), ringPaint);
                }

                // Draw handle background
                boolean validBitmap = handleBitmap != null && !handleBitmap.isRecycled();

                // Keys are drawn only once PreloadTask has loaded a bitmap that is not recycled,
                // so before that, or after the bitmap is recycled, only the ring and debug text
                // can appear.
                if (validBitmap) {
                    // ROW 1: 1, 2, 3
                    drawKey(canvas, "1", col1X, row1Y);
                    drawKey(canvas, "2", col2X, row1Y);
                    drawKey(canvas, "3", col3X, row1Y);

                    // ROW 2: 4, 5, 6
                    drawKey(canvas, "4", col1X, row2Y);
                    drawKey(canvas, "5", col2X, row2Y);
                    drawKey(canvas, "6", col3X, row2Y);

                    // ROW 3: 7, 8, 9
                    drawKey(canvas, "7", col1X, row3Y);
                    drawKey(canvas, "8", col2X, row3Y);
                    drawKey(canvas, "9", col3X, row3Y);

                    // ROW 4: *, 0, #
                    drawKey(canvas, "*", col1X, row4Y);
                    drawKey(canvas, "0", col2X, row4Y);
                    drawKey(canvas, "#", col3X, row4Y);
                }

                // Debug input
                boolean isDev = DebugLog.enabled;
                // When DebugLog.enabled is set, the typed text is drawn near the top-left corner
                // so the current input can be seen.
                if (isDev) {
                    canvas.drawText(inputText, 20, 55, textPaint);
                    canvas.drawText(inputText, 20, 55, textStrokePaint);
                }

                DebugLog.log(TAG, "onDraw - Input length: " + (inputText == null ? 0 : inputText.length()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Each size change stores the new size and runs PreloadTask again, because every key
        // position is a percentage of width and height; the inner try keeps a failed task launch
        // from skipping animateView.
        try {
            this.width = w;
            this.height = h;

            try {
                CyanXApp.instance.executeVoidTask(new PreloadTask(this));
            } catch (Exception e) {
                e.printStackTrace();
            }

            CyanXApp.instance.animateView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ==========================================
    // POSITION CALCULATION - All relative!
    // ==========================================
    int columnX(double percent) {
        // The result is truncated toward zero: a width of 333 at 0.2 gives 66.
        return (int) (width * percent);
    }

    final int rowY(double percent) {
        // Same truncation on the height: 800 at 0.4 gives 320.
        return (int) (height * percent);
    }

    // ==========================================
    // INTERNAL METHODS - Bitmap loading
    // ==========================================
    Bitmap loadHandleBitmap(Bitmap handle) {
        // Decodes the key drawable at half resolution (inSampleSize 2) in RGB_565, then scales it
        // to a handleSize square. The argument is overwritten, so it is returned unchanged only if
        // decoding throws; if scaling throws (handleSize 0, for example), the unscaled decoded
        // bitmap is returned.
        BitmapFactory.Options options = new BitmapFactory.Options();

        try {

            // Bitmap options
            options.inDither = false;
            options.inJustDecodeBounds = false;
            int sampleSize = 2;
            options.inSampleSize = sampleSize;
            options.mCancel = false;
            options.inPreferredConfig = Bitmap.Config.RGB_565;

            // Get resource
            Resources resources = this.context.getResources();
            handle = BitmapFactory.decodeResource(resources, R.drawable.ic_pin_key, options);

            // Resize bitmap
            boolean filter = true;
            handle = Bitmap.createScaledBitmap(handle, handleSize, handleSize, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return handle;
    }

    // ==========================================
    // PUBLIC METHODS
    // ==========================================
    public final void animatePress(int mode) {
        try {
            float from = 1.0f;
            float to = 0.0f;
            com.nineoldandroids.animation.ObjectAnimator sizeXFadeOut = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this, "scaleX", new float[]{from, to});

            from = 0.0f;
            to = 1.0f;
            com.nineoldandroids.animation.ObjectAnimator sizeXFadeIn = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this, "scaleX", new float[]{from, to});

            from = 1.0f;
            to = 0.0f;
            com.nineoldandroids.animation.ObjectAnimator sizeYFadeOut = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this, "scaleY", new float[]{from, to});

            from = 0.0f;
            to = 1.0f;
            com.nineoldandroids.animation.ObjectAnimator sizeYFadeIn = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this, "scaleY", new float[]{from, to});

            from = 0.0f;
            to = 360.0f;
            com.nineoldandroids.animation.ObjectAnimator rotateClock = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this, "rotation", new float[]{from, to});

            from = 0.0f;
            to = -360.0f;
            com.nineoldandroids.animation.ObjectAnimator rotateAnti = com.nineoldandroids.animation.ObjectAnimator.ofFloat(this, "rotation", new float[]{from, to});

            com.nineoldandroids.animation.AnimatorSet set = new com.nineoldandroids.animation.AnimatorSet();

            // Mode 2 grows scaleX and scaleY from 0 to 1 while rotating -360 degrees; any other
            // mode shrinks them to 0 while rotating +360. All three animators run together for 200
            // ms, and the listener chains mode 1 into RestorePaintTask, which calls this again
            // with 2.
            if (mode == modeReset) {
                set.play(sizeXFadeIn).with(rotateAnti).with(sizeYFadeIn);
            } else {
                set.play(sizeXFadeOut).with(rotateClock).with(sizeYFadeOut);
            }

            long duration = (long) 200;
            set.setDuration(duration);
            set.start();
            set.addListener(new PressAnimationListener(this, mode, set));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reset() {
        // Public way to drop the typed digits; the clear is only queued and happens later on the
        // handler.
        try {
            clearInputText();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void destroy() {
        // Recycles the key bitmap, clears the background, then drops the field, typed text and
        // handler. Once the handler is null, every posting method in the view and tasks skips its
        // work through its null check.
        try {
            // Handle bitmap
            CyanXApp app = CyanXApp.instance;

            CyanXApp.recycleBitmap(handleBitmap);

            // Background
            clearBackground();

            // EditText
            if (inputField != null) {
                inputField.removeTextChangedListener(new PinTextWatcher(this, inputField));
                inputField.addTextChangedListener(null);
                inputField = null;
            }

            // Input Text
            if (inputText != null) {
                inputText = null;
            }

            // Handler
            if (handler != null) {
                // Removes pending callbacks and messages posted with this view as their token
                // before the handler reference is dropped.
                handler.removeCallbacksAndMessages(this);
                handler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Log tag shared by the pad, its watcher and its task classes.
     */
    static final String TAG = PinPadView.class.getSimpleName();
}
