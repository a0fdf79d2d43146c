package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.solvirix.cyanx.utils.DisplayUtils;

import java.lang.ref.WeakReference;

/**
 * Draws the saved app name and message as one wrapped text block. Colour, size, shadow, font and
 * position all come from default shared preferences (NotifyPrefs' rows), read on every draw.
 */
public class NotifyView extends View {

	public static final String SHOW_NV = "com.solvirix.cyanx.lockscreen.ACTION_SHOW_NV";
	public static final String CLEAR_NV = "com.solvirix.cyanx.lockscreen.ACTION_CLEAR_NV";
	private final String TAG="CYANX NOTIFY";
	private static final Layout.Alignment[] ALIGNMENTS = { Layout.Alignment.ALIGN_NORMAL,
			Layout.Alignment.ALIGN_CENTER, Layout.Alignment.ALIGN_OPPOSITE };
	SharedPreferences settings;
	Context ctx;
	Paint paint;
	DisplayMetrics metrics;
	private WeakReference<Bitmap> bButt;
    
	Drawable appIcon = null;
	 int mScreenWidth;
	 int mScreenHeight;
	/**
	 * Density is captured once, at construction. size() uses it, so a stored size of 14 at density
	 * 2.0 gives 14 * 2.0 + 0.5 = 28.5 px.
	 */
	float scale = getResources().getDisplayMetrics().density;
	
	public NotifyView(Context context ) {
		super(context);
        ctx = context;
        settings = PreferenceManager.getDefaultSharedPreferences(ctx);
        metrics = context.getResources().getDisplayMetrics();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		metrics = this.getResources().getDisplayMetrics();
 
     try{
        	TextPaint tp = new TextPaint(); 
        	tp.setAntiAlias(true);
        	  	tp.setColor(whatColor());
                tp.setStyle(Paint.Style.FILL);

                Typeface tf = setFont(ctx);
                tp.setTypeface(tf);
            	tp.setTextSize(size());
            	// One preference supplies the blur radius and both shadow offsets. A radius of 0
            	// removes the shadow layer.
            	tp.setShadowLayer(shadowSize(), shadowSize(), shadowSize(), shadowColor());  
            	
            	// save/restore keeps the translation from carrying over into later drawing on this
            	// canvas.
            	canvas.save();
            	// NotifyPrefs' position row (PositionPrefs, "key_notif") places the block: x from
            	// key_notifPos_X, aligned by key_notifPos (0 from the left, 1 centred, 2 from the
            	// right) as the lock screen's texts are; the y offset comes from pos().
            	int align = settings.getInt("key_notifPos", 1);
            	canvas.translate((int) DisplayUtils.toScreenX(Double.parseDouble(settings.getString("key_notifPos_X", "50")), mScreenWidth) - mScreenWidth * align / 2, pos());
            	// The wrap width is mScreenWidth, which is assigned only in onSizeChanged.
            	StaticLayout sl = new StaticLayout(appName() + " " + what(), tp, mScreenWidth,
            	                             ALIGNMENTS[align], 1.0F, 0.2F, true);
            	sl.draw(canvas);
            	canvas.restore();
     } catch (Exception e) { 
    		 e.printStackTrace();
     }
     if (utils.DEBUG) Log.i(TAG, "========================= onDraw ");

	}  

   	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    			metrics = this.getResources().getDisplayMetrics();
    	        // These are the full display dimensions, not the w and h passed in for this view.
    	        mScreenWidth = metrics.widthPixels;
    	        mScreenHeight = metrics.heightPixels;
               
        		screenHeight();
               	screenWidth();
               	
                invalidate();
    }
     
   	 private String appName() {
         	String app=null;
         	String appN="";
         	 app = settings.getString("name", null);
         	 
         	 // Returns "" when the name-and-message preference is off, when no name is stored, or
         	 // when the name is "unknown".
         	 if (isNameAndMessage()) {
         		 if (app != null && !app.equals("unknown")) appN = app;
         			 return appN;
         	 } else {
         		return "";
         	 }
         }

   	 private String what() {

    	 String orig;
         	 orig = settings.getString("what", null);
         	 if (orig == null) orig =" ";

             // Square brackets become spaces. A missing message becomes a single space.
             String tmpString2 = orig.replace('[', ' ').replace(']', ' ');
             if (tmpString2 == null) tmpString2 = "";
             return tmpString2;

         }
    	 
    	 private int whatColor() {
           return settings.getInt("key_notifColor",Color.WHITE);	        
         }

   	 private int notifSize() {
         return settings.getInt("key_notifSize",12);
         }
         
         private float size() {
         	return (notifSize() * scale + 0.5f);
         }
         
         private int shadowColor() {
            return settings.getInt("display_shadow_layer_color", Color.BLACK);
         }
         
         private int shadowSize() {
           return settings.getInt("key_text_shadow_size", 0);
         }
         
     	 private boolean isNameAndMessage() {
     		 return settings.getBoolean("key_notifAppMsg", false);
     	 } 
   
       	private void font(Paint p, Typeface tf) {
   		if (p != null) p.setTypeface(tf);
   		}

   	   // key_notifPos_Y: PositionPrefs' percentage of the screen height.
   	   private int pos() {
	  	return (int) DisplayUtils.toScreenY(Double.parseDouble(settings.getString("key_notifPos_Y", "10")), screenHeight());
	   }

	private int screenHeight() {
		metrics = this.getResources().getDisplayMetrics();
	    return metrics.heightPixels;
	  }
	  
	private int screenWidth() {
			metrics = this.getResources().getDisplayMetrics();
		    return metrics.widthPixels;
		  }
   	
        private Typeface setFont(Context ctx) {
       	 String name=null; 
            // Values "1" to "11" choose a bundled font name, "b" the font picked in TxtPrefs. Any
            // other value leaves the name null for Typefaces.get.
            String userFont = settings.getString("key_custom_font", "1");
      
            try {
	            if (userFont.equals("1")){
	                name="Bonzai";
	            } else if(userFont.equals("2")){
	                name="Broadway";
	            }  else if(userFont.equals("3")){
	                name="Bauhaus";
	            }  else if(userFont.equals("4")){
	                name="Demonized";
	            } else if(userFont.equals("5")){
	                name="Harrington";
	            } else if(userFont.equals("6")){
	                name="Roboto-Bold";
	            } else if(userFont.equals("7")){
	                name="Russel_Square";
	            }  else if(userFont.equals("8")){
	                name="Segoe";
	            } else if(userFont.equals("9")){
	                name="Firecat";
	            } else if(userFont.equals("10")){
	            	 name="MadisonSquare";
	            } else if(userFont.equals("11")){
	            	 name="TrueCrimes";
	            } else if(userFont.equals("b")){
	            	 return Typefaces.picked(settings);
	            }
            } catch (Exception e) {
           	 e.printStackTrace();
            }
           return Typefaces.get(ctx, name);
       }
       
	private int bWidth() {
		// bWidth and bHeight are half of the scaled icon's size. They need setIcon to have
		// succeeded and the weakly held bitmap to still be reachable.
		return bButt.get().getWidth() / 2;
	}

	private int bHeight() {
		return bButt.get().getHeight() / 2;
	}
     
  /**
   * Loads the launcher icon of the package named in the saved shortcut intent. A missing
   * preference, a missing component, or a non-bitmap icon is caught and printed, and appIcon and
   * bButt keep their earlier values.
   */
  protected void setIcon(Context context){
 	  try {

	        String customShorcut = settings.getString("custom_shortcut_intent_sms",null);
	        String packageName = Intent.parseUri(customShorcut, 0).getComponent().getPackageName();
            PackageManager packageManager = ctx.getPackageManager();
            appIcon = packageManager.getApplicationIcon(packageName);
            bButt = new WeakReference<Bitmap>(((BitmapDrawable)appIcon).getBitmap());
			int bW = bButt.get().getWidth() / 2;
			int bH = bButt.get().getHeight() / 2;
			// Keeps a half-size copy, for example 96x96 becomes 48x48. Only the weak reference
			// holds it.
			bButt= new WeakReference<Bitmap>( Bitmap.createScaledBitmap(bButt.get(), bW, bH, true) );
	  } catch (Exception e) {
      e.printStackTrace();
		}	
     	return;
   }
}
