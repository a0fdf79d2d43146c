/*
 * A custom View that draws a 3x4 keypad (1 to 9, then *, 0, #) from one scaled button bitmap and
 * collects the tapped keys in an EditText. onSizeChanged places the key centres as fractions of
 * the display size and loads the bitmap through setIcon. onTouchEvent hit-tests each touch against
 * a square around every centre and raises one touched flag. onDraw then rings that key and appends
 * its character once, as the write flag allows. A TextWatcher on the EditText compares the entry
 * with the "unlockPIN" preference when the lengths match, and the context is always cast to
 * CyanXLockScreen, so the host must be that activity.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.EditText;

import java.lang.ref.WeakReference;

public class PinScreen extends View {
	/**
	 * Default shared preferences, read for the stored PIN and for every colour and shadow setting
	 * on each draw.
	 */
	SharedPreferences settings;
	public PinScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx=context;
        metrics=ctx.getResources().getDisplayMetrics();
        settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Used only as a text buffer: keys are appended to it in onDraw, and its listener does the
        // PIN check.
        pwInput = new EditText(ctx);
		pwInput.setText("");
		pwInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every change, including the clears below, and checks only when the entry
				// is as long as the PIN. Example: with PIN "1234", the first three keys do nothing
				// and the fourth triggers the comparison. A cleared entry has length 0, so it
				// never matches a non-empty PIN and the check does not run again.
				String pin = settings.getString("unlockPIN", null);
				int pwL = pin.toString().length();
				int pwInputL = pwInput.getText().toString().length();				
				if (pwInputL == pwL) {
					if (pwInput.getText().toString().equalsIgnoreCase(pin)) {
						((CyanXLockScreen) ctx).prepareUNLOCK();
						isSUCCESS(true);
					}else{
						pwInput.setText("");
						isSUCCESS(false);						
					}
				}
			}
		});
		
		// Starts with no key flagged and write armed, so the first key press can append a
		// character.
		touchedFALSE();
	}

	private final String TAG = "PIN SCREEN";
	private Context ctx;
	EditText pwInput;
	DisplayMetrics metrics;
	/**
	 * One flag per key in reading order: 1 to 9 are the digits, 10 is '*', 11 is '0' and 12 is
	 * '#'. onDraw rings every flagged key.
	 */
	boolean touched_1;
	boolean touched_2;
	boolean touched_3;
	boolean touched_4;
	boolean touched_5;
	boolean touched_6;
	boolean touched_7;
	boolean touched_8;
	boolean touched_9;
	boolean touched_10;
	boolean touched_11;
	boolean touched_12;
	/**
	 * Button tint used by the bitmap filter and the inner circle; onDraw re-reads it from
	 * preferences at the start of every pass.
	 */
	int cButt;
	/**
	 * One-shot permit: touchedFALSE sets it, and onDraw clears it after appending one character,
	 * so a held key adds only one character until the flags are reset.
	 */
	boolean write;
	int mScreenWidth;
	int mScreenHeight;
	int mImageWidth;
	int mImageHeight;
	
	/**
	 * Pixel centres of the key grid, set in onSizeChanged and shared by hit-testing and drawing.
	 */
	int column1;
	int column2;
	int column3;
	int row1;
	int row2;
	int row3;
	int row4;
	
	/**
	 * Weak handle that the drawing code reads; bButtBitmap holds the strong reference that keeps
	 * the bitmap alive until recycleBitmaps drops it.
	 */
	private WeakReference<Bitmap> bButt;
	private Bitmap bButtBitmap;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {         
		float x = event.getX();
		float y = event.getY();
		// Half the bitmap height, so each key accepts a square as wide as the bitmap, centred on
		// the key. Example: on a 720x1280 portrait display the bitmap is 144 px, slope is 72, and
		// key 1 at (144,256) accepts x from 72 to 216 and y from 184 to 328.
		float slope = wSlope()*1;
		boolean column1_1;
		boolean column2_1;
		boolean column3_1;
		boolean column1_2;
		boolean column2_2;
		boolean column3_2;
		boolean column1_3;
		boolean column2_3;
		boolean column3_3;
		boolean column1_4;
		boolean column2_4;
		boolean column3_4;
		// Each key is tested on its own; the branches below take the first hit in key order, so
		// that key wins wherever squares overlap.
		if ((x >= column1-slope && x <= column1+slope) && (y >= row1-slope && y <= row1+slope)) {column1_1=true;} else {column1_1 = false;}
		if ((x >= column2-slope && x <= column2+slope) && (y >= row1-slope && y <= row1+slope)) {column2_1=true;} else {column2_1 = false;}
		if ((x >= column3-slope && x <= column3+slope) && (y >= row1-slope && y <= row1+slope)) {column3_1=true;} else {column3_1 = false;}
		if ((x >= column1-slope && x <= column1+slope) && (y >= row2-slope && y <= row2+slope)) {column1_2=true;} else {column1_2 = false;}
		if ((x >= column2-slope && x <= column2+slope) && (y >= row2-slope && y <= row2+slope)) {column2_2=true;} else {column2_2 = false;}
		if ((x >= column3-slope && x <= column3+slope) && (y >= row2-slope && y <= row2+slope)) {column3_2=true;} else {column3_2 = false;}
		if ((x >= column1-slope && x <= column1+slope) && (y >= row3-slope && y <= row3+slope)) {column1_3=true;} else {column1_3 = false;}
		if ((x >= column2-slope && x <= column2+slope) && (y >= row3-slope && y <= row3+slope)) {column2_3=true;} else {column2_3 = false;}
		if ((x >= column3-slope && x <= column3+slope) && (y >= row3-slope && y <= row3+slope)) {column3_3=true;} else {column3_3 = false;}
		if ((x >= column1-slope && x <= column1+slope) && (y >= row4-slope && y <= row4+slope)) {column1_4=true;} else {column1_4 = false;}
		if ((x >= column2-slope && x <= column2+slope) && (y >= row4-slope && y <= row4+slope)) {column2_4=true;} else {column2_4 = false;}
		if ((x >= column3-slope && x <= column3+slope) && (y >= row4-slope && y <= row4+slope)) {column3_4=true;} else {column3_4 = false;}
			
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				((CyanXLockScreen) ctx).showPinScreen(true);
				this.setVisibility(View.VISIBLE);
				this.setVisibility(View.VISIBLE);

				if(utils.DEBUG) {Log.e("ACTION_DOWN", " x: " + event.getX()); Log.e("ACTION_DOWN", " y: " + event.getY());}
				// A press only flags the key and requests a redraw; the character itself is
				// appended in onDraw, which the invalidate schedules. Returning true keeps the
				// rest of the gesture coming to this view.
				if(column1_1) {touched_1 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
				if(column2_1) {touched_2 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
				if(column3_1) {touched_3 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
				if(column1_2) {touched_4 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
				if(column2_2) {touched_5 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
				if(column3_2) {touched_6 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {	
				if(column1_3) {touched_7 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
				if(column2_3) {touched_8 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
				if(column3_3) {touched_9 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
				if(column1_4) {touched_10 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
				if(column2_4) {touched_11 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
				if(column3_4) {touched_12 = true; invalidate(); Vibe.vibrate(ctx); return true;} else {
					// A press outside every key starts the fade, clears the flags and returns
					// false, so this view receives no more events from that gesture.
					if(utils.DEBUG) {Log.v(TAG, "X = " + x + "Y = " + y);}
					fadeOUT();
					touchedFALSE();
					return false;
				}}}}}}}}}}}}
				
			// Sliding onto a key flags it as well, without clearing keys flagged earlier. Once
			// write has been used, the event returns false.
			case MotionEvent.ACTION_MOVE:			
				if(column1_1) {touched_1 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column2_1) {touched_2 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column3_1) {touched_3 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column1_2) {touched_4 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column2_2) {touched_5 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column3_2) {touched_6 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column1_3) {touched_7 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column2_3) {touched_8 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column3_3) {touched_9 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column1_4) {touched_10 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column2_4) {touched_11 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				if(column3_4) {touched_12 = true; invalidate(); if (write) {Vibe.vibrate(ctx); return true;} else {return false;}}
				// Leaving every key clears the flags and re-arms write, so one drag can enter
				// several keys. Example: press 1 and "1" is appended; slide into a gap and write
				// is re-armed; slide onto 2 and "2" is appended.
				touchedFALSE();
				invalidate();
				if(utils.DEBUG) {Log.e("ACTION_MOVE"," x: " + x); Log.e("ACTION_MOVE"," y: " + y);}
				return true;
				
			// Lifting the finger schedules the delayed fade and re-arms write for the next press.
			case MotionEvent.ACTION_UP:
				fadeOUT();
				touchedFALSE();
				return true;
				
			case MotionEvent.ACTION_CANCEL:
				fadeOUT();
				touchedFALSE();
				return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		try {
			// setIcon decodes and scales a fresh bitmap on every pass, replacing bButt before
			// anything is drawn.
			metrics=getResources().getDisplayMetrics();
			setIcon(ctx);
			cButt = settings.getInt("display_pin_button_color", Color.LTGRAY);
			int cDig = settings.getInt("display_pin_digits_color", Color.LTGRAY);			
			int cShad = settings.getInt("display_shadow_layer_color", Color.BLACK);
			int sShad = settings.getInt("key_text_shadow_size", 0);

			
			Paint paintD = new Paint ();		
			paintD.setAntiAlias (true);		
			paintD.setColor (cDig);
			paintD.setStyle (Paint.Style.STROKE);
			paintD.setStrokeWidth (25F);
			paintD.setAlpha(98);											
				// A recycled bitmap cannot be drawn, so it is decoded again here.
				if (bButt != null) {
					if (bButt.get().isRecycled()) {
						try {
							setIcon(getContext());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if(utils.DEBUG) {Log.e(TAG, "========================= bButt != null onDraw!!");}
				}
				
				// Only the first flagged key in this order is appended, because write is cleared
				// after one append. Example: with touched_1 and touched_2 both set, "1" is
				// appended and both are ringed. Each append fires the TextWatcher, which may
				// unlock or clear the entry while this draw is still running.
				if (touched_1) {canvas.drawCircle(column1, row1, wSlope(), paintD);
				if (write) {pwInput.append("1"); write = false; if(utils.DEBUG) {Log.e(TAG, "========================= 1");}}}
				if (touched_2) {canvas.drawCircle(column2, row1, wSlope(), paintD);
				if (write) {pwInput.append("2");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= 2");}}}
				if (touched_3) {canvas.drawCircle(column3, row1, wSlope(), paintD);
				if (write) {pwInput.append("3");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= 3");}}}
				if (touched_4) {canvas.drawCircle(column1, row2, wSlope(), paintD);
				if (write) {pwInput.append("4");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= 4");}}}
				if (touched_5) {canvas.drawCircle(column2, row2, wSlope(), paintD);
				if (write) {pwInput.append("5");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= 5");}}}
				if (touched_6) {canvas.drawCircle(column3, row2, wSlope(), paintD);
				if (write) {pwInput.append("6");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= 6");}}}
				if (touched_7) {canvas.drawCircle(column1, row3, wSlope(), paintD);
				if (write) {pwInput.append("7");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= 7");}}}
				if (touched_8) {canvas.drawCircle(column2, row3, wSlope(), paintD);
				if (write) {pwInput.append("8");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= 8");}}}
				if (touched_9) {canvas.drawCircle(column3, row3, wSlope(), paintD);
				if (write) {pwInput.append("9");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= 9");}}}
				if (touched_10) {canvas.drawCircle(column1, row4, wSlope(), paintD);
				if (write) {pwInput.append("*");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= *");}}}
				if (touched_11) {canvas.drawCircle(column2, row4, wSlope(), paintD);
				if (write) {pwInput.append("0");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= 0");}}}
				if (touched_12) {canvas.drawCircle(column3, row4, wSlope(), paintD);
				if (write) {pwInput.append("#");write = false; if(utils.DEBUG) {Log.e(TAG, "========================= #");}}}

			Paint pButt = new Paint();	
			pButt.setAntiAlias (true);
			pButt.setFilterBitmap(true);
			// Tints the button bitmap by multiplying its colour channels by cButt.
			ColorFilter filter = new LightingColorFilter(cButt, 1);
			pButt.setColorFilter(filter);
			
			Paint pButtInner = new Paint ();		
			pButtInner.setAntiAlias (true);		
			pButtInner.setColor (cButt);
			pButtInner.setStyle (Paint.Style.FILL);
			pButtInner.setStrokeWidth (25F);
			pButtInner.setAlpha(98);
			
			// Drawn as an outline, in the shadow colour, behind the filled digit. Its stroke width
			// comes from "key_text_shadow_size".
			Paint pOutTxt = new Paint ();
			pOutTxt.setAntiAlias(true);
			pOutTxt.setStyle (Paint.Style.STROKE);
			pOutTxt.setTextAlign (Paint.Align.CENTER);
			pOutTxt.setAlpha(75);
			pOutTxt.setColor(cShad);
			pOutTxt.setTypeface (Typeface.DEFAULT_BOLD);
			pOutTxt.setTextSize (32);
			pOutTxt.setStrokeWidth (sShad);
			
			Paint pTxt = new Paint ();
			pTxt.setAntiAlias (true);
			pTxt.setStyle (Paint.Style.FILL);
			pTxt.setTextAlign (Paint.Align.CENTER);
			pTxt.setColor(cDig);
			pTxt.setTypeface (Typeface.DEFAULT_BOLD);
			pTxt.setTextSize (32);
			
			// Offsets added to each row centre to lower the text baseline below the key centre;
			// only '*' uses the larger offset.
			int depI = 11;
			int depII = 18;
			if (bButt.get() != null) {
            	if (bButt != null) {
            		if (bButt.get().isRecycled()) {
            			try {
            				setIcon(getContext());
            			} catch (Exception e) {
            				e.printStackTrace();
            			}
            		}

            	// Each key is drawn as the bitmap with its top-left corner at the centre minus
            	// wSlope, which centres the square bitmap, then an inner filled circle a quarter
            	// of its width across, then the outline text and the fill text.
            	canvas.drawBitmap(bButt.get(), column1-wSlope(), row1-wSlope(), pButt);
            	canvas.drawCircle(column1, row1, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("1", column1, row1+depI, pOutTxt);
            	canvas.drawText("1", column1, row1+depI, pTxt);            	
            	canvas.drawBitmap(bButt.get(), column2-wSlope(), row1-wSlope(), pButt);
            	canvas.drawCircle(column2, row1, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("2", column2, row1+depI, pOutTxt);            	
            	canvas.drawText("2", column2, row1+depI, pTxt);
            	canvas.drawBitmap(bButt.get(), column3-wSlope(), row1-wSlope(), pButt);
            	canvas.drawCircle(column3, row1, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("3", column3, row1+depI, pOutTxt);
            	canvas.drawText("3", column3, row1+depI, pTxt);
            	canvas.drawBitmap(bButt.get(), column1-wSlope(), row2-wSlope(), pButt);
            	canvas.drawCircle(column1, row2, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("4", column1, row2+depI, pOutTxt);
            	canvas.drawText("4", column1, row2+depI, pTxt);
            	canvas.drawBitmap(bButt.get(), column2-wSlope(), row2-wSlope(), pButt);
            	canvas.drawCircle(column2, row2, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("5", column2, row2+depI, pOutTxt);
            	canvas.drawText("5", column2, row2+depI, pTxt);            	
            	canvas.drawBitmap(bButt.get(), column3-wSlope(), row2-wSlope(), pButt);
            	canvas.drawCircle(column3, row2, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("6", column3, row2+depI, pOutTxt);
            	canvas.drawText("6", column3, row2+depI, pTxt);
            	canvas.drawBitmap(bButt.get(), column1-wSlope(), row3-wSlope(), pButt);
            	canvas.drawCircle(column1, row3, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("7", column1, row3+depI, pOutTxt);
            	canvas.drawText("7", column1, row3+depI, pTxt);
            	canvas.drawBitmap(bButt.get(), column2-wSlope(), row3-wSlope(), pButt);
            	canvas.drawCircle(column2, row3, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("8", column2, row3+depI, pOutTxt);
            	canvas.drawText("8", column2, row3+depI, pTxt);
            	canvas.drawBitmap(bButt.get(), column3-wSlope(), row3-wSlope(), pButt);
            	canvas.drawCircle(column3, row3, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("9", column3, row3+depI, pOutTxt);
            	canvas.drawText("9", column3, row3+depI, pTxt);
            	canvas.drawBitmap(bButt.get(), column1-wSlope(), row4-wSlope(), pButt);
            	canvas.drawCircle(column1, row4, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("*", column1, row4+depII, pOutTxt);
            	canvas.drawText("*", column1, row4+depII, pTxt);
            	canvas.drawBitmap(bButt.get(), column2-wSlope(), row4-wSlope(), pButt);
            	canvas.drawCircle(column2, row4, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("0", column2, row4+depI, pOutTxt);
            	canvas.drawText("0", column2, row4+depI, pTxt);
            	canvas.drawBitmap(bButt.get(), column3-wSlope(), row4-wSlope(), pButt);
            	canvas.drawCircle(column3, row4, bButt.get().getWidth()/4, pButtInner);
            	canvas.drawText("#", column3, row4+depI, pOutTxt);
            	canvas.drawText("#", column3, row4+depI, pTxt);
            	}
    		}
			if(utils.DEBUG) {Log.e(TAG, "========================= onDraw");}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Layout uses the full display metrics, not the w and h passed in. The bitmap side is 20%
		// of the width in portrait and 15% of the height in landscape. On a square display neither
		// branch runs and the previous sizes are kept.
		metrics=getResources().getDisplayMetrics();
		mScreenWidth = metrics.widthPixels;
		mScreenHeight = metrics.heightPixels;
		if (mScreenWidth < mScreenHeight) {
			mImageWidth = (int) (mScreenWidth*0.20);
			mImageHeight = (int) (mScreenWidth*0.20);
		} 
		if (mScreenWidth > mScreenHeight) {
			mImageWidth = (int) (mScreenHeight*0.15);
			mImageHeight = (int) (mScreenHeight*0.15);
		}
		
		// Columns sit at 20%, 50% and 80% of the width and rows at 20%, 40%, 60% and 80% of the
		// height. Example: 720x1280 gives columns 144, 360 and 576 and rows 256, 512, 768 and
		// 1024.
		column1 = (int)(mScreenWidth*0.20);
		column2 = (int)(mScreenWidth*0.50);
		column3 = (int)(mScreenWidth*0.80);
		row1 = (int)(mScreenHeight*0.20);
		row2 = (int)(mScreenHeight*0.40);
		row3 = (int)(mScreenHeight*0.60);
		row4 = (int)(mScreenHeight*0.80);
		setIcon(ctx);
		wSlope();
		invalidate();

	}
	/**
	 * Decodes the button drawable in RGB_565 and scales it to mImageHeight by mImageWidth, which
	 * are always set equal, so the bitmap is square. It then stores a strong reference and a weak
	 * reference. On any exception the trace is printed and the previous bitmap stays in place.
	 */
	protected void setIcon(Context context) {
		try {			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = false;
			options.inJustDecodeBounds = false;
			options.inSampleSize = Math.max(options.outWidth / mImageWidth,	options.outHeight / mImageHeight);
			options.mCancel = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap decoded = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_lockscreen_handle_pressed, options);
			bButtBitmap = Bitmap.createScaledBitmap(decoded, mImageHeight, mImageWidth, true);
			bButt = new WeakReference<Bitmap>(bButtBitmap);
			wSlope();			
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}

	
	/**
	 * Half the bitmap height, or 0 once the weak reference has been cleared. It serves as the hit
	 * half-width, the ring radius and the offset that centres the bitmap.
	 */
	private int wSlope() {
		int bwidth = 0;
		if (bButt.get() != null) {
			bwidth = (bButt.get().getHeight()) / 2;
		}
		return bwidth;
	}
	
	/**
	 * Resets all key flags and re-arms write; it runs on construction, on release, on cancel, on a
	 * press outside the keys and on a move off the keys.
	 */
	private void touchedFALSE() {
		write = true;
		touched_1 = false;
		touched_2 = false;
		touched_3 = false;
		touched_4 = false;
		touched_5 = false;
		touched_6 = false;
		touched_7 = false;
		touched_8 = false;
		touched_9 = false;
		touched_10 = false;
		touched_11 = false;
		touched_12 = false;
	}
	/**
	 * On success, sets the tint to the digit colour and redraws. On failure, it vibrates long,
	 * tints red, clears the entry and suppresses drawing for 450 ms before drawing resumes. It
	 * returns its argument unchanged, and the shown callers ignore it.
	 */
	private boolean isSUCCESS(boolean state) {
		if (state) {
			cButt = settings.getInt("display_pin_digits_color", Color.LTGRAY);
			invalidate();
		}
		if (!state) {				
			
			Vibe.vibrateLong(ctx);
			cButt = Color.RED;
			pwInput.setText("");
			invalidate();
			
			this.setWillNotDraw(true);
			this.clearAnimation();
			android.os.Handler newHandler = new Handler();
			newHandler.postDelayed(new Runnable() {
				public void run() {
					PinScreen.this.setWillNotDraw(false);						
				}
			}, 450);
		}
		return state;
	}

	/**An animation to hide our pin screen */
	private void fadeOUT() {	   	
		// Fades from opaque to clear, starting 2.5 s after the call and lasting 350 ms.
		// startAnimation replaces any running fade, so each release restarts the delay.
		Animation feedback = new AlphaAnimation(1, 0);
		feedback.setInterpolator(new AccelerateInterpolator());
		feedback.setStartOffset(2500);
		feedback.setDuration(350);
		feedback.setFillAfter(true); // Tell it to persist after the animation ends					
		this.startAnimation(feedback); 		
		feedback.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {			}
			@Override
			public void onAnimationRepeat(Animation animation) {			}
			@Override
			public void onAnimationEnd(Animation animation) {			}	              
		});		
	}
	/**
	 * Recycles the bitmap and drops both references. It does nothing if bButt is already null, so
	 * a second call is harmless.
	 */
	public void recycleBitmaps() {
		if (bButt != null) {
			bButt.get().recycle();
			bButt = null;
			bButtBitmap = null;
		}
	}
	/**
	 * Not a View lifecycle callback, so the host must call it itself; bitmaps are released only
	 * while the activity is finishing.
	 */
	public void onStop() {
    	if(((CyanXLockScreen) ctx).isFinishing()){
    		recycleBitmaps();
    	}
    }
}
