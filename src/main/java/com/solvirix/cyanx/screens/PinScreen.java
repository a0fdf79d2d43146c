/*
 * Draws a twelve-key lock-screen keypad (digits, star and hash) on a 3-by-4 grid scaled to the
 * view, and turns taps into characters appended to an off-screen EditText whose PinTextWatcher
 * receives each change. onSizeChanged must run before keys can be hit or drawn: it loads the key
 * bitmap at a size based on the view, derives the radii from its width and places the key centres,
 * which onTouchEvent hit-tests and onDraw paints. Touches set per-key pressed flags that onDraw
 * shows as rings and resetKeys clears on lift or cancel, while a one-second hold in the bottom
 * strip posts onLongPress when the PIN shortcut setting is "b". The static helpers take the screen
 * as an argument: handlePinResult posts PinAcceptedRunnable or shrinks the view, restoreKeypad
 * scales it back, and onPinAccepted unlocks through the hosting CyanXLockScreen.
 */
package com.solvirix.cyanx.screens;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.ThemeUtils;
import com.solvirix.cyanx.util.DebugFlags;
import com.solvirix.cyanx.util.Haptics;
import com.solvirix.cyanx.util.RingUtils;

// PIN Screen
public class PinScreen extends View {
	
	/**
	 * Tag for the onDraw trace, which is logged only when DebugFlags.DEBUG is set.
	 */
	private final String logTag = "PIN SCREEN";
	/**
	 * viewWidth and viewHeight come from onSizeChanged; handleSize is the side of the square key
	 * bitmap in pixels.
	 */
	private int viewWidth, viewHeight, handleSize;
	private Bitmap handleBitmap;
	/**
	 * Key centres, set in onSizeChanged on columns at 20%, 50% and 80% of the width and rows at
	 * 20%, 40%, 60% and 80% of the height; all stay 0 until the first layout.
	 */
	private int key1X, key1Y, key2X, key2Y, key3X, key3Y, key4X, key4Y, key5X, key5Y, key6X, key6Y, key7X, key7Y, key8X,
		key8Y, key9X, key9Y, key0X, key0Y, keyStarX, keyStarY, keyHashX, keyHashY;
	/**
	 * All four derive from the bitmap width w in onSizeChanged: iconHalfSize = w/2, pressedRadius
	 * = w/2 - 20, outerRadius = w/2 + 20 (half the side of each square hit box) and innerRadius =
	 * w/4. With w = 216 they are 108, 88, 128 and 54.
	 */
	private int iconHalfSize, pressedRadius, outerRadius, innerRadius;
	int pressCount = 0;
	/**
	 * Set by a press or a drag over a key and drawn as a ring by onDraw; only resetKeys clears
	 * them.
	 */
	private boolean key1Pressed = false, key2Pressed = false, key3Pressed = false, key4Pressed = false,
		key5Pressed = false, key6Pressed = false, key7Pressed = false, key8Pressed = false, key9Pressed = false,
		keyStarPressed = false, key0Pressed = false, keyHashPressed = false;
	Context context;
	SharedPreferences prefs;
	DisplayMetrics displayMetrics;
	/**
	 * Last touch position, written by onTouchEvent and read by every isOnKey check and by
	 * isInHandleArea instead of being passed as arguments.
	 */
	float touchX = 0, touchY = 0;
	float pendingOffset = 0;
	float lastOffset = 0;
	private Paint circlePaint = new Paint(), bitmapPaint = new Paint();
	Paint keyCircle = new Paint();
	private Paint keyOutlinePaint = new Paint(), keyDotPaint = new Paint(), barPaint = new Paint();
	boolean showError = false;
	/**
	 * Never added to a layout; it serves as a text buffer whose watcher sees each appended key
	 * character.
	 */
	EditText pinInput;
	/**
	 * Bound to the looper of the thread that constructs the view; it runs the delayed long-press
	 * action.
	 */
	final Handler handler = new Handler();
	int attemptCount = 0;
	int maxAttempts = 5;
	/**
	 * The constructor is the only place in this class that loads these from preferences.
	 */
	String PinString = "";
	String PinStringSC = "";
	int PinStringLength = 0;
	private final RectF rect = new RectF();
	int buttonColor;
	/**
	 * Used in onDraw as baseline offsets below the key centre, not as text sizes; the glyphs are
	 * drawn at the paints' 32 px.
	 */
	int numberTextSize = 11, starTextSize = 18;
	float strokeWidthPx;
	/**
	 * Shortcut action posted after a one-second hold in the bottom strip.
	 */
	Runnable onLongPress = new PinShortcutRunnable(this);
	/**
	 * True while a copy of onLongPress is queued, so ACTION_MOVE does not queue another.
	 */
	private boolean longPressPosted = false;
	
	/**
	 * Reads colours, stroke sizes and the stored PINs from the default preferences and builds the
	 * paints; the keypad geometry waits for onSizeChanged. An exception is printed and leaves the
	 * later fields at their defaults, so pinInput, for example, can stay null.
	 */
	public PinScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setFocusable(true);
		
		try {
			displayMetrics = this.context.getResources().getDisplayMetrics();
			prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
			
			///////////////////////////	Colors
			buttonColor = prefs.getInt("display_pin_button_color", -3355444);
			int textStrokeColor = prefs.getInt("display_shadow_layer_color", -16777216);
			int textStrokeSize = prefs.getInt("key_text_shadow_size", 0);
			
			// strokeWidthPx is assigned twice; the 10 dp value on the next line is the one kept,
			// and the press rings use that same width.
			strokeWidthPx = RingUtils.dpToPx(this.context, 65.0F);
			float circlestrokewidth = strokeWidthPx = RingUtils.dpToPx(this.context, 10.0F);
			circlePaint = new Paint();
			circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			circlePaint.setColor(getDigitColor());
			circlePaint.setStyle(Paint.Style.STROKE);
			circlePaint.setStrokeWidth(circlestrokewidth);
			
			bitmapPaint = new Paint();
			bitmapPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			bitmapPaint.setFilterBitmap(true);
			// LightingColorFilter multiplies each RGB channel of the key bitmap by the matching
			// channel of buttonColor, which tints the key images; the second argument is added
			// afterwards.
			bitmapPaint.setColorFilter(new LightingColorFilter(buttonColor, 0x00000001));
			
			keyCircle = new Paint();
			keyCircle.setFlags(Paint.ANTI_ALIAS_FLAG);
			keyCircle.setColor(buttonColor);
			keyCircle.setStyle(Paint.Style.FILL);
			keyCircle.setStrokeWidth(25f);
			// setAlpha has to follow setColor, because setColor replaces the alpha with the
			// colour's own; 98 of 255 leaves the filled disc partly see-through.
			keyCircle.setAlpha(98);
			
			keyOutlinePaint = new Paint();
			keyOutlinePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			keyOutlinePaint.setStyle(Paint.Style.STROKE);
			keyOutlinePaint.setTextAlign(Paint.Align.CENTER);
			keyOutlinePaint.setAlpha(75);
			keyOutlinePaint.setColor(textStrokeColor);
			keyOutlinePaint.setTypeface(Typeface.DEFAULT_BOLD);
			keyOutlinePaint.setTextSize(32f);
			// Drawn before keyDotPaint with the same text and position, so this stroke forms an
			// outline around the filled glyph.
			keyOutlinePaint.setStrokeWidth(textStrokeSize);
			
			keyDotPaint = new Paint();
			keyDotPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			keyDotPaint.setStyle(Paint.Style.FILL);
			keyDotPaint.setTextAlign(Paint.Align.CENTER);
			keyDotPaint.setColor(getDigitColor());
			keyDotPaint.setTypeface(Typeface.DEFAULT_BOLD);
			keyDotPaint.setTextSize(32f);
			
			barPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
			// Used only for the centred error text.
			barPaint.setColor(-3355444);
			barPaint.setStyle(Paint.Style.FILL);
			barPaint.setTextSize(28);
			barPaint.setTextAlign(Paint.Align.CENTER);
			
			pinInput = new EditText(this.context);
			// Each append and each setText on pinInput reaches this watcher.
			pinInput.addTextChangedListener(new PinTextWatcher(this, pinInput));
			PinString = prefs.getString("unlockPIN", "");
			PinStringLength = PinString.length();
			PinStringSC = prefs.getString("shortcutPIN", "");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The context must be a CyanXLockScreen; otherwise the cast throws, the exception is printed
	 * and neither the reset nor the redraw happens. postInvalidate asks for the redraw in a way
	 * that works from any thread.
	 */
	static void onPinAccepted(PinScreen screen) {
		try {
			((CyanXLockScreen) screen.context).unlock(true);
			screen.resetKeys();
			screen.postInvalidate();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	// clear display and pin input
	public final void clearPin() {
		try {
			pinInput.setText("");
			resetKeys();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Read again on every call; the constructor uses it for both the press rings and the digit
	 * text.
	 */
	private int getDigitColor() {
		return prefs.getInt("display_pin_digits_color", -3355444);
	}
	
	/**
	 * Square hit box: the touch must lie within outerRadius of the centre on both axes.
	 * imageRadius equals outerRadius while handleBitmap is the one loaded in onSizeChanged, so key
	 * 1's box matches the others. For a 1080x1920 view the centre is (216, 384) and the box spans
	 * x 88..344, y 256..512.
	 */
	private boolean isOnKey1() {
		int hitBox = outerRadius;
		int imageRadius = getHandleRadius() + 20;
		return (touchX >= key1X - hitBox) && (touchX <= key1X + imageRadius) && (touchY >= key1Y - hitBox) && (touchY <= key1Y + hitBox);
	}
	
	/**
	 * In a 1080x1920 view the keys are 324 px apart across and 384 px apart down, so boxes of
	 * half-width 128 do not overlap.
	 */
	private boolean isOnKey2() {
		int hitBox = outerRadius;
		return (touchX >= key2X - hitBox) && (touchX <= key2X + hitBox) && (touchY >= key2Y - hitBox) && (touchY <= key2Y + hitBox);
	}
	
	private boolean isOnKey3() {
		int hitBox = outerRadius;
		return (touchX >= key3X - hitBox) && (touchX <= key3X + hitBox) && (touchY >= key3Y - hitBox) && (touchY <= key3Y + hitBox);
	}
	
	private boolean isOnKey4() {
		int hitBox = outerRadius;
		return (touchX >= key4X - hitBox) && (touchX <= key4X + hitBox) && (touchY >= key4Y - hitBox) && (touchY <= key4Y + hitBox);
	}
	
	private boolean isOnKey5() {
		int hitBox = outerRadius;
		return (touchX >= key5X - hitBox) && (touchX <= key5X + hitBox) && (touchY >= key5Y - hitBox) && (touchY <= key5Y + hitBox);
	}
	
	private boolean isOnKey6() {
		int hitBox = outerRadius;
		return (touchX >= key6X - hitBox) && (touchX <= key6X + hitBox) && (touchY >= key6Y - hitBox) && (touchY <= key6Y + hitBox);
	}
	
	private boolean isOnKey7() {
		int hitBox = outerRadius;
		return (touchX >= key7X - hitBox) && (touchX <= key7X + hitBox) && (touchY >= key7Y - hitBox) && (touchY <= key7Y + hitBox);
	}
	
	private boolean isOnKey8() {
		int hitBox = outerRadius;
		return (touchX >= key8X - hitBox) && (touchX <= key8X + hitBox) && (touchY >= key8Y - hitBox) && (touchY <= key8Y + hitBox);
	}
	
	private boolean isOnKey9() {
		int hitBox = outerRadius;
		return (touchX >= key9X - hitBox) && (touchX <= key9X + hitBox) && (touchY >= key9Y - hitBox) && (touchY <= key9Y + hitBox);
	}
	
	private boolean isOnKeyStar() {
		int hitBox = outerRadius;
		return (touchX >= keyStarX - hitBox) && (touchX <= keyStarX + hitBox) && (touchY >= keyStarY - hitBox) && (touchY <= keyStarY + hitBox);
	}
	
	private boolean isOnKey0() {
		int hitBox = outerRadius;
		return (touchX >= key0X - hitBox) && (touchX <= key0X + hitBox) && (touchY >= key0Y - hitBox) && (touchY <= key0Y + hitBox);
	}
	
	private boolean isOnKeyHash() {
		int hitBox = outerRadius;
		return (touchX >= keyHashX - hitBox) && (touchX <= keyHashX + hitBox) && (touchY >= keyHashY - hitBox) && (touchY <= keyHashY + hitBox);
	}
	
	/**
	 * Bottom strip whose height is the "dpiIcon" preference used directly as pixels (default 72),
	 * e.g. touchY 1848..1920 for a 1920 px view. The lowest key box there ends at 1664, so the
	 * strip and the keys do not overlap.
	 */
	private boolean isInHandleArea() {
		int handleIconSize = prefs.getInt("dpiIcon", 72);
		return (touchY >= viewHeight - handleIconSize) && (touchY <= viewHeight);
	}
	
	/**
	 * Android delivers the rest of a gesture only when ACTION_DOWN returned true, so a down
	 * outside the keys and outside an active strip drops the whole gesture.
	 */
	@Override 
	public boolean onTouchEvent (MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try {
					touchX = event.getX ();
					touchY = event.getY ();
					
					// Reported before the hit tests, so any touch counts as activity, even one
					// that misses every key.
					CyanXApp.instance.onUserActivity();
					invalidate();
						
					// Keys are tested in the order 1 to 9, star, 0, hash, and the first hit wins;
					// only ACTION_DOWN appends a character, so one tap enters exactly one.
					if (isOnKey1()) {
						key1Pressed = true;
						pinInput.append("1");
						Haptics.vibrate(context);
						invalidate();
						return true;
					} 
					else if (isOnKey2()) {
						key2Pressed = true;
						pinInput.append("2");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else if (isOnKey3()) {
						key3Pressed = true;
						pinInput.append("3");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else if (isOnKey4()) {
						key4Pressed = true;
						pinInput.append("4");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else if (isOnKey5()) {
						key5Pressed = true;
						pinInput.append("5");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else if (isOnKey6()) {
						key6Pressed = true;
						pinInput.append("6");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else if (isOnKey7()) {
						key7Pressed = true;
						pinInput.append("7");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else if (isOnKey8()) {
						key8Pressed = true;
						pinInput.append("8");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else if (isOnKey9()) {
						key9Pressed = true;
						pinInput.append("9");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else if (isOnKeyStar()) {
						keyStarPressed = true;
						pinInput.append("*");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else if (isOnKey0()) {
						key0Pressed = true;
						pinInput.append("0");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else if (isOnKeyHash()) {
						keyHashPressed = true;
						pinInput.append("#");
						Haptics.vibrate(context);
						invalidate();
						return true;
					}
					else {
						// Any queued copy is removed before posting, so a new down restarts the
						// one-second timer instead of stacking callbacks.
						int condition = isInHandleArea() ? 1: 0;
						if (condition == 1) {
							final String PIN_KEY_SHORTCUT = ThemeUtils.getString(context, "key_shorts_option_pin", "");
							final boolean check_shortcut = PIN_KEY_SHORTCUT.equals("b");
							if (check_shortcut) {
								if (handler != null) {
									final int longPressThreshold = 1000;
									handler.removeCallbacks(onLongPress);
									handler.postDelayed(onLongPress, longPressThreshold);
									longPressPosted = true;
								}
								return true;
							}
						}
						return false;
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
				// on failure the touch is handled like a move
				
			case MotionEvent.ACTION_MOVE:
				// Dragging only highlights and appends nothing. Flags set earlier stay true until
				// ACTION_UP or ACTION_CANCEL, so every key the finger crosses stays lit.
				touchX = event.getX ();
				touchY = event.getY ();
				// This runs before the hit tests, so moving onto a key also cancels the pending
				// shortcut.
				if (!isInHandleArea() && handler != null) {
					handler.removeCallbacks(onLongPress);
					longPressPosted = false;
				}
				
				if (isOnKey1()) {
					key1Pressed = true;
					invalidate();
					return true;
				}
				else if (isOnKey2()) {
					key2Pressed = true;
					invalidate();
					return true;
				}
				else if (isOnKey3()) {
					key3Pressed = true;
					invalidate();
					return true;
				}
				else if (isOnKey4()) {
					key4Pressed = true;
					invalidate();
					return true;
				}
				else if (isOnKey5()) {
					key5Pressed = true;
					invalidate();
					return true;
				}
				else if (isOnKey6()) {
					key6Pressed = true;
					invalidate();
					return true;
				}
				else if (isOnKey7()) {
					key7Pressed = true;
					invalidate();
					return true;
				}
				else if (isOnKey8()) {
					key8Pressed = true;
					invalidate();
					return true;
				}
				else if (isOnKey9()) {
					key9Pressed = true;
					invalidate();
					return true;
				}
				else if (isOnKeyStar()) {
					keyStarPressed = true;
					invalidate();
					return true;
				}
				else if (isOnKey0()) {
					key0Pressed = true;
					invalidate();
					return true;
				} 
				else if (isOnKeyHash()) {
					keyHashPressed = true;
					invalidate();
					return true;
				}
				else {
					int condition = isInHandleArea() ? 1: 0;
					if (condition == 1) {
						final String PIN_KEY_SHORTCUT = ThemeUtils.getString(context, "key_shorts_option_pin", "");
						final boolean check_shortcut = PIN_KEY_SHORTCUT.equals("b");
						if (check_shortcut) {
							if (handler != null) {
								final int longPressThreshold = 1000;
								// A copy is posted only when none is pending; ACTION_UP, ACTION_CANCEL
								// or leaving the strip drops it.
								if (!longPressPosted) {
									handler.postDelayed(onLongPress, longPressThreshold);
									longPressPosted = true;
								}
							}
							return true;
						}
					}
					return false;
				}
				
			// Lifting the finger before the delay ends removes the queued shortcut, so only a hold
			// of at least 1000 ms in the strip runs it.
			case MotionEvent.ACTION_UP:
				if (handler != null) {
					handler.removeCallbacks(onLongPress);
				}
				longPressPosted = false;
				resetKeys();
				return true;
				
			// A cancelled gesture gets the same cleanup, so no highlight or queued shortcut
			// outlives it.
			case MotionEvent.ACTION_CANCEL:
				if (handler != null) {
					handler.removeCallbacks(onLongPress);
				}
				longPressPosted = false;
				resetKeys();
				return true;
				
			// Other actions, such as those of extra pointers, are not consumed.
			default:
				return false;
		}
	}
	
	/**
	 * Position of the error text, recomputed on each draw.
	 */
	int textX, textY;
	
	/**
	 * Rings for pressed keys are drawn first, so the key images, discs and digits painted
	 * afterwards lie on top of them. Until handleBitmap exists, only those rings and the error
	 * text are drawn.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if (key1Pressed) {
				canvas.drawCircle(key1X, key1Y, pressedRadius, circlePaint);
			}
			if (key2Pressed) {
				canvas.drawCircle(key2X, key2Y, pressedRadius, circlePaint);
			}
			if (key3Pressed) {
				canvas.drawCircle(key3X, key3Y, pressedRadius, circlePaint);
			}
			if (key4Pressed) {
				canvas.drawCircle(key4X, key4Y, pressedRadius, circlePaint);
			}
			if (key5Pressed) {
				canvas.drawCircle(key5X, key5Y, pressedRadius, circlePaint);
			}
			if (key6Pressed) {
				canvas.drawCircle(key6X, key6Y, pressedRadius, circlePaint);
			}
			if (key7Pressed) {
				canvas.drawCircle(key7X, key7Y, pressedRadius, circlePaint);
			}
			if (key8Pressed) {
				canvas.drawCircle(key8X, key8Y, pressedRadius, circlePaint);
			}
			if (key9Pressed) {
				canvas.drawCircle(key9X, key9Y, pressedRadius, circlePaint);
			}
			if (keyStarPressed) {
				canvas.drawCircle(keyStarX, keyStarY, pressedRadius, circlePaint);
			}
			if (key0Pressed) {
				canvas.drawCircle(key0X, key0Y, pressedRadius, circlePaint);
			}
			if (keyHashPressed) {
				canvas.drawCircle(keyHashX, keyHashY, pressedRadius, circlePaint);
			}
			
			if (handleBitmap != null) {
				// The image's top-left is the centre minus half its width, which centres the
				// square on the key; the disc and the two text passes follow, so the digit ends up
				// on top.
				canvas.drawBitmap(handleBitmap, key1X - iconHalfSize, key1Y - iconHalfSize, bitmapPaint);
				canvas.drawCircle(key1X, key1Y, innerRadius, keyCircle);
				// The baseline sits numberTextSize (11) px below the centre, and the centre
				// alignment keeps the glyph centred across.
				canvas.drawText("1", key1X, key1Y + numberTextSize, keyOutlinePaint);
				canvas.drawText("1", key1X, key1Y + numberTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, key2X - iconHalfSize, key2Y - iconHalfSize, bitmapPaint);
				canvas.drawCircle(key2X, key2Y, innerRadius, keyCircle);
				canvas.drawText("2", key2X, key2Y + numberTextSize, keyOutlinePaint);
				canvas.drawText("2", key2X, key2Y + numberTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, key3X - iconHalfSize, key3Y - iconHalfSize, bitmapPaint);
				canvas.drawCircle(key3X, key3Y, innerRadius, keyCircle);
				canvas.drawText("3", key3X, key3Y + numberTextSize, keyOutlinePaint);
				canvas.drawText("3", key3X, key3Y + numberTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, key4X - iconHalfSize, key4Y - iconHalfSize, bitmapPaint);
				canvas.drawCircle(key4X, key4Y, innerRadius, keyCircle);
				canvas.drawText("4", key4X, key4Y + numberTextSize, keyOutlinePaint);
				canvas.drawText("4", key4X, key4Y + numberTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, key5X - iconHalfSize, key5Y - iconHalfSize, bitmapPaint);
				canvas.drawCircle(key5X, key5Y, innerRadius, keyCircle);
				canvas.drawText("5", key5X, key5Y + numberTextSize, keyOutlinePaint);
				canvas.drawText("5", key5X, key5Y + numberTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, key6X - iconHalfSize, key6Y - iconHalfSize, bitmapPaint);
				canvas.drawCircle(key6X, key6Y, innerRadius, keyCircle);
				canvas.drawText("6", key6X, key6Y + numberTextSize, keyOutlinePaint);
				canvas.drawText("6", key6X, key6Y + numberTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, key7X - iconHalfSize, key7Y - iconHalfSize, bitmapPaint);
				canvas.drawCircle(key7X, key7Y, innerRadius, keyCircle);
				canvas.drawText("7", key7X, key7Y + numberTextSize, keyOutlinePaint);
				canvas.drawText("7", key7X, key7Y + numberTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, key8X - iconHalfSize, key8Y - iconHalfSize, bitmapPaint);
				canvas.drawCircle(key8X, key8Y, innerRadius, keyCircle);
				canvas.drawText("8", key8X, key8Y + numberTextSize, keyOutlinePaint);
				canvas.drawText("8", key8X, key8Y + numberTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, key9X - iconHalfSize, key9Y - iconHalfSize, bitmapPaint);
				canvas.drawCircle(key9X, key9Y, innerRadius, keyCircle);
				canvas.drawText("9", key9X, key9Y + numberTextSize, keyOutlinePaint);
				canvas.drawText("9", key9X, key9Y + numberTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, keyStarX - iconHalfSize, keyStarY - iconHalfSize, bitmapPaint);
				canvas.drawCircle(keyStarX, keyStarY, innerRadius, keyCircle);
				// The star uses starTextSize (18) as its baseline offset instead of 11.
				canvas.drawText("*", keyStarX, keyStarY + starTextSize, keyOutlinePaint);
				canvas.drawText("*", keyStarX, keyStarY + starTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, key0X - iconHalfSize, key0Y - iconHalfSize, bitmapPaint);
				canvas.drawCircle(key0X, key0Y, innerRadius, keyCircle);
				canvas.drawText("0", key0X, key0Y + numberTextSize, keyOutlinePaint);
				canvas.drawText("0", key0X, key0Y + numberTextSize, keyDotPaint);
				
				canvas.drawBitmap(handleBitmap, keyHashX - iconHalfSize, keyHashY - iconHalfSize, bitmapPaint);
				canvas.drawCircle(keyHashX, keyHashY, innerRadius, keyCircle);
				canvas.drawText("#", keyHashX, keyHashY + numberTextSize, keyOutlinePaint);
				canvas.drawText("#", keyHashX, keyHashY + numberTextSize, keyDotPaint);
			}
			
			///////////////////////////	Error Text
			if (showError) {
				textX = canvas.getWidth() / 2;
				// ascent is negative and descent positive, so subtracting their half-sum centres
				// the text vertically. Example: height 1920, ascent -26, descent 7 gives 960 -
				// (-19 / 2) = 969.5, truncated to 969.
				textY = (int) ((canvas.getHeight() / 2) - ((barPaint.descent() + barPaint.ascent()) / 2));
				canvas.drawText("Incorrect PIN", textX, textY, barPaint);
			}
			if (DebugFlags.DEBUG) Log.e(logTag, "========================= onDraw");
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
		
		try {
			viewWidth = w;
			viewHeight = h;
			handleSize = computeHandleSize();
			
			shareHandleBitmap();
			handleBitmap = loadHandleBitmap(handleBitmap);
			
			iconHalfSize = getHandleRadius();
			pressedRadius = getHandleRadius() - 20;
			outerRadius = getHandleRadius() + 20;
			innerRadius = handleBitmap.getWidth() / 4;
			
			// For 1080x1920 the columns are at 216, 540 and 864 and the rows at 384, 768, 1152 and
			// 1536.
			key1X =(int) (viewWidth * 0.2);
			key2X = (int) (viewWidth * 0.5);
			key3X = (int) (viewWidth * 0.8);
			key4X = (int) (viewWidth * 0.2);
			key5X = (int) (viewWidth * 0.5);
			key6X = (int) (viewWidth * 0.8);
			key7X = (int) (viewWidth * 0.2);
			key8X = (int) (viewWidth * 0.5);
			key9X = (int) (viewWidth * 0.8);
			keyStarX = (int) (viewWidth * 0.2);
			key0X = (int) (viewWidth * 0.5);
			keyHashX = (int) (viewWidth * 0.8);
			key1Y = (int) (viewHeight * 0.2);
			key2Y = (int) (viewHeight * 0.2);
			key3Y = (int) (viewHeight * 0.2);
			key4Y = (int) (viewHeight * 0.4);
			key5Y = (int) (viewHeight * 0.4);
			key6Y = (int) (viewHeight * 0.4);
			key7Y = (int) (viewHeight * 0.6);
			key8Y = (int) (viewHeight * 0.6);
			key9Y = (int) (viewHeight * 0.6);
			keyStarY = (int) (viewHeight * 0.8);
			key0Y = (int) (viewHeight * 0.8);
			keyHashY = (int) (viewHeight * 0.8);
			invalidate();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Half the current bitmap width, or 0 when no bitmap is loaded.
	 */
	private int getHandleRadius() {
		if (handleBitmap != null) {
			int diameter = handleBitmap.getWidth();
			final int radius = diameter / 2;
			return radius;
		}
		return 0;
	}
	
	/**
	 * Portrait uses 20% of the width; landscape and square use 15% of the height. 1080x1920 gives
	 * 216 and 1920x1080 gives 162. It also writes the handleSize field as a side effect.
	 */
	private int computeHandleSize() {
		if (viewWidth < viewHeight) {
			double percent = 0.2;
			handleSize = (int) (viewWidth * percent);
		}
		else {
			double percent = 0.15;
			handleSize = (int) (viewHeight * percent);
		}
		return handleSize;
	}
	
	/**
	 * Decodes the pressed-handle drawable as RGB_565 (16 bits per pixel, no alpha) and scales it
	 * to a handleSize square with filtering. The bitmap passed in is returned only when an
	 * exception occurs before decoding.
	 */
	private Bitmap loadHandleBitmap(Bitmap bitmap) {
		try {
			handleSize = computeHandleSize();
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = false;
			opts.inJustDecodeBounds = false;
			// No bounds-only decode has run on these options, so outWidth and outHeight are 0 and
			// the sample size is 0, which the decoder treats as 1 (full resolution). If handleSize
			// is 0, as for a zero-width view, this integer division throws and the argument comes
			// back as the result.
			opts.inSampleSize = Math.max(opts.outWidth / handleSize, opts.outHeight / handleSize);
			opts.mCancel = false;
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_lockscreen_handle_pressed, opts);
			// If decoding failed, decodeResource returned null and this call throws, so the method
			// returns null.
			bitmap = Bitmap.createScaledBitmap(bitmap, handleSize, handleSize, true);
			getHandleRadius();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	// 12 keys
	final void resetKeys() {
		key1Pressed = false;
		key2Pressed = false;
		key3Pressed = false;
		key4Pressed = false;
		key5Pressed = false;
		key6Pressed = false;
		key7Pressed = false;
		key8Pressed = false;
		key9Pressed = false;
		keyStarPressed = false;
		key0Pressed = false;
		keyHashPressed = false;
		
		invalidate();
	}
	
	// a correct PIN is handled after a short delay, a wrong one shrinks the keypad
	static boolean handlePinResult(PinScreen screen, boolean correct) {
		if (correct) {
			new Handler().postDelayed(new PinAcceptedRunnable(screen), 5L);
		}
		if (!correct) {
			ScaleAnimation animation = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			animation.setDuration(200L);
			animation.setFillAfter(true);
			screen.startAnimation(animation);
			animation.setAnimationListener(new PinRejectedAnimationListener(screen));
		}
		return correct;
	}
	
	// scales the keypad back to full size
	static void restoreKeypad(PinScreen screen) {
		ScaleAnimation animation = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		animation.setDuration(200L);
		animation.setFillAfter(true);
		animation.setStartOffset(100L);
		screen.startAnimation(animation);
		animation.setAnimationListener(new PinRestoreAnimationListener(screen));
	}
	
	/**
	 * Passes the current handleBitmap, which is null before the first load, to
	 * CyanXApp.recycleBitmap; the field itself is left as it is.
	 */
	private void shareHandleBitmap() {
		final CyanXApp app = CyanXApp.instance;
		app.recycleBitmap(handleBitmap);
	}
	
	/**
	 * The text "clear" is appended first, so the text watcher sees that edit before clearPin
	 * empties the field. The redraw that hides the error comes from resetKeys inside clearPin.
	 */
	public final void clearInput() {
		try {
			pinInput.append("clear");
			showError = false;
			clearPin();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Once pinInput is null, later key presses, clearPin and clearInput throw inside their try
	 * blocks and only print the exception; in onTouchEvent the failed ACTION_DOWN falls through to
	 * the move handling.
	 */
	public final void release() {
		try {
			shareHandleBitmap();
			if (pinInput != null) {
				pinInput = null;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
}
