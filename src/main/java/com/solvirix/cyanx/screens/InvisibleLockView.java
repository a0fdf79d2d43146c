/*
 * A full-screen lock view that draws a movable handle and four numbered points, and unlocks by
 * touching the handle, by dragging through the points in order, or by a two-finger gesture.
 * onSizeChanged loads bitmaps and reads the point positions from LockPositionStore, onTouchEvent
 * updates the shared drag flags and positions, and onDraw renders purely from that state.
 * Releasing the handle posts this view as a Runnable that keeps invalidating, so each onDraw
 * advances the handle one step back along a path. The static LockPositionStore.isReady and
 * attempts switch on a setup mode, where points can be repositioned and saved and the pattern must
 * be completed twice before DelayedUnlockTask ends setup.
 */
package com.solvirix.cyanx.screens;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.CyanXService;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.BitmapUtils;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.Feedback;
import com.solvirix.cyanx.utils.KeyEventHelper;
import com.solvirix.cyanx.utils.LockPositionStore;
import com.solvirix.cyanx.utils.ScreenState;

/**
 * Implements Runnable so the view itself can be posted to its Handler as the tick of the return
 * animation.
 */
public class InvisibleLockView extends ViewGroup implements Runnable {
	private static final String TAG = InvisibleLockView.class.getSimpleName();
	
	// Hit Nr.01
	private static boolean hit1Selected = false;
	/**
	 * Centre of point 1 in view pixels, read from LockPositionStore on every size change and
	 * replaced by the finger position while point 1 is being moved in setup mode.
	 */
	private double hit1X;
	private double hit1Y;
	/**
	 * The dragged flags record how far the current gesture has got along the sequence 1-2-3-4;
	 * being static, they are shared by every instance of this view.
	 */
	private static boolean dragged1 = false;
	// Hit Nr.02
	private static boolean hit2Selected = false;
	private double hit2X;
	private double hit2Y;
	private static boolean dragged2 = false;	
	// Hit Nr.03
	private static boolean hit3Selected = false;
	private double hit3X;
	private double hit3Y;
	private static boolean dragged3 = false;
	// Hit Nr.04
	private static boolean hit4Selected = false;
	private double hit4X;
	private double hit4Y;
	private static boolean dragged4 = false;
	
	private Bitmap handleBitmap = null;
	private Bitmap dotBitmap = null;
	private Bitmap hitBitmap = null;
	/**
	 * Both are derived from the handle bitmap width in reloadBitmaps; handleSize is the tolerance
	 * passed to every isInsideCircle test, and handleHalfSize centres bitmaps on their points.
	 */
	private int handleHalfSize;
	private int handleSize;
	private double downX = 0.0d;
	private double downY = 0.0d;
	private double moveX = 0.0d;
	private double moveY = 0.0d;
	/**
	 * Offset of the latest move from the down point, read on ACTION_POINTER_UP to decide the
	 * two-finger unlock.
	 */
	private double deltaX = 0.0d;
	private double deltaY = 0.0d;
	private double handleX = 0.0d;
	private double handleY = 0.0d;
	private double upX = 0.0d;
	private double upY = 0.0d;
	/**
	 * True only when the current gesture began on the handle; it gates handle dragging, pattern
	 * checks and the return animation.
	 */
	private boolean touching = false;
	/**
	 * Set on ACTION_UP after a handle drag and cleared by stopAnimation; while true, onDraw draws
	 * the handle along the path instead of at handleX/handleY.
	 */
	private boolean animating = false;
	/**
	 * Frame counter of the return animation; onDraw draws frames 0 to 5 and then resets it to 0.
	 */
	int animStep = 0;
	private Path path = new Path();
	private Matrix matrix = new Matrix();
	private PathMeasure pathMeasure = new PathMeasure();
	/**
	 * Created lazily on the first release or pattern completion, and set back to null by
	 * stopAnimation, destroy and run.
	 */
	private Handler handler = null;
	int width;
	int height;	
	int oldWidth;
	int oldHeight;
	private Context context;
	
	SharedPreferences prefs;	
	Vibrator vibrator;	
	/**
	 * Shared by handle, dot and point bitmaps in setup mode; normal mode draws the points with a
	 * null paint.
	 */
	Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * Each label paint is recoloured by applyLabelStyle as its point is reached or the sequence is
	 * cleared.
	 */
	private Paint labelPaint1 = new Paint();
	private Paint labelPaint2 = new Paint();
	private Paint labelPaint3 = new Paint();
	private Paint labelPaint4 = new Paint();
	private Paint iconPaint = new Paint();
	private TextPaint lightTextPaint = new TextPaint();
	private TextPaint textPaint = new TextPaint();
	/**
	 * Labels are drawn 11 px left of and 11 px above each point centre.
	 */
	private int labelOffsetX = 11;
	private int labelOffsetY = -11;		
	/**
	 * Yellow 20 px connector between the points and blue 15 px trace of the gesture; both are
	 * styled only if setup mode is on at construction.
	 */
	private Paint linePaint = new Paint();
	private Paint traceLinePaint = new Paint();

	public InvisibleLockView(Context c) {

		super(c);

		this.context = c;
		// A ViewGroup draws nothing of its own unless told to; the handle and points are drawn in onDraw.
		setWillNotDraw(false);
		
		vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
		
		// Reads the app's default preference file; MODE_MULTI_PROCESS makes the framework recheck
		// the file, so values written by another process are seen.
		this.prefs = c.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
		
		initLabelPaint();
		initLabelPaint();
		initLabelPaint();
		initLabelPaint();		

		if(LockPositionStore.isReady)
		{
		Paint circlePaint = new Paint();
		circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		circlePaint.setDither(true);
		circlePaint.setStyle(Style.FILL_AND_STROKE);
		circlePaint.setColor(Color.BLACK);		
		}		
		
		// The dragged flags are static, so this clears progress left over from an earlier
		// instance.
		clearHitFlags();
		
		// Dark and light copies of the setup instructions; applyTextStyle leaves them untouched
		// outside setup mode.
		applyTextStyle(lightTextPaint, Color.LTGRAY);
		applyTextStyle(textPaint, Color.BLACK);

		// In setup mode the screen stays on and the system wallpaper becomes the background.
		if (LockPositionStore.isReady)
		{
			setKeepScreenOn(true);
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(c);
	    wallpaperManager.peekDrawable();
		this.setBackgroundDrawable(wallpaperManager.getDrawable());
			}
		applyStrokeStyle(linePaint, 20f, Color.YELLOW);	
		applyStrokeStyle(traceLinePaint, 15f, Color.BLUE);	
	}

	/**
	 * There are no children to place, so layout does nothing.
	 */
	@Override
	protected void onLayout(boolean isChanged, int isLeft, int isTop, int isRight,
			int isBottom) {
	}
	
	/**
	 * The first two parameters are the new width and height, the last two the old ones, following
	 * View.onSizeChanged.
	 */
	@Override
	public void onSizeChanged(int mScrW, int mScrH, int h, int oldm) {
		super.onSizeChanged(mScrW, mScrH, h, oldm);
		try {
		oldWidth = h;
		oldHeight = oldm;
		width = mScrW;
		height = mScrH;
		// Bitmaps must be loaded before resetState, since the handle's rest position is computed
		// from handleSize.
		reloadBitmaps();
		resetState();
		// Each point is read under its own key, so a position saved by saveHitPosition on release
		// is found here on the next size change.
		hit1X = LockPositionStore.getSavedX("key_invisHit1", 20, width);
		hit1Y = LockPositionStore.getSavedY("key_invisHit1", height);
		hit2X = LockPositionStore.getSavedX("key_invisHit2", 40, width);
		hit2Y = LockPositionStore.getSavedY("key_invisHit2", height);	
		hit3X = LockPositionStore.getSavedX("key_invisHit3", 60, width);
		hit3Y = LockPositionStore.getSavedY("key_invisHit3", height);	
		hit4X = LockPositionStore.getSavedX("key_invisHit4", 80, width);
		hit4Y = LockPositionStore.getSavedY("key_invisHit4", height);	
		invalidate();
		DebugLog.log(TAG, "onSizeChanged mScrW, mScrH," + mScrW + "," + mScrH);
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Make sure sizes are adjusted to the window
	 */
	private void resetState() {
		// Rest position: centred horizontally and one handle width above the bottom edge; with
		// height 1920 and handleSize 120, handleY = 1920 - 60 - 60 = 1800.
		handleX = (width / 2);
		handleY = height - handleSize / 2 - handleHalfSize;
		touching = false;
		animating = false;
		clearHitFlags();
		postInvalidate();
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try 
		{
			// Nothing is drawn until reloadBitmaps has produced a handle bitmap.
			if (this.handleBitmap != null) {
				// Bitmaps recycled by onVisibilityChanged or an unlock are loaded again on the
				// next draw.
				if (this.handleBitmap.isRecycled()) {
					reloadBitmaps();
				}
				
				if (LockPositionStore.isReady) {
					
					// draw the instruction text for the current setup step on top of the view
					if (LockPositionStore.isReady)
					{
						String displayText = "";
						// attempts 0 shows the first prompt, 1 the second, and anything above 1
						// the finished message; a negative value leaves the text empty.
						if (LockPositionStore.attempts == 0)
						{
							displayText = context.getString(R.string.invis_set_pattern_first);
						}
						else if (LockPositionStore.attempts == 1)
						{
							displayText = context.getString(R.string.invis_set_pattern_second);
						}
						else if (LockPositionStore.attempts > 1)
						{
							displayText = context.getString(R.string.invis_set_pattern_done);
						}
						
						
					// The text is drawn twice, dark at (18, 48) and light at (20, 50), so the 2 px
					// offset gives the light text a shadow.
					StaticLayout textLayout1 = new StaticLayout(displayText, textPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
					canvas.save();
					canvas.translate(18f, 48f);
					textLayout1.draw(canvas);
					canvas.restore();
					
					StaticLayout textLayout2 = new StaticLayout(displayText, lightTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
					canvas.save();
					canvas.translate(20f, 50f);
					textLayout2.draw(canvas);
					canvas.restore();
					
					}
					
					// draw connector lines
					canvas.drawLine((float)hit1X, (float)hit1Y, (float)hit2X, (float)hit2Y, linePaint);
					canvas.drawLine((float)hit2X, (float)hit2Y, (float)hit3X, (float)hit3Y, linePaint);
					canvas.drawLine((float)hit3X, (float)hit3Y, (float)hit4X, (float)hit4Y, linePaint);
					
					// draw trace lines
					if (touching && !animating) {
					// The trace joins the points reached so far and then the finger; with points 1
					// and 2 reached it draws 1 to 2 and 2 to the finger, and once all four are set
					// it draws only the fixed path.
					if (dragged1 && !dragged2) {
						// drag one line when second than two lines and so on 
						canvas.drawLine((float)hit1X, (float)hit1Y, (float)moveX, (float)moveY, traceLinePaint);
					} 
					if (dragged1 && dragged2 && !dragged3) {
						canvas.drawLine((float)hit1X, (float)hit1Y, (float)hit2X, (float)hit2Y, traceLinePaint);
						canvas.drawLine((float)hit2X, (float)hit2Y, (float)moveX, (float)moveY, traceLinePaint);
					}
					if (dragged1 && dragged2 && dragged3 && !dragged4) {
						canvas.drawLine((float)hit1X, (float)hit1Y, (float)hit2X, (float)hit2Y, traceLinePaint);
						canvas.drawLine((float)hit2X, (float)hit2Y, (float)hit3X, (float)hit3Y, traceLinePaint);
						canvas.drawLine((float)hit3X, (float)hit3Y, (float)moveX, (float)moveY, traceLinePaint);
					}
					if (dragged1 && dragged2 && dragged3 && dragged4) {
						canvas.drawLine((float)hit1X, (float)hit1Y, (float)hit2X, (float)hit2Y, traceLinePaint);
						canvas.drawLine((float)hit2X, (float)hit2Y, (float)hit3X, (float)hit3Y, traceLinePaint);
						canvas.drawLine((float)hit3X, (float)hit3Y, (float)hit4X, (float)hit4Y, traceLinePaint);
					}
					}
					
					// Each point is drawn as a circle, the point bitmap centred on it, and its
					// number offset up and to the left.
					canvas.drawCircle((float)hit1X, (float)hit1Y, handleHalfSize, iconPaint);
					canvas.drawBitmap(hitBitmap, (float)hit1X - handleHalfSize, (float)hit1Y - handleHalfSize, bitmapPaint);
					canvas.drawText("1", (float)hit1X - labelOffsetX, (float)hit1Y + labelOffsetY, labelPaint1);
					
					canvas.drawCircle((float)hit2X, (float)hit2Y, handleHalfSize, iconPaint);
					canvas.drawBitmap(hitBitmap, (float)hit2X - handleHalfSize, (float)hit2Y - handleHalfSize, bitmapPaint);
					canvas.drawText("2", (float)hit2X - labelOffsetX, (float)hit2Y + labelOffsetY, labelPaint2);
					
					canvas.drawCircle((float)hit3X, (float)hit3Y, handleHalfSize, iconPaint);
					canvas.drawBitmap(hitBitmap, (float)hit3X - handleHalfSize, (float)hit3Y - handleHalfSize, bitmapPaint);
					canvas.drawText("3", (float)hit3X - labelOffsetX, (float)hit3Y + labelOffsetY, labelPaint3);
					
					canvas.drawCircle((float)hit4X, (float)hit4Y, handleHalfSize, iconPaint);
					canvas.drawBitmap(hitBitmap, (float)hit4X - handleHalfSize, (float)hit4Y - handleHalfSize, bitmapPaint);
					canvas.drawText("4", (float)hit4X - labelOffsetX, (float)hit4Y + labelOffsetY, labelPaint4);				
					
				}	else if ( prefs.getBoolean("key_invisLockDrag", true) && (hitBitmap != null)) {
					// Outside setup mode the points appear only when drag unlocking is enabled.
					canvas.drawBitmap(hitBitmap, (float)hit1X - handleHalfSize, (float)hit1Y - handleHalfSize, null);
					canvas.drawBitmap(hitBitmap, (float)hit2X - handleHalfSize, (float)hit2Y - handleHalfSize, null);
					canvas.drawBitmap(hitBitmap, (float)hit3X - handleHalfSize, (float)hit3Y - handleHalfSize, null);
					canvas.drawBitmap(hitBitmap, (float)hit4X - handleHalfSize, (float)hit4Y - handleHalfSize, null);
				}				
				
				if (animating) {
					// The path runs from the release point back to the down point, shifted by half
					// a handle because the matrix places the bitmap's top-left corner.
					path.moveTo((float)upX - (float)handleHalfSize, (float)upY - (float)handleHalfSize);
					path.lineTo((float)downX - (float)handleHalfSize, (float)downY - (float)handleHalfSize);
					pathMeasure.setPath(path, false);
					// The path is split into five equal lengths, so animStep 0 to 5 gives six
					// frames; a 500 px path places the handle at 0, 100, 200, 300, 400 and 500 px.
					float lengthTick = pathMeasure.getLength() / 5f;
					if (animStep <= 5) {
						// POSITION_MATRIX_FLAG yields only a translation, so the handle is moved
						// along the path without rotating.
						pathMeasure.getMatrix(lengthTick * animStep, matrix, PathMeasure.POSITION_MATRIX_FLAG);
						canvas.drawBitmap(handleBitmap, matrix, bitmapPaint);
						canvas.drawBitmap(dotBitmap, matrix, bitmapPaint);
						animStep++;
					} else {
						// After the sixth frame the animation stops and the handle returns to its
						// rest position.
						stopAnimation();
						path.reset();
						animStep = 0;
						resetState();
					}
				} else {
						canvas.drawBitmap(handleBitmap, (float)handleX - handleHalfSize, (float)handleY - handleHalfSize, bitmapPaint);
						canvas.drawBitmap(dotBitmap, (float)handleX - handleHalfSize, (float)handleY - handleHalfSize, bitmapPaint);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Masking drops the pointer index, so the lifting of any extra finger matches
		// ACTION_POINTER_UP.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			DebugLog.logDebug(TAG, "ACTION DOWN");
			this.downX = event.getX();
			this.downY = event.getY();
			// Vibrate
			if (prefs.getBoolean("key_invisLockVibrate", true)){
							// A missing duration preference gives 0 ms.
							int vibrateDuration = prefs.getInt("key_invisLockVibrate_duration", 0);
							if (vibrator != null) {
								vibrator.vibrate(vibrateDuration);
							}	
						}
			// Take down point
			if (DisplayUtils.isInsideCircle((float) downX, (float) downY,
					(float) handleX, (float) handleY, handleSize)) {
				// Unlock straight when only small unlockicon is activated
				if (prefs.getBoolean("key_invisLockIcon", true)&&!LockPositionStore.isReady) {
					// In normal mode with the icon unlock enabled, touching the handle unlocks at
					// once.
					unlockDevice();
				}
				touching = true;
			} else {
				touching = false;
			}			
			// button selectedmethods
			if (LockPositionStore.isReady&&(LockPositionStore.attempts<=0))
			{
				// Setup mode, before the first completion: the touched point is chosen for moving.
				// The tests run from 1 to 4 and each hit clears the others, so if the touch lies
				// inside two points the higher number wins.
				if (DisplayUtils.isInsideCircle((float) downX, (float) downY,
						(float) hit1X, (float) hit1Y, handleSize)) {
					hit1Selected = true;
					hit2Selected = false;
					hit3Selected = false;
					hit4Selected = false;
				} else {
					hit1Selected = false;
				}
				if (DisplayUtils.isInsideCircle((float) downX, (float) downY,
						(float) hit2X, (float) hit2Y, handleSize)) {
					hit2Selected = true;
					hit1Selected = false;
					hit3Selected = false;
					hit4Selected = false;
				} else {
					hit2Selected = false;
				}
				if (DisplayUtils.isInsideCircle((float) downX, (float) downY,
						(float) hit3X, (float) hit3Y, handleSize)) {
					hit3Selected = true;
					hit1Selected = false;
					hit2Selected = false;
					hit4Selected = false;
				} else {
					hit3Selected = false;
				}
				if (DisplayUtils.isInsideCircle((float) downX, (float) downY,
						(float) hit4X, (float) hit4Y, handleSize)) {
					hit4Selected = true;
					hit1Selected = false;
					hit2Selected = false;
					hit3Selected = false;
				} else {
					hit4Selected = false;
				}
				}
			invalidate();
			// A new touch clears animating, so onDraw draws the handle at its stored position
			// again.
			animating = false;
		} else if (action == MotionEvent.ACTION_MOVE) {
			DebugLog.logDebug(TAG, "ACTION MOVE");
			this.moveX = event.getX();
			this.moveY = event.getY();
			this.deltaX = moveX - downX;
			this.deltaY = moveY - downY;


			if (touching) {
				// The handle follows the finger only when the gesture started on it.
				handleX = moveX;
				handleY = moveY;		

				if (prefs.getBoolean("key_invisLockDrag", true)) {
					// The else-if chain lets only the lowest-numbered point under the finger
					// count; entering point 1 always restarts the sequence from there.
					if (DisplayUtils.isInsideCircle((float) moveX, (float) moveY,
							(float) hit1X, (float) hit1Y, handleSize)) {
						// drag one because its first one
						dragged1 = true;
						dragged2 = false;
						dragged3 = false;
						dragged4 = false;
						
						// HAPTIC FEEDBACK ON FIRST POINT
						if (prefs.getBoolean("key_invisLockVibrate", true)){
						Feedback.performHaptic(context);	
						}
						applyLabelStyle(labelPaint1, true);
					} else if (DisplayUtils.isInsideCircle((float) moveX, (float) moveY,
							(float) hit2X, (float) hit2Y, handleSize)) {
						// Point 2 counts only once point 1 is reached; entering it out of order
						// clears all progress.
						if (dragged1){
							dragged2 = true;
							// HAPTIC FEEDBACK ON SECOND POINT
							if (prefs.getBoolean("key_invisLockVibrate", true)){
							Feedback.performHaptic(context);
							}
							applyLabelStyle(labelPaint2, true);
						}
						else{
							clearHitFlags();
						}
					} else if (DisplayUtils.isInsideCircle((float) moveX, (float) moveY,
							(float) hit3X, (float) hit3Y, handleSize)) {
						// only after hit2 enable hit3
						if (dragged2){
							// Point 3 needs point 2; otherwise the sequence is cleared.
							dragged3 = true;
							// HAPTIC FEEDBACK ON THIRD POINT
							if (prefs.getBoolean("key_invisLockVibrate", true)){
							Feedback.performHaptic(context);
							}
							applyLabelStyle(labelPaint3, true);
						}
						else{
							clearHitFlags();
						}
					} else if (DisplayUtils.isInsideCircle((float) moveX, (float) moveY,
							(float) hit4X, (float) hit4Y, handleSize)) {
						// only after hit3 enable hit4
						if (dragged4) {
							// point 4 was already reached in this gesture; further moves inside it change nothing
						} else if (dragged1 && dragged2 && dragged3){
							// All four points were reached in order, which completes the pattern.
							dragged4 = true;
							// HAPTIC FEEDBACK ON FOURTH POINT
							if (prefs.getBoolean("key_invisLockVibrate", true)){
							Feedback.performHaptic(context);
							}
							applyLabelStyle(labelPaint4, true);
							
							// In normal mode a completed pattern unlocks.
							if (!LockPositionStore.isReady)
							{
								unlockDevice();
							}
							else
							{
								// Setup mode counts completions: the first raises attempts from 0
								// to 1 and proceeds with continuePatternLock, the second raises it
								// to 2, which makes onDraw show the finished text and schedules
								// the final step.
								if (++LockPositionStore.attempts < 2)
								{									
									unlockInvisible();
									LockPositionStore.continuePatternLock();
								}
								else if(LockPositionStore.attempts >= 2)
								{
									// Handler() binds to the looper of the calling thread, here
									// the one delivering touch events.
									if (handler == null) {								
										handler = new Handler();
										}
									// After 1.5 s DelayedUnlockTask sets attempts to 3, clears
									// isReady and sends the unlock broadcast.
									handler.postDelayed(new DelayedUnlockTask(this), 1500);									
								}								
							}
						}
						else
						{
							clearHitFlags();
						}
					}
					else
					{
						// Outside every point only the labels revert and release feedback plays;
						// the dragged flags stay set, so the sequence can go on.
						Feedback.performRelease(context);
						applyLabelStyle(labelPaint1, false);
						applyLabelStyle(labelPaint2, false);
						applyLabelStyle(labelPaint3, false);
						applyLabelStyle(labelPaint4, false);
					}
					}			
			}
			// In setup mode before the first completion, the point chosen on ACTION_DOWN follows
			// the finger.
			if (LockPositionStore.isReady&&(LockPositionStore.attempts<=0))
			{
			// drag around hitbuttons and return on upclick the button to the last sized and vertical released point
			if (hit1Selected) {
				hit1X = moveX;
				hit1Y = moveY;
			}	
			if (hit2Selected) {
				hit2X = moveX;
				hit2Y = moveY;
			}	
			if (hit3Selected) {
				hit3X = moveX;
				hit3Y = moveY;
			}	
			if (hit4Selected) {
				hit4X = moveX;
				hit4Y = moveY;
			}
			}				
			invalidate();

			// Moves return here and never reach super.onTouchEvent.
			return true;
		} else if (action == MotionEvent.ACTION_UP) {
			upX = event.getX();
			upY = event.getY();
			if (touching) {
				// animating plus handler.post(this) starts the run loop, which keeps invalidating
				// so onDraw steps the handle back.
				animating = true;
				if (handler == null) {
					handler = new Handler();
				}
				handler.post(this);
			}
				// The release point becomes the saved position of the chosen point; points are
				// only chosen on ACTION_DOWN while attempts is 0 or less.
				if (LockPositionStore.isReady)
				{
					if (hit1Selected) {
						DisplayUtils.saveHitPosition("key_invisHit1", upX, upY, width, height);			
					}
					if (hit2Selected) {
						DisplayUtils.saveHitPosition("key_invisHit2", upX, upY, width, height);
					}
					if (hit3Selected) {
						DisplayUtils.saveHitPosition("key_invisHit3", upX, upY, width, height);
					}
					if (hit4Selected) {
						DisplayUtils.saveHitPosition("key_invisHit4", upX, upY, width, height);
					}
				}
			// Clearing the dragged flags makes every new gesture start again at point 1.
			clearHitFlags();
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			// In normal mode with the pinch setting on, a second finger lifting unlocks if the
			// last move was at least 2 px right or down of the down point; when both hold,
			// unlockDevice runs twice.
			if (prefs.getBoolean("key_invisLockPinch", true) && !LockPositionStore.isReady) {
				// Unlock on pinch
				if (deltaX >= 2) {
					unlockDevice();			
				}
				if (deltaY >= 2) {
					unlockDevice();			
				}
			}
			DebugLog.logDebug(TAG + String.valueOf(deltaX) + String.valueOf(deltaY), TAG);		
		}
		else if (event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			// A cancelled gesture puts the handle back at rest and clears the sequence.
			resetState();
		}
		// Every event is reported as consumed.
		super.onTouchEvent(event);
		return true;
	}			

	/**
	 * Resets the sequence flags; label colours are reset only in setup mode.
	 */
	private void clearHitFlags() {

		dragged1 = false;
		dragged2 = false;
		dragged3 = false;
		dragged4 = false;
		if (LockPositionStore.isReady)
		{
			applyLabelStyle(labelPaint1, false);
			applyLabelStyle(labelPaint2, false);
			applyLabelStyle(labelPaint3, false);
			applyLabelStyle(labelPaint4, false);
		}
	}

	/**
	 * Loads the handle and hit point bitmaps according to the visibility settings.
	 */
	private void reloadBitmaps() {
		try {
			// With both icon and drag unlocks off, the bitmaps are only released and nothing is
			// loaded.
			if (!prefs.getBoolean("key_invisLockIcon", true) && !prefs.getBoolean("key_invisLockDrag", true)){
				recycleBitmaps();
			} else {
				// recycle before always
				recycleBitmaps();
					// Outside setup mode the handle can be hidden by loading a transparent
					// drawable; setup mode always shows the visible handle.
					if (!prefs.getBoolean("key_invisLockIconShow", true) && !LockPositionStore.isReady) 
				{	
					// handle invisible			
					handleBitmap = BitmapUtils.loadMediumResourceBitmap(R.drawable.ic_transparent, context);
					dotBitmap = BitmapUtils.loadMediumResourceBitmap(R.drawable.ic_transparent, context);
				} else {
					handleBitmap = BitmapUtils.loadMediumResourceBitmap(R.drawable.ic_lockscreen_handle_pressed, context);
					dotBitmap = BitmapUtils.loadMediumResourceBitmap(R.drawable.im_inv_dot, context);
				}
					
					// The same rule applies to the points, controlled by the pattern-show setting.
					if (!prefs.getBoolean("key_invisLockPatternShow", true) && !LockPositionStore.isReady) {
					// lock pattern points invisible
					hitBitmap = BitmapUtils.loadMediumResourceBitmap(R.drawable.ic_transparent, context);
				} else {
					hitBitmap = BitmapUtils.loadMediumResourceBitmap(R.drawable.im_inv_dot, context);
				}

				// Every hit test and drawing offset uses this width, so it changes with the handle
				// drawable.
				handleSize = this.handleBitmap.getWidth();
				handleHalfSize = handleSize / 2;		
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Releases all three bitmaps through CyanXApp; onDraw reloads them when it finds the handle
	 * recycled.
	 */
	private void recycleBitmaps() {
		CyanXApp.recycleBitmap(handleBitmap);
		CyanXApp.recycleBitmap(dotBitmap);
		CyanXApp.recycleBitmap(hitBitmap);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		// Any visibility other than VISIBLE releases the bitmaps and stops the animation.
		// onDraw reloads the bitmaps once the handle is found recycled.
		if (this == null || visibility != View.VISIBLE) {
			recycleBitmaps();
			animating = false;
			stopAnimation();
		}
	}	
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// On losing window focus, the status bar is closed up to 100 times in a row, stopping at
		// the first exception.
		if (!hasWindowFocus) {
			for (int n = 0; n < 100; n++) {
				try {
					CyanXApp.instance.closeStatusbar();
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Every key goes to KeyEventHelper; the listed keys then count as handled without normal
		// dispatch, and others take the default path.
		boolean r = true;
		KeyEventHelper.handleKeyEvent(context, event);
		switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
							break;
			default:
							r = super.dispatchKeyEvent(event);
		}
		return r;
	}	
	
	
	/**
	 * Sends the unlock broadcast, plus the prepare broadcast when unlock-only is off and
	 * ScreenState.prepareEnabled is set, then stops the animation and frees the bitmaps.
	 */
	private void unlockDevice() {
		context.sendBroadcast(new Intent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK_INVISIBLELOCK"));
		if (!prefs.getBoolean("key_invisLockUnlockOnly", true) && (ScreenState.prepareEnabled)) {
			context.sendBroadcast(new Intent("com.solvirix.cyanx.lockscreen.ACTION_PREPARE"));
		}
		stopAnimation();
		recycleBitmaps();
	}
	
	/**
	 * Package-private so DelayedUnlockTask can call it; unlike unlockDevice it never sends the
	 * prepare broadcast.
	 */
	final void unlockInvisible() {
	context.sendBroadcast(new Intent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK_INVISIBLELOCK"));
	stopAnimation();
	recycleBitmaps();
	}
	
	/**
	 * Clearing animating makes the next run() return without re-posting; dropping the handler
	 * makes the next release create a new one.
	 */
	private void stopAnimation() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(this);
		}
		handler = null;
		animating = false;
	}

	/**
	 * Public entry point that returns the handle to rest and clears the animation and sequence
	 * state.
	 */
	public final void reset() {
		stopAnimation();
		path.reset();
		animStep = 0;
		resetState();
	}

	/**
	 * Drops the handler and frees the bitmaps; the view must not draw afterwards until
	 * reloadBitmaps runs again.
	 */
	public void destroy() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(this);
		}
		handler = null;
		recycleBitmaps();
	}
	
	private void initLabelPaint()
	{
		if (LockPositionStore.isReady) {
		Paint labelPaint = new Paint();
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setStyle(Style.FILL);
		labelPaint.setTextAlign(Align.CENTER);
		labelPaint.setColor(Color.WHITE);
		labelPaint.setTypeface(Typeface.DEFAULT);
    labelPaint.setTextSize(DisplayUtils.scaledSize(context, 18));		
		}
	}

	/**
	 * A reached point's label turns blue and bold, any other yellow and regular, both at 18 scaled
	 * units.
	 */
	private void applyLabelStyle(Paint p, boolean hitSelect) {
		p.setTextSize(DisplayUtils.scaledSize(context, 18));
		if (hitSelect) {
			p.setColor(Color.BLUE);
			p.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			p.setColor(Color.YELLOW);
			p.setTypeface(Typeface.DEFAULT);			
		}			
	}

	/**
	 * Static and effective only in setup mode; otherwise the paint keeps its defaults.
	 */
	private static void applyStrokeStyle(Paint p, float strokeWidth, int color) {
		if (LockPositionStore.isReady) {
		p.setAntiAlias(true);
		p.setStrokeWidth(strokeWidth);
		p.setColor(color);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		}
	}
	
	/**
	 * Styles the instruction text only in setup mode, using left alignment for the StaticLayout.
	 */
	private void applyTextStyle(TextPaint mTextPaint, int color) {
		if (LockPositionStore.isReady) {
		mTextPaint.setAntiAlias(true);
		mTextPaint.setStrokeWidth(2);
		mTextPaint.setColor(color);				
    mTextPaint.setTextSize(DisplayUtils.scaledSize(context, 18));
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setTypeface(Typeface.DEFAULT);
		mTextPaint.setTextAlign(Align.LEFT);
	  }
	}				
	
	@Override
	public void run() {
		// The loop ends, dropping the handler, as soon as the animation is stopped or CyanXService
		// is not running.
		if (!(animating &&CyanXService.isRunning())) {
			handler = null;
			return;
		}
		if (handler != null) {
			// Re-posts itself every 3 ms; each resulting onDraw advances animStep by one frame.
			handler.postDelayed(this,3);
		}
		postInvalidate();
		invalidate();
	}	
}
