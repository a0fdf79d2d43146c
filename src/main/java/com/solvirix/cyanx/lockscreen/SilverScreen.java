/*
 * Draws a draggable ring for a lock screen and turns where the user drops it into an action on the
 * hosting CyanXLockScreen. The user presses the ring at its anchor near the bottom centre and
 * drags it. onTouchEvent moves the ring and picks one of sixteen display flags through
 * hideALL_except, and onDraw reads those flags to choose which bitmap to paint and where.
 * Releasing over one of seven target circles calls setSuccessPosition, which runs the command a
 * moment later and then schedules a reset; releasing elsewhere animates the ring back to the
 * anchor. onSizeChanged must run before any touch does anything, because it sets the screen size
 * and anchor and loads the bitmaps. The ring and success bitmaps are static, so every instance
 * shares them and any recycle call clears them for all.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

//===================================
// SILVER SCREEN RING VIEW
//===================================
public class SilverScreen extends View {
	private final String TAG = "SILVER SCREEN";

	DisplayMetrics metrics;
	SharedPreferences settings;

	/** PICTURES **/
	private static Bitmap bRING = null; // normal ring sense
	/**
	 * Painted at the target circle the ring is over. It is loaded and recycled together with
	 * bRING.
	 */
	private static Bitmap bSUCCESS = null; // success ring sense
	static Drawable appIcon = null;

	/** POSITION INFO **/
	// main icon
	int mScreenWidth;
	/**
	 * Width and height come from the display metrics, not from the view's own size. The image size
	 * is set by setIcon to 96dp square.
	 */
	int mScreenHeight;
	int mImageWidth;
	int mImageHeight;

	float touchX = 0; // touch pos x
	float touchY = 0; // touch pos y
	/**
	 * The anchor is set in onSizeChanged to the horizontal centre and 88% of screen height; for
	 * example, a 1280 px tall screen gives mainY 1126.
	 */
	int mainX; // anchor X
	int mainY; // anchor Y
	float distX; // move X
	float distY; // move Y 
	float startX; // initial X
	float startY; // initial Y 
	/**
	 * Current ring centre. onDraw draws the ring here, and the next touch event tests it against
	 * the target circles. setDefaultPosition resets it to the anchor.
	 */
	private float mMovingX; // moving X
	private float mMovingY; // moving Y 
	/**
	 * Release point, used to compute how far the return animation must travel back to the anchor.
	 */
	float mUpX; // last X
	float mUpY; // last Y 

	/** PAINT **/
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	//============== sense glow
	private Paint pGlow = new Paint();

	//============== fill circle stroke
	private Paint pCircle = new Paint();

	private Handler handler = new Handler();

	/** BOOLEANS **/
	// normal state
	boolean bNONE = false;
	/**
	 * Edge flags: the ring is drawn pinned against that screen edge while it follows the finger
	 * along the other axis.
	 */
	boolean bLEFT = false;
	boolean bRIGHT = false;
	boolean bTOP = false;
	boolean bBOTTOM = false;
	/**
	 * Corner flags, as set in onTouchEvent: c1 top-left, c2 top-right, c3 bottom-left, c4
	 * bottom-right.
	 */
	boolean c1 = false;
	boolean c2 = false;
	boolean c3 = false;
	boolean c4 = false;

	/**
	 * Set true only when ACTION_DOWN lands on the ring at its anchor while no return animation is
	 * running. It gates dragging and the glow dots.
	 */
	boolean canImageMove;

	// success
	boolean successLOCK = false;
	/**
	 * Success flags stay true while the ring hovers over the matching target. noSUCCESS reads them
	 * on release to decide whether to animate back.
	 */
	boolean successUNLOCK = false;
	boolean successMAIL = false;
	boolean successCAM = false;
	boolean successCALL = false;
	boolean successSMS = false;
	boolean successSOUND = false;

	// sound changed
	boolean soundCHANGED = false;

	/** CONSTANTS **/
	private static final int LOCK = 1;
	/**
	 * Command codes passed to setSuccessPosition and switched on inside its delayed runnable.
	 */
	private static final int UNLOCK = 2;
	private static final int CALL = 3;
	private static final int SMS = 4;
	private static final int CAM = 5;
	private static final int MAIL = 6;
	private static final int SOUND = 7;

	/** 1.5 SECOND MAX **/
	long time = 1500L;

	/** ANIMATION **/
	Animation alphaAnim;

	/**
	 * Bitmaps are not loaded here; setIcon loads them later through onSizeChanged, so mImageWidth
	 * and mImageHeight stay zero until the view is measured.
	 */
	public SilverScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this, a plain View may skip onDraw and the ring would never appear.
		setWillNotDraw(false);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setDrawingCacheEnabled(false);

		// prefs
		Context ns = getContext();
		// Read by iconPos and iconMiddle for the "silverIcon" size, which defaults to 72.
		settings = PreferenceManager.getDefaultSharedPreferences(ns);

		metrics = ns.getResources().getDisplayMetrics();

		canImageMove = false;

		// default
		bNONE = true;
		// The same starting flags as setDefaultPosition: only the free ring at the anchor is
		// shown.
		bLEFT = false;
		bRIGHT = false;
		bTOP = false;
		bBOTTOM = false;
		c1 = false;
		c2 = false;
		c3 = false;
		c4 = false;

		//===================================
		/** set up glow paint **/
		//===================================
		pGlow.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		pGlow.setColor(Color.TRANSPARENT);
		pGlow.setStyle(Paint.Style.FILL);
		pGlow.setStrokeWidth(0);

		//===================================
		/** set fill circle paint **/
		//===================================
		pCircle.setAntiAlias(true);
		pCircle.setFilterBitmap(true);
		pCircle.setColor(Color.TRANSPARENT);
		pCircle.setStyle(Paint.Style.STROKE);
		pCircle.setStrokeWidth(35);

	}

	//===================================
	// ON TOUCH EVENT
	//===================================
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		/** SUCCESS BOOLEANS **/

		boolean isCall = utilsMath.inCircle(mMovingX, mMovingY, cLEFT(), row_2(), utilsMath.radiusSUCCESS(getContext()));
		// The hit tests use mMovingX and mMovingY before this event updates them, so on ACTION_UP
		// they reflect the last move position, not the lift point. Layout: sound is centred on row
		// 1; call and SMS are on row 2 at the left and right screen edges; mail and camera on row
		// 3; lock and unlock on row 4.
		boolean isSms = utilsMath.inCircle(mMovingX, mMovingY, cRIGHT(), row_2(), utilsMath.radiusSUCCESS(getContext()));
		boolean isSound = utilsMath.inCircle(mMovingX, mMovingY, cMIDDLE(), row_1(), utilsMath.radiusSUCCESS(getContext()));
		boolean isCam = utilsMath.inCircle(mMovingX, mMovingY, cRIGHT(), row_3(), utilsMath.radiusSUCCESS(getContext()));
		boolean isMail = utilsMath.inCircle(mMovingX, mMovingY, cLEFT(), row_3(), utilsMath.radiusSUCCESS(getContext()));
		boolean isUnlock = utilsMath.inCircle(mMovingX, mMovingY, cRIGHT(), row_4(), utilsMath.radiusSUCCESS(getContext()));
		boolean isLock = utilsMath.inCircle(mMovingX, mMovingY, cLEFT(), row_4(), utilsMath.radiusSUCCESS(getContext()));

		// A press counts only inside the ring's square around the anchor. For example, with
		// mImageWidth 144 and mainX 360, x must lie between 288 and 432.
		if (event.getAction() == MotionEvent.ACTION_DOWN) { //===== ACTION DOWN

			float touchX = event.getX();
			float touchY = event.getY();
			startX = touchX;
			startY = touchY;
			// Runs on every press, including ones that miss the ring.
			CyanXApp.instance.dismissNotifications();

			if (startX >= mainX - mImageWidth / 2 && startX <= mainX + mImageWidth / 2
					&& startY >= mainY - mImageHeight / 2 && startY <= mainY + mImageHeight / 2 && !utilsMath.isANIMATED) {
				// soundCHANGED is cleared here so that a sound toggle from the previous gesture
				// does not block this gesture's return animation.
				canImageMove = true;
				soundCHANGED = false;
				// Swaps in the pressed ring bitmap and starts the zoom-in of the shortcuts view.
				setTouchedIcon();
				Vibe.vibrateShort(getContext());
				if (utils.DEBUG)
					Log.d(TAG, "========================= ACTION_DOWN");
				// Returning true claims the gesture, so MOVE and UP events for it come to this
				// view. The false return below lets the gesture go elsewhere.
				return true;
			}

			else {
				canImageMove = false;
				return false;
			}
		}

		else if (event.getAction() == MotionEvent.ACTION_MOVE) { //===== ACTION MOVE
			// Moves are ignored unless the press hit the ring.
			if (canImageMove) {
				//=== double redraw
				if (bRING != null) {
					mMovingX = event.getX();
					mMovingY = event.getY();
					invalidate();
				}
				// Invalidates the rectangle at the old centre, then the one at the new centre, so
				// both the old and the new ring area are repainted.
				if (bRING != null) {
					invalidate(
							(int) (mMovingX - mImageWidth / 2),
							(int) (mMovingY - mImageHeight / 2),
							(int) (mMovingX + mImageWidth / 2),
							(int) (mMovingY + mImageHeight / 2));
					mMovingX = event.getX();
					mMovingY = event.getY();
					invalidate((int) (event.getX() - mImageWidth / 2), (int) (event.getY() - mImageHeight / 2),
							(int) (event.getX() + mImageWidth / 2), (int) (event.getY() + mImageHeight / 2));

				}

				//===============================================================
				// center, left, right, top, bottom, center 1-4 (4 corners)
				//===============================================================

				if (mMovingX > 0 + mImageWidth / 2 && mMovingX < mScreenWidth - mImageWidth / 2
						&& mMovingY > 0 + mImageHeight / 2 && mMovingY < mScreenHeight - mImageHeight / 2)
					hideALL_except("bNONE");

				// Each hideALL_except call clears every other flag, so the last matching test
				// wins. Corners are tested after edges and override them. For example, at (10,10)
				// with a 144 px image, bLEFT and then bTOP are set, and c1 finally stays.
				if (mMovingX <= 0 + mImageWidth / 2)
					hideALL_except("bLEFT");

				if (mMovingX > mScreenWidth - mImageWidth / 2)
					hideALL_except("bRIGHT");

				if (mMovingY <= 0 + mImageHeight / 2)
					hideALL_except("bTOP");

				if (mMovingY >= mScreenHeight - mImageHeight / 2)
					hideALL_except("bBOTTOM");

				if (mMovingX <= 0 + mImageWidth / 2 && mMovingY <= 0 + mImageHeight / 2)
					hideALL_except("c1");

				if (mMovingX > mScreenWidth - mImageWidth / 2 && mMovingY <= 0 + mImageHeight / 2)
					hideALL_except("c2");

				if (mMovingX <= 0 + mImageWidth / 2 && mMovingY >= mScreenHeight - mImageHeight / 2)
					hideALL_except("c3");

				if (mMovingX > mScreenWidth - mImageWidth / 2 && mMovingY >= mScreenHeight - mImageHeight / 2)
					hideALL_except("c4");

				//===============================================================
				// success x, y
				//===============================================================

				if (isLock) {
					// Target tests run after the edge tests, so hovering a target overrides any
					// edge or corner state. If circles overlapped, the call target, tested last,
					// would win.
					hideALL_except("successLOCK");
				}
				if (isUnlock) {
					hideALL_except("successUNLOCK");
				}
				if (isMail) {
					hideALL_except("successMAIL");
				}
				if (isCam) {
					hideALL_except("successCAM");
				}
				if (isSms) {
					hideALL_except("successSMS");
				}
				if (isSound) {
					hideALL_except("successSOUND");
				}
				if (isCall) {
					hideALL_except("successCALL");
				}
			}
			if (utils.DEBUG)
				Log.d(TAG, "========================= ACTION_MOVE");
			// Returning false here does not end the drag, because ACTION_DOWN already returned
			// true.
			return false;
		}

		else if (event.getAction() == MotionEvent.ACTION_UP) {
			//===============================================================
			// RELEASE/LAUNCH COMMAND
			//===============================================================
			if (isCall) {
				// The call flag was already set by the last move over the target, so only the
				// command is started here.
				setSuccessPosition(CALL);
			}
			if (isSound) {
				hideALL_except("successSOUND");
				// Marks the release as a sound toggle; together with the success flag, this skips
				// the return animation.
				soundCHANGED = true;
				setSuccessPosition(SOUND);
			}
			if (isSms) {
				hideALL_except("successSMS");
				setSuccessPosition(SMS);
			}
			if (isCam) {
				hideALL_except("successCAM");
				setSuccessPosition(CAM);
			}
			if (isMail) {
				hideALL_except("successMAIL");
				setSuccessPosition(MAIL);
			}
			if (isUnlock) {
				hideALL_except("successUNLOCK");
				setSuccessPosition(UNLOCK);
			}
			if (isLock) {
				hideALL_except("successLOCK");
				setSuccessPosition(LOCK);
			}

			mUpX = event.getX();
			mUpY = event.getY();

			invalidate((int) (mUpX - mImageWidth / 2), (int) (mUpY - mImageHeight / 2),
					(int) (mUpX + mImageWidth / 2), (int) (mUpY + mImageHeight / 2));

			// Offset from the release point back to the anchor. For example, a release at
			// (200,900) with anchor (360,1126) gives diX 160 and diY 226.
			float diX = mainX - mUpX;
			float diY = mainY - mUpY;

			// The ring slides back only when it was released off every target.
			if (noSUCCESS() && !soundCHANGED) {

				TranslateAnimation localT = new TranslateAnimation(0.0F, diX, 0.0F, diY);
				localT.setInterpolator(new DecelerateInterpolator());
				localT.setDuration(300L);
				// With fill disabled, the translation is dropped when the animation ends, and the
				// listener then resets the ring to the anchor.
				localT.setFillEnabled(false);
				localT.setFillBefore(false);
				localT.setFillAfter(false);
				startAnimation(localT);
				invalidate();
				localT.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationStart(Animation animation) {
						// While set, ACTION_DOWN refuses to pick up the ring; setDefaultPosition
						// clears it.
						utilsMath.isANIMATED = true;
					}

					public void onAnimationRepeat(Animation animation) {
					}

					public void onAnimationEnd(Animation animation) {
						// Resets after a short post rather than directly inside the end callback.
						setDefaultPositionAgain();
					}
				});
			}
			if (utils.DEBUG) {
				Log.d(TAG, "========================= ACTION_UP");
			}
			return false;
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			//===============================================================
			// CANCEL: RESET TO DEFAULT
			//===============================================================
			hideALL_except("bNONE");
			((CyanXLockScreen) getContext()).viewVISIBILITY(false, R.id.senseSilverShorts);
			// Reloads the normal bitmaps, replacing the pressed ring set on ACTION_DOWN, before
			// resetting position and flags.
			setIcon(getContext());
			setDefaultPosition();
			if (utils.DEBUG) {
				Log.d(TAG, "========================= ACTION_CANCEL");
			}
			return false;
		}
		// Any other action is not handled.
		return false;
	}

	private Bitmap makeRadGrad() {
		Paint p = new Paint();
		p.setDither(true);
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		p.setColor(Color.TRANSPARENT);

		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(bitmap);
		c.drawCircle(0, 0, mImageWidth / 2, p);
		return bitmap;
	}

	//===================================
	// DRAW GLOW
	//===================================
	protected void drawTrans(Canvas canvas) {
		// energy ring
		if (canImageMove) {

			// Draws a cross of dots around the ring centre, rotated 45 degrees. The dots sit 20,
			// 40 and 60 px out and get smaller with distance.
			int rad = 10;

			// Saving and restoring keeps the rotation from affecting anything drawn after the
			// glow.
			canvas.save();
			canvas.rotate(45, mMovingX, mMovingY);
			canvas.drawCircle(mMovingX, mMovingY, rad, pGlow);

			canvas.drawCircle(mMovingX - 20, mMovingY, 8, pGlow);
			canvas.drawCircle(mMovingX + 20, mMovingY, 8, pGlow);
			canvas.drawCircle(mMovingX, mMovingY - 20, 6, pGlow);
			canvas.drawCircle(mMovingX, mMovingY + 20, 6, pGlow);

			canvas.drawCircle(mMovingX - 40, mMovingY, 4, pGlow);
			canvas.drawCircle(mMovingX + 40, mMovingY, 4, pGlow);
			canvas.drawCircle(mMovingX, mMovingY - 40, 2, pGlow);
			canvas.drawCircle(mMovingX, mMovingY + 40, 2, pGlow);

			canvas.drawCircle(mMovingX - 60, mMovingY, 2, pGlow);
			canvas.drawCircle(mMovingX + 60, mMovingY, 2, pGlow);
			canvas.drawCircle(mMovingX, mMovingY - 60, 2, pGlow);
			canvas.drawCircle(mMovingX, mMovingY + 60, 2, pGlow);

			canvas.restore();

		}
	}

	//===================================
	// ON DRAW
	//===================================
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// Nothing is drawn until setIcon has loaded the ring, and nothing is drawn after a
			// recycle call until it is reloaded.
			if (bRING != null) {

				// The free ring is drawn centred on the finger, and the glow dots appear only in
				// this state.
				if (bNONE) {
					canvas.drawBitmap(bRING, mMovingX - mImageWidth / 2, mMovingY - mImageHeight / 2, mPaint);

					//draw glow circles
					drawTrans(canvas);
				}

				// Edge states fix one coordinate against the screen edge. Right and bottom
				// subtract the full image size, so the ring stays fully on screen; for example, a
				// 720 px width and 144 px image give x = 576.
				if (bLEFT)
					canvas.drawBitmap(bRING, 0, mMovingY - mImageHeight / 2, mPaint);

				if (bRIGHT)
					canvas.drawBitmap(bRING, mScreenWidth - mImageWidth, mMovingY - mImageHeight / 2, mPaint);

				if (bTOP)
					canvas.drawBitmap(bRING, mMovingX - mImageWidth / 2, 0, mPaint);

				if (bBOTTOM)
					canvas.drawBitmap(bRING, mMovingX - mImageWidth / 2, mScreenHeight - mImageHeight, mPaint);

				if (c1)
					canvas.drawBitmap(bRING, 0, 0, mPaint);

				if (c2)
					canvas.drawBitmap(bRING, mScreenWidth - mImageWidth, 0, mPaint);

				if (c3)
					canvas.drawBitmap(bRING, 0, mScreenHeight - mImageHeight, mPaint);

				if (c4)
					canvas.drawBitmap(bRING, mScreenWidth - mImageWidth, mScreenHeight - mImageHeight, mPaint);

				//===================================
				// SUCCESS DRAW BASED ON POSITION
				//===================================
				if (successLOCK)
					canvas.drawBitmap(bSUCCESS, cLEFT() - iconMiddle(), row_4() - iconPos(), mPaint);

				if (successUNLOCK) {
					canvas.drawBitmap(bSUCCESS, cRIGHT() - iconPosRight() + iconMiddle(), row_4() - iconPos(), mPaint);
					canvas.drawBitmap(bSUCCESS, cRIGHT() - iconPosRight() + iconMiddle(), row_4() - iconPos(), mPaint);
				}

				// Success images are offset from the target centres by the silverIcon size. With
				// the default 72 and a 720 px width, left targets draw at x = -36, right targets
				// at 720 - 144 + 36 = 612, and sound at 360 - 72 = 288.
				if (successMAIL)
					canvas.drawBitmap(bSUCCESS, cLEFT() - iconMiddle(), row_3() - iconPos(), mPaint);

				if (successCAM)
					canvas.drawBitmap(bSUCCESS, cRIGHT() - iconPosRight() + iconMiddle(), row_3() - iconPos(), mPaint);

				if (successCALL)
					canvas.drawBitmap(bSUCCESS, cLEFT() - iconMiddle(), row_2() - iconPos(), mPaint);

				if (successSMS)
					canvas.drawBitmap(bSUCCESS, cRIGHT() - iconPosRight() + iconMiddle(), row_2() - iconPos(), mPaint);

				if (successSOUND)
					canvas.drawBitmap(bSUCCESS, cMIDDLE() - iconPos(), row_1() - iconPos(), mPaint);

			}

			if (utils.DEBUG)
				Log.d(TAG, "========================= onDraw");
		}
		catch (Exception e)
		{
			// Any exception only ends this frame's drawing, and the stack trace is printed.
			e.printStackTrace();
		}
	}

	//===================================
	// ON SIZE CHANGED
	//===================================
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Screen size comes from display metrics, so the view's actual w and h do not affect the
		// layout.
		metrics = getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;

		// setDefaultPosition below moves these to the newly computed anchor.
		mMovingX = mainX;
		mMovingY = mainY;

		mainX = mScreenWidth / 2;
		mainY = (int) (metrics.heightPixels * 0.88);

		// The first point where the bitmaps are loaded and the flags reset.
		setDefaultPosition();

		if (utils.DEBUG) {
			Log.i(TAG, "========================= iconMiddle(): " + iconMiddle());
			Log.i(TAG, "========================= iconPos(): " + iconPos());
			Log.i(TAG, "========================= iconPosRight(): " + iconPosRight());
			Log.i(TAG, "========================= mImageWidth: " + mImageWidth);
		}

		super.onSizeChanged(w, h, oldw, oldh);
		if (utils.DEBUG)
			Log.i(TAG, "========================= onSizeChanged ");
	}

	//========================================================================================
	//============= POSITIONS LOCATIONS
	//========================================================================================

	//===================================
	// icon middle position
	//===================================
	private int iconMiddle() {
		// With the default 72, this returns 36.
		int icon = settings.getInt("silverIcon", 72);
		return (icon / 2);
	}

	//===================================
	// icon center position
	//===================================
	private int iconPos() {
		int icon = settings.getInt("silverIcon", 72);
		// Default size is 72 when the preference is unset.
		return icon;
	}

	//===================================
	// icon center position for width
	//===================================
	private int iconPosRight() {
		// With the default size, this gives 144; used to pull right-column success images back
		// inside the screen.
		return (iconPos() * 2);
	}

	//===================================
	// column left
	//===================================
	private int cLEFT() {
		// Left-column targets are centred on the left screen edge.
		return 0;
	}

	//===================================
	// column middle
	//===================================
	private int cMIDDLE() {
		return mScreenWidth / 2;
	}

	//===================================
	// column right
	//===================================
	private int cRIGHT() {
		// Right-column targets are centred on the right screen edge.
		return mScreenWidth;
	}

	//===================================
	// 1st row, 35% of screen height
	//===================================
	private int row_1() {
		// For example, height 1280 with the default icon gives (int)448.0 - 36 = 412.
		return (int) (mScreenHeight * 0.35) - iconMiddle();
	}

	//===================================
	// 2nd row, 55% of screen height
	//===================================
	private int row_2() {
		// Height 1280 gives 704 - 36 = 668.
		return (int) (mScreenHeight * 0.55) - iconMiddle();
	}

	//===================================
	// 3rd row, 3/4 screen
	//===================================
	private int row_3() {
		// Height 1280 gives 960 - 36 = 924.
		return (int) (mScreenHeight * 0.75) - iconMiddle();
	}

	//===================================
	// 4th row, 95% of screen height
	//===================================
	private int row_4() {
		// Height 1280 gives 1216 - 36 = 1180.
		return (int) (mScreenHeight * 0.95) - iconMiddle();
	}

	//========================================================================================
	//============= POSITION ANIMATION
	//========================================================================================

	//===================================
	// restore default position
	//===================================
	private void setDefaultPosition() {
		// Stops dragging, shows only the free ring at the anchor, reloads the normal bitmaps and
		// redraws.
		canImageMove = false;

		// default boolean controls
		bNONE = true;
		bLEFT = false;
		bRIGHT = false;
		bTOP = false;
		bBOTTOM = false;
		c1 = false;
		c2 = false;
		c3 = false;
		c4 = false;

		mMovingX = mainX;
		mMovingY = mainY;
		setIcon(getContext());

		invalidate();
		// Clearing this lets the next ACTION_DOWN pick up the ring again.
		utilsMath.isANIMATED = false;

		if (utils.DEBUG)
			Log.d(TAG, "========================= setDefaultPosition");
	}

	//===================================
	// default again
	//===================================
	private void setDefaultPositionAgain() {
		// The Handler binds to the calling thread's looper, so the reset and zoom-out run on the
		// UI thread 5 ms later.
		Handler newHandler = new Handler();
		Runnable run = new Runnable() {
			public void run() {
				setDefaultPosition();
				((CyanXLockScreen) getContext()).doANIMATE(48, R.id.senseSilverShorts,
						R.anim.zoom_out_sense, 300L);
			}
		};
		newHandler.postDelayed(run, 5);
	}

	private void setSuccessPosition(final int command) {
		((CyanXLockScreen) getContext()).viewVISIBILITY(false, R.id.senseSilverShorts);
		// Dragging is disabled at once, so the ring cannot be moved while the command runs.
		canImageMove = false;
		utils.screenTimeOUT = false;
		Vibe.vibrate(getContext());

		Handler newHandler = new Handler();
		Runnable run = new Runnable() {
			public void run() {
				// Runs 10 ms after release. App launches free the ring bitmap, and the later reset
				// reloads it through setDefaultPosition.
				switch (command) {
					case LOCK:
						// time is read when the reset is posted below, which happens before this
						// runnable runs. Values assigned here therefore set the reset delay of the
						// next success; the first one waits 1500 ms.
						time = 150;
						((CyanXLockScreen) getContext()).lockNow();
						break;
					case UNLOCK:
						utils.screenTimeOUT = false;
						((CyanXLockScreen) getContext()).prepareUNLOCK();
						break;
					case CALL:
						utils.screenTimeOUT = false;
						((CyanXLockScreen) getContext()).launchPhoneApplication();
						recycleSilverScreen();
						break;
					case SMS:
						utils.screenTimeOUT = false;
						((CyanXLockScreen) getContext()).launchSMSApplication();
						recycleSilverScreen();
						break;
					case CAM:
						utils.screenTimeOUT = false;
						((CyanXLockScreen) getContext()).launchCamApplication();
						recycleSilverScreen();
						break;
					case MAIL:
						utils.screenTimeOUT = false;
						((CyanXLockScreen) getContext()).launchEmailApplication();
						recycleSilverScreen();
						break;
					case SOUND:
						((CyanXLockScreen) getContext()).changeSoundMode();
						// Hides the sound target image before the scheduled reset.
						successSOUND = false;
						time = 350;
						break;
				}
			}
		};
		newHandler.postDelayed(run, 10);

		// reset to default position
		newHandler.postDelayed(new Runnable() {
			public void run() {
				// Runs after time ms, returning the ring to the anchor in the free state.
				setDefaultPosition();
				hideALL_except("bNONE");
			}
		}, time);
	}

	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
		// Clears the finished animation so that no transformation stays attached to the view.
		clearAnimation();
	}

	//===================================
	// default set drawables
	//===================================
	private void setIcon(Context context) {
		// Recycles the old bitmaps, then decodes both images and scales them to a 96dp square, so
		// the sizes depend on density; for example, density 1.5 gives 144 px.
		try {
			recycleBitmaps();

			/** prepare bitmaps **/
			mImageWidth = utilsMath.convertDipToPx(getContext(), 96);
			mImageHeight = utilsMath.convertDipToPx(getContext(), 96);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inJustDecodeBounds = false;
			options.inSampleSize = Math.max(options.outWidth / mImageWidth, options.outHeight / mImageHeight);
			options.mCancel = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			bRING = BitmapFactory.decodeResource(getResources(), R.drawable.ic_silver_normal, options);
			bRING = Bitmap.createScaledBitmap(bRING, mImageHeight, mImageWidth, true);

			bSUCCESS = BitmapFactory.decodeResource(getResources(), R.drawable.ic_silver_success, options);
			bSUCCESS = Bitmap.createScaledBitmap(bSUCCESS, mImageHeight, mImageWidth, true);

		}
		catch (Exception e)
		{
			// If decoding fails, the bitmaps stay null after recycling and onDraw draws nothing.
			e.printStackTrace();
		}
	}

	//===================================
	// swap touched image
	//===================================
	private void setTouchedIcon() {
		// The pressed image stays in bRING until setIcon loads the normal one again during a reset
		// or cancel.
		bRING = BitmapFactory.decodeResource(getResources(), R.drawable.ic_lockscreen_handle_pressed);
		bRING = Bitmap.createScaledBitmap(bRING, mImageHeight, mImageWidth, true);
		invalidate();

		((CyanXLockScreen) getContext()).doANIMATE(49, R.id.senseSilverShorts,
				R.anim.zoom_enter_sense, 300L);

	}

	//===================================
	// hide everything
	//===================================
	private void hideALL_except(String s) {

		//=== success region
		if (s.equals("successLOCK")) {
			// Each branch sets the named flag true and the other fifteen false, so onDraw paints
			// one ring or success image. A name matching no branch changes no flag, but the view
			// is still redrawn.
			successLOCK = true;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("successUNLOCK")) {
			successLOCK = false;
			successUNLOCK = true;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("successMAIL")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = true;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("successCAM")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = true;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("successCALL")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = true;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("successSMS")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = true;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("successSOUND")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = true;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		//=== hide boolean states
		else if (s.equals("bNONE")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = true;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("bLEFT")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = true;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("bRIGHT")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = true;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("bTOP")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = true;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("bBOTTOM")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = true;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("c1")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = true;
			c2 = false;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("c2")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = true;
			c3 = false;
			c4 = false;
		}
		else if (s.equals("c3")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = true;
			c4 = false;
		}
		else if (s.equals("c4")) {
			successLOCK = false;
			successUNLOCK = false;
			successMAIL = false;
			successCAM = false;
			successCALL = false;
			successSMS = false;
			successSOUND = false;
			bNONE = false;
			bLEFT = false;
			bRIGHT = false;
			bTOP = false;
			bBOTTOM = false;
			c1 = false;
			c2 = false;
			c3 = false;
			c4 = true;
		}

		// Redraws the whole view so that the image of the previous state disappears.
		invalidate();
		if (utils.DEBUG)
			System.out.println("String is:========================= " + s);
	}

	//===================================
	// success bools
	//===================================
	private boolean noSUCCESS() {
		// True when no target is highlighted; ACTION_UP uses it to choose the return animation.
		return (!successLOCK && !successUNLOCK && !successMAIL && !successCAM && !successCALL && !successSMS && !successSOUND);
	}

	//===================================
	// destroy all
	//===================================
	public void destroy() {
		// Frees both shared bitmaps. Since they are static, this also affects any other instance.
		recycleBitmaps();
	}

	public void recycleBitmaps() {

		//call to recycle bitmaps from here
		if (bRING != null) {
			// Nulling after recycling lets onDraw's null check skip drawing instead of using a
			// recycled bitmap.
			bRING.recycle();
			bRING = null;
		}
		if (bSUCCESS != null) {
			bSUCCESS.recycle();
			bSUCCESS = null;
		}
	}

	void recycleSilverScreen()
	{
		// call to recycle
		if (bRING != null) {
			// Frees only the ring. bSUCCESS stays loaded, but onDraw skips everything while bRING
			// is null.
			bRING.recycle();
			bRING = null;
		}
	}

	//===================================
	// recycle ring bitmap
	//===================================
	public static void recycle() {
		// static call
		if (bRING != null) {
			// Static, so it can free the shared ring without a view instance.
			bRING.recycle();
			bRING = null;
		}
	}

}
