package com.solvirix.cyanx.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

/**
 * Helper for starting system image crop intents and copying the temp icon file to permanent storage.
 */
public final class ImageCropHelper {

	/**
	 * Start the system image picker with crop intent.
	 *
	 * @param activity    the activity receiving the result
	 * @param context     the calling Context (for temp file path)
	 * @param requestCode the activity result request code
	 * @param size        crop output height in pixels
	 * @param density     crop output width in pixels
	 */
	public static void startImageCropIntent(Activity activity, Context context, int requestCode, int size, int density) {
		// The crop extras below take effect only in picker apps that read them.
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		// fixed output size and aspect ratio
		intent.putExtra("outputX", density);
		intent.putExtra("outputY", size);
		intent.putExtra("aspectX", density);
		intent.putExtra("aspectY", size);
		intent.putExtra("scale", true);
		intent.putExtra("noFaceDetection", true);
		// The result is written to the EXTRA_OUTPUT file instead of being returned in the intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		// Without usable external storage there is no temp file, and no crop is started.
		File tempFile = getTempIconFile(context);
		if (tempFile == null)
			return;
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		activity.startActivityForResult(intent, requestCode);
	}

	/** Get or create the temporary icon file for crop output. */
	private static File getTempIconFile(Context context) {
		File mTempFile = null;
		if (AccessChecker.canUseExternalStorage(context)) {
			// The same fixed path every time: <external root>/<package>/.images/temp_icon.png.
			File mBaseDir = new File(Environment.getExternalStorageDirectory() + java.io.File.separator + context.getPackageName() + java.io.File.separator + ".images");
			mBaseDir.mkdirs();
			mTempFile = new File(mBaseDir, "temp_icon.png");
		}
		return mTempFile;
	}

	/**
	 * Copy the temp icon file to a permanent location in the app's files directory.
	 *
	 * @param context  application context
	 * @param fileName destination filename (e.g. "cust_icon_1.png")
	 */
	public static void copyTempIconTo(Context context, String fileName) {
		try {
			// Reads the same temp path the crop wrote to, so call this only after the crop result
			// arrives. A null file is caught, and nothing is copied.
			File src = getTempIconFile(context);
			// Overwrites any existing file of that name.
			File dst = new File(context.getFilesDir(), fileName);
			FileChannel srcChannel = new FileInputStream(src).getChannel();
			FileChannel dstChannel = new FileOutputStream(dst).getChannel();
			try {
				srcChannel.transferTo(0, srcChannel.size(), dstChannel);
			}
			finally {
				if (srcChannel != null) { srcChannel.close(); }
				if (dstChannel != null) { dstChannel.close(); }
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
