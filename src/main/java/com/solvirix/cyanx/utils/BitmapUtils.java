/*
 * Builds the bitmaps a lockscreen draws: resource icons, files from the app's files directory, a
 * dial ring with dot markers, a circular avatar and plain or grayscale app icons. Each is scaled
 * to sizes derived from the "key_desityDpi" preference read through PrefsHelper, with 72 as the
 * default. Shortcut icons flow from getShortcutIconN through resolveShortcutIcon, which reads a
 * mode preference and picks the resource, app-icon or file route; isEmptyAndReset may rewrite that
 * preference. Many public methods catch every exception, print it and return null, so callers must
 * handle null; toBitmap, getBitmapFromWeakDrawable and decodeSampledFile let exceptions reach the
 * caller.
 */
package com.solvirix.cyanx.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

/** Bitmap loading, scaling, effects, and shared image-loading helpers. */
public final class BitmapUtils {

	// == DPI-derived icon sizes ==
	/** Large icon: 2*density minus density/5 */
	private static int getLargeIconSize() {
		// With the default 72 this gives 72*2 - 72/5 = 144 - 14 = 130 pixels, because the integer
		// division drops the fraction.
		return (PrefsHelper.getInt2("key_desityDpi", 72) * 2) - (PrefsHelper.getInt2("key_desityDpi", 72) / 5);
	}
	/** Medium icon: density plus density/5 */
	private static int getMediumIconSize() {
		// With the default 72 this gives 72 + 72/5 = 72 + 14 = 86 pixels.
		return PrefsHelper.getInt2("key_desityDpi", 72) + (PrefsHelper.getInt2("key_desityDpi", 72) / 5);
	}

	/**
	 * Create canonical BitmapFactory.Options for decoding.
	 * Shared across all resource-based decode operations.
	 */
	public static BitmapFactory.Options createDecodeOptions() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inSampleSize = Math.max((options.outWidth / 1), (options.outHeight / 1));
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inJustDecodeBounds = false;
		// ARGB_8888 keeps a full alpha channel, which the masking and blur drawing in this class
		// depend on.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		return options;
	}

	/** Load and scale a resource bitmap to the large icon size. */
	public static Bitmap loadLargeResourceBitmap(int resource, Context context) {
		try {
			BitmapFactory.Options options = createDecodeOptions(); 
			Bitmap _bitmap = BitmapFactory.decodeResource(context.getResources(), resource, options);
			// Both sides get the same value, so a non-square resource is stretched to a square and
			// its aspect ratio is lost.
			Bitmap mBitmap = Bitmap.createScaledBitmap(_bitmap, getLargeIconSize(), getLargeIconSize(), true);
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Load and scale a resource bitmap to the medium icon size. */
	public static Bitmap loadMediumResourceBitmap(int resource, Context context) {
		try {
			BitmapFactory.Options options = createDecodeOptions(); 
			Bitmap _bitmap = BitmapFactory.decodeResource(context.getResources(), resource, options);
			Bitmap mBitmap = Bitmap.createScaledBitmap(_bitmap, getMediumIconSize(), getMediumIconSize(), true);
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Load and scale the action dot indicator bitmap based on current screen density. */
	public static Bitmap loadDotBitmap(Context context) {
		try {
			int _size = 0;
			BitmapFactory.Options options = createDecodeOptions(); 
			Bitmap _bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.im_action_dot, options);
			// Only these four density names give a size; any other name leaves _size at 0,
			// createScaledBitmap rejects a zero width, and the caught exception makes the method
			// return null.
			if (AppState.getDensityName(context).equals("xhdpi")) { _size = 16; }
			else if (AppState.getDensityName(context).equals("hdpi")) { _size = 12; }
			else if (AppState.getDensityName(context).equals("mdpi")) { _size = 8; }
			else if (AppState.getDensityName(context).equals("ldpi")) { _size = 4; }
			Bitmap mBitmap = Bitmap.createScaledBitmap(_bitmap, _size, _size, true);
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Load a resource bitmap scaled to the display DPI dimensions. */
	public static Bitmap loadDensityResourceBitmap(int resource, Context context) {
		try {
			BitmapFactory.Options options = createDecodeOptions(); 
			Bitmap _bitmap = BitmapFactory.decodeResource(context.getResources(), resource, options);
			Bitmap mBitmap = Bitmap.createScaledBitmap(_bitmap, PrefsHelper.getInt2("key_desityDpi", 72), PrefsHelper.getInt2("key_desityDpi", 72), true);
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Apply a blurred outer glow/shadow effect to a bitmap. */
	public static Bitmap applyOuterBlur(Bitmap original, int radius) {
		Bitmap alphaBitmap = null;
		Canvas canvas = null;
		BlurMaskFilter blurMaskFilter = null;
		Paint paint = null;
		Bitmap mBitmap = original;
		try {
			// The copy is mutable so the Canvas below can draw onto it; if copying fails, the
			// catch returns the untouched original.
			mBitmap = original.copy(Bitmap.Config.ARGB_8888, true);
			// extractAlpha yields only the shape's alpha, so the blur follows the visible outline
			// rather than the whole rectangle.
			alphaBitmap = mBitmap.extractAlpha();
			// OUTER draws the blur only outside the shape, so the original pixels stay visible and
			// a black halo appears around them, clipped to the bitmap's own bounds.
			blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);
			paint = new Paint();
			paint.setMaskFilter(blurMaskFilter);
			paint.setColor(Color.BLACK);
			canvas = new Canvas(mBitmap);
			canvas.drawBitmap(alphaBitmap, 0.0f, 0.0f, paint); 
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return mBitmap;
	}

	/** Create the circular dial background bitmap with dot indicators. */
	public static Bitmap makeCircleDialBitmap(Context context) {
		try {
			int _ringWidth = 1;
			int _blurSize = 5;
			// The dial is a square whose side is the stored density value; at 72 it is 72 by 72
			// pixels.
			Bitmap mBitmap = Bitmap.createBitmap(PrefsHelper.getInt2("key_desityDpi", 72), PrefsHelper.getInt2("key_desityDpi", 72), Bitmap.Config.ARGB_8888);
			Canvas mCanvas = new Canvas(mBitmap);
			float x = mBitmap.getWidth() / 2;
			float y = mBitmap.getHeight() / 2;
			// x is a float, so x / 8 is not truncated: at 72, x = 36 and radius = 36 - 4.5 = 31.5,
			// leaving a margin for the glow and the dots.
			float radius = x - x / 8;
			// If the dot cannot be loaded this is null, the first getWidth call below throws, and
			// the catch makes the whole dial null.
			Bitmap dotIcon = loadDotBitmap(context);
			Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
			ringPaint.setStyle(Paint.Style.STROKE);
			ringPaint.setStrokeWidth(_ringWidth);
			// The alpha byte 0x77 makes the one-pixel ring semi-transparent white.
			ringPaint.setColor(Color.parseColor("#77FFFFFF"));
			Paint blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
			blurPaint.setMaskFilter(new BlurMaskFilter(_blurSize, BlurMaskFilter.Blur.OUTER));
			blurPaint.setColor(Color.WHITE);
			// dot positions on the ring, by angle in degrees
			float cux = DisplayUtils.getCircleX(0, (int) x, (int) radius);
			float cuy = DisplayUtils.getCircleY(0, (int) y, (int) radius);
			float clx = DisplayUtils.getCircleX(270, (int) x, (int) radius);
			float cly = DisplayUtils.getCircleY(270, (int) y, (int) radius);
			float cmx = DisplayUtils.getCircleX(225, (int) x, (int) radius);
			float cmy = DisplayUtils.getCircleY(225, (int) y, (int) radius);
			float cnx = DisplayUtils.getCircleX(315, (int) x, (int) radius);
			float cny = DisplayUtils.getCircleY(315, (int) y, (int) radius);
			float cpx = DisplayUtils.getCircleX(180, (int) x, (int) radius);
			float cpy = DisplayUtils.getCircleY(180, (int) y, (int) radius);
			float cqx = DisplayUtils.getCircleX(45, (int) x, (int) radius);
			float cqy = DisplayUtils.getCircleY(45, (int) y, (int) radius);
			float crx = DisplayUtils.getCircleX(135, (int) x, (int) radius);
			float cry = DisplayUtils.getCircleY(135, (int) y, (int) radius);
			float csx = DisplayUtils.getCircleX(90, (int) x, (int) radius);
			float csy = DisplayUtils.getCircleY(90, (int) y, (int) radius);
			// The blurred circle is drawn first so the sharp ring sits on top of its glow.
			mCanvas.drawCircle(x, y, radius, blurPaint);
			mCanvas.drawCircle(x, y, radius, ringPaint);
			// Each dot is offset by half its size so it is centred on the ring point; the dot at
			// angle 0 is always drawn, the others only when their shortcut is enabled.
			mCanvas.drawBitmap(dotIcon, cux - dotIcon.getWidth() / 2 , cuy - dotIcon.getHeight() / 2, null);
			// Shortcuts map to angles as 1 at 180, 2 at 270, 3 at 225, 4 at 315, 5 at 45, 6 at 90
			// and 7 at 135 degrees.
			if (PrefsHelper.isShortcut1Enabled()) { mCanvas.drawBitmap(dotIcon, cpx - dotIcon.getWidth() / 2 , cpy - dotIcon.getHeight() / 2, null); }
			if (PrefsHelper.isShortcut2Enabled()) { mCanvas.drawBitmap(dotIcon, clx - dotIcon.getWidth() / 2 , cly - dotIcon.getHeight() / 2, null); }
			if (PrefsHelper.isShortcut3Enabled()) { mCanvas.drawBitmap(dotIcon, cmx - dotIcon.getWidth() / 2 , cmy - dotIcon.getHeight() / 2, null); }
			if (PrefsHelper.isShortcut4Enabled()) { mCanvas.drawBitmap(dotIcon, cnx - dotIcon.getWidth() / 2 , cny - dotIcon.getHeight() / 2, null); }
			if (PrefsHelper.isShortcut5Enabled()) { mCanvas.drawBitmap(dotIcon, cqx - dotIcon.getWidth() / 2 , cqy - dotIcon.getHeight() / 2, null); }
			if (PrefsHelper.isShortcut6Enabled()) { mCanvas.drawBitmap(dotIcon, csx - dotIcon.getWidth() / 2 , csy - dotIcon.getHeight() / 2, null); }
			if (PrefsHelper.isShortcut7Enabled()) { mCanvas.drawBitmap(dotIcon, crx - dotIcon.getWidth() / 2 , cry - dotIcon.getHeight() / 2, null); }
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Draw a rounded avatar with a circular radial-gradient mask.
	 * Takes a source bitmap and returns a circular-masked version.
	 */
	public static Bitmap makeRoundedAvatar(Bitmap source) {
		// The avatar is always a square of the stored density size, whatever the size of source.
		Bitmap mBitmap = Bitmap.createBitmap(PrefsHelper.getInt2("key_desityDpi", 72), PrefsHelper.getInt2("key_desityDpi", 72), Bitmap.Config.ARGB_8888);
		Rect defBounds = null;
		RectF defRoundRectF = null;
		Canvas mCanvas = null;
		Paint mPaint = null;
		RadialGradient lg = null;
		Paint mPaint2 = null;
		try {
			mCanvas = new Canvas(mBitmap);
			mPaint = new Paint();
			// The mask is inset one pixel on each side; at 72 it spans 1 to 71.
			defBounds = new Rect(1, 1, PrefsHelper.getInt2("key_desityDpi", 72) - 1, PrefsHelper.getInt2("key_desityDpi", 72) - 1);
			defRoundRectF = new RectF(defBounds);
			mPaint.setAntiAlias(true);
			mPaint.setFilterBitmap(true);
			mCanvas.drawARGB(0, 0, 0, 0);
			mPaint.setColor(0xFF424242);
			// This opaque gray shape acts as the mask: the SRC_IN draw below keeps source pixels
			// only where this shape has alpha.
			mCanvas.drawRoundRect(defRoundRectF, 100, 100, mPaint);
			// The gradient runs from transparent at the centre to the black_transp colour at
			// radius size/2 + 10, which is 46 at 72.
			lg = new RadialGradient((PrefsHelper.getInt2("key_desityDpi", 72) / 2), (PrefsHelper.getInt2("key_desityDpi", 72) / 2), (PrefsHelper.getInt2("key_desityDpi", 72) / 2 + 10),  Color.TRANSPARENT, CyanXApp.instance.getResources().getColor(R.color.black_transp), Shader.TileMode.CLAMP);
			mPaint2 = new Paint();
			mPaint2.setShader(lg);
			// DST_OUT erases destination alpha in proportion to the gradient's alpha, so the
			// centre stays intact and the avatar fades toward its edge.
			mPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			mPaint2.setAntiAlias(true);
			mPaint2.setFilterBitmap(true);
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			if (source != null && !source.isRecycled()) {
				// Source and destination rectangles are the same, so the source is not scaled:
				// only its pixels from 1 to size-1 are copied, and a larger picture is cropped to
				// its top-left part.
				mCanvas.drawBitmap(source, defBounds, defBounds, mPaint);
			}
			// The fade circle has radius size/2 - 3, 33 at 72, so pixels outside it keep the plain
			// mask edge.
			mCanvas.drawCircle((PrefsHelper.getInt2("key_desityDpi", 72) / 2), (PrefsHelper.getInt2("key_desityDpi", 72) / 2), (PrefsHelper.getInt2("key_desityDpi", 72) / 2) - 3, mPaint2);
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The bitmap of an app icon. An icon that is not a BitmapDrawable, such as an adaptive icon, is
	 * drawn at the given size.
	 */
	public static Bitmap toBitmap(Drawable icon, int width, int height) {
		if (icon instanceof BitmapDrawable) {
			// A BitmapDrawable returns its own bitmap at its native size; width and height apply
			// only to the drawn path below.
			return ((BitmapDrawable) icon).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, width, height);
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Get the bitmap of a weakly referenced BitmapDrawable. */
	public static Bitmap getBitmapFromWeakDrawable(WeakReference<Drawable> weakDrawable) {
		// The reference must still hold a BitmapDrawable: a cleared reference or another drawable
		// type throws, and nothing here catches it.
		BitmapDrawable mDrawable = ((BitmapDrawable) weakDrawable.get());
		Bitmap bitmap = mDrawable.getBitmap();
		SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(bitmap);
		return mBitmapReference.get() != null ? mBitmapReference.get() : null;
	}

	/** Decode a sampled bitmap from a file path. */
	public static Bitmap decodeSampledFile(String filePath, int sampleSize) {
		Bitmap mBitmap = null;
		Bitmap outBitmap = null;
		SoftReference<Bitmap> mBitmapReference = null;
		BitmapFactory.Options mOptions = null;
		mOptions = new BitmapFactory.Options();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A mutable decode lets the copy below keep mutability, because copy is asked for a
			// mutable result only when the decoded bitmap is mutable.
			mOptions.inMutable = true;
		}
		mOptions.inScaled = false;
		mOptions.inDither = false;
		mOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		mOptions.inPurgeable = true;
		mOptions.inInputShareable = true;
		mOptions.inTempStorage = new byte[8192];
		// The decoder samples by this factor, so 2 gives about half the width and half the height,
		// and 1 gives the full image.
		mOptions.inSampleSize = sampleSize;
		// The path must decode: if decodeFile returns null, the copy call throws
		// NullPointerException to the caller.
		mBitmap = BitmapFactory.decodeFile(filePath, mOptions);
		outBitmap = mBitmap.copy(mBitmap.getConfig(), mBitmap.isMutable() ? true : false);
		mBitmapReference = new SoftReference<Bitmap>(outBitmap);
		if (mBitmapReference.get() != null) {
			DebugLog.log("ImageCreator", "mBitmapReference.get() != null ");
			// Once the copy exists the decoded bitmap is recycled, so only the copy is returned
			// and the caller owns it.
			if (mBitmap != null && mBitmap != outBitmap) {
				mBitmap.recycle();
				DebugLog.log("ImageCreator", "mBitmap.recycle()");
			}
			outBitmap = mBitmapReference.get();
		}
		else {
			DebugLog.log("ImageCreator", "mBitmapReference.get() == null ");
			outBitmap = null;
		}
		return outBitmap;
	}

	/** Load a bitmap from a file in the app's files directory. */
	public static Bitmap loadFileBitmap(Context context, String filename) {
		// Files are read from the app's files directory at full size; resolveShortcutIcon passes
		// the cust_icon_N.png names.
		return decodeSampledFile(context.getFilesDir().toString() + File.separator + filename, 1);
	}

	// == Shared resolution logic for all 7 shortcut icons ==
	/**
	 * Check the stored URI; if it is empty, reset the image preference to the default sentinel.
	 * @return true if the URI is non-empty
	 */
	private static boolean isEmptyAndReset(String value, String imgPrefKey) {
		// An empty or null URI also rewrites the mode to "cyanx_def", so the next resolve loads
		// the default resource instead of retrying the app icon.
		if (value == null || value.equals("")) {
			PrefsHelper.setString(imgPrefKey, "cyanx_def");
			return false;
		}
		return true;
	}

	/**
	 * Resolve a shortcut icon bitmap from the preference mode value.
	 * Handles the modes: default resource, custom app icon, grayscale app icon, gallery file.
	 */
	private static Bitmap resolveShortcutIcon(Context context, String imgPrefKey, String uriPrefKey, Bitmap src, int defaultResId, String customFileName) {
		try {
			// An unset mode reads as "", which matches no branch, so src is returned unchanged.
			String val = PrefsHelper.getString2(imgPrefKey, "");
			Bitmap mBitmap = src;
			// Modes: "cyanx_def" loads the resource, "cust_app_ic" the app icon, "cust_app_ic_col"
			// a grayscale app icon, and "pick_gal" the saved file. Any other value returns src.
			if (val.equals("cyanx_def")) {
				BitmapFactory.Options options = BitmapUtils.createDecodeOptions(); 
				Bitmap _bitmap = BitmapFactory.decodeResource(context.getResources(), defaultResId, options);
				// Shortcuts 5 to 7 pass 0 as defaultResId, so in this mode nothing is decoded,
				// createScaledBitmap gets null, and the catch returns null.
				mBitmap = Bitmap.createScaledBitmap(_bitmap, PrefsHelper.getInt2("key_desityDpi", 72), PrefsHelper.getInt2("key_desityDpi", 72), true);
			}
			else if (val.equals("cust_app_ic")) {
				String mUri = PrefsHelper.getString2(uriPrefKey, "");
				// With an empty URI the mode preference is reset and mBitmap stays src for this
				// call.
				if (isEmptyAndReset(mUri, imgPrefKey)) {
					// A bad URI, an Intent with no component or an uninstalled package throws here
					// or below, and the catch turns it into null.
					Intent i = Intent.parseUri(mUri, 0);
					String pkgName = i.getComponent().getPackageName();
					PackageManager manager = context.getPackageManager();
					Drawable mDrawable = manager.getApplicationIcon(pkgName);
					SoftReference<Drawable> mDrawableReference = new SoftReference<Drawable>(mDrawable);
					// toBitmap draws adaptive and other non-bitmap icons at the density size; a
					// BitmapDrawable comes back at its own size and is scaled on the next line.
					Bitmap appIcon = toBitmap(mDrawableReference.get(), PrefsHelper.getInt2("key_desityDpi", 72), PrefsHelper.getInt2("key_desityDpi", 72));
					mBitmap = Bitmap.createScaledBitmap(appIcon, PrefsHelper.getInt2("key_desityDpi", 72), PrefsHelper.getInt2("key_desityDpi", 72), true);
				}
			}
			else if (val.equals("cust_app_ic_col")) {
				String mUri = PrefsHelper.getString2(uriPrefKey, "");
				if (isEmptyAndReset(mUri, imgPrefKey)) {
					Intent i = Intent.parseUri(mUri, 0);
					String pkgName = i.getComponent().getPackageName();
					PackageManager manager = context.getPackageManager();
					Drawable mDrawable = manager.getApplicationIcon(pkgName);
					SoftReference<Drawable> mDrawableReference = new SoftReference<Drawable>(mDrawable);
					Bitmap appIcon = toBitmap(mDrawableReference.get(), PrefsHelper.getInt2("key_desityDpi", 72), PrefsHelper.getInt2("key_desityDpi", 72));
					Bitmap bmpGrayscale = Bitmap.createBitmap(appIcon.getWidth(), appIcon.getHeight(), Bitmap.Config.ARGB_8888);
					WeakReference<Bitmap> weakReference = new WeakReference<Bitmap>(bmpGrayscale);
					Canvas c = new Canvas(weakReference.get());
					Paint paint = new Paint();
					ColorMatrix cm = new ColorMatrix();
					// Saturation 0 maps every colour to its grey luminance while keeping alpha,
					// giving the grayscale icon.
					cm.setSaturation(0);
					ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
					paint.setColorFilter(f);
					c.drawBitmap(appIcon, 0, 0, paint); // b&W icons
					mBitmap = Bitmap.createScaledBitmap((weakReference.get() != null ? weakReference.get() : null), PrefsHelper.getInt2("key_desityDpi", 72), PrefsHelper.getInt2("key_desityDpi", 72), true);
				}
			}
			else if (val.equals("pick_gal")) {
				// A missing or undecodable cust_icon file makes decodeSampledFile throw, which
				// ends here in the catch and a null result.
				mBitmap = Bitmap.createScaledBitmap(makeRoundedAvatar(BitmapUtils.loadFileBitmap(context, customFileName)), PrefsHelper.getInt2("key_desityDpi", 72), PrefsHelper.getInt2("key_desityDpi", 72), true);
			}
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// == Shortcut icons 1-7, resolved from their preference values ==
	public static Bitmap getShortcutIcon1(Bitmap src, int defaultResId, Context context) {
		try {
			// Shortcut N uses the keys key_shortImg_N and key_shortUri_N and the file
			// cust_icon_N.png; a null from the resolver is returned as null.
			Bitmap mBitmap = resolveShortcutIcon(context, "key_shortImg_1", "key_shortUri_1", src, defaultResId, "cust_icon_1.png");
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as shortcut 1 with the index 2 keys and file.
	 */
	public static Bitmap getShortcutIcon2(Bitmap src, int defaultResId, Context context) {
		try {
			Bitmap mBitmap = resolveShortcutIcon(context, "key_shortImg_2", "key_shortUri_2", src, defaultResId, "cust_icon_2.png");
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as shortcut 1 with the index 3 keys and file.
	 */
	public static Bitmap getShortcutIcon3(Bitmap src, int defaultResId, Context context) {
		try {
			Bitmap mBitmap = resolveShortcutIcon(context, "key_shortImg_3", "key_shortUri_3", src, defaultResId, "cust_icon_3.png");
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same as shortcut 1 with the index 4 keys and file.
	 */
	public static Bitmap getShortcutIcon4(Bitmap src, int defaultResId, Context context) {
		try {
			Bitmap mBitmap = resolveShortcutIcon(context, "key_shortImg_4", "key_shortUri_4", src, defaultResId, "cust_icon_4.png");
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * No default resource is taken, so 0 is passed and the "cyanx_def" mode yields null.
	 */
	public static Bitmap getShortcutIcon5(Bitmap src, Context context) {
		try {
			Bitmap mBitmap = resolveShortcutIcon(context, "key_shortImg_5", "key_shortUri_5", src, 0, "cust_icon_5.png");
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like shortcut 5, with the index 6 keys and file.
	 */
	public static Bitmap getShortcutIcon6(Bitmap src, Context context) {
		try {
			Bitmap mBitmap = resolveShortcutIcon(context, "key_shortImg_6", "key_shortUri_6", src, 0, "cust_icon_6.png");
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Like shortcut 5, with the index 7 keys and file.
	 */
	public static Bitmap getShortcutIcon7(Bitmap src, Context context) {
		try {
			Bitmap mBitmap = resolveShortcutIcon(context, "key_shortImg_7", "key_shortUri_7", src, 0, "cust_icon_7.png");
			SoftReference<Bitmap> mBitmapReference = new SoftReference<Bitmap>(mBitmap);
			return mBitmapReference.get() != null ? mBitmapReference.get() : null;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}	
}
