/*
 * Checks a remote text file for a newer beta build. If the user agrees, it downloads the package
 * to external storage, checks its signing certificates against this installed app and launches the
 * installer. onCreate checks connectivity and starts CheckAsync. CheckAsync compares the parsed
 * beta number with version_number from preferences, then either calls wannaDownload or shows "no
 * update" and closes itself. Confirming in wannaDownload creates public_beta and starts
 * DownloadFileAsync, whose onPostExecute installs only when the last published progress is "100".
 */
package com.solvirix.cyanx.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;

import com.actionbarsherlock.R;
import com.solvirix.cyanx.lockscreen.CyanXStatus;
import com.solvirix.cyanx.lockscreen.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class UpdateDialog extends AlertDialog {
	///////////////////////////////////public to change
	public String fileName = "CyanXLock.apk";
	public String fileURL = "http://updates.example/CyanXLockUpdate/CyanXLock.apk";
	public String txtURL = "http://updates.example/CyanXLockUpdate/update.txt";
	///////////////////////////////////EOF public
	public static final String LOG_TAG = "Downloading...";	
	/**
	 * Shared by both tasks: each creates the spinner in a posted runnable and closes it in its
	 * onPostExecute.
	 */
	ProgressDialog LoadingDialog = null;
	/**
	 * During a download this holds the latest published percentage as a string, which
	 * DownloadFileAsync.onPostExecute tests for "100".
	 */
	String titleProgress="";
	String status="";
	String message="";
	/**
	 * strUpdate is the read loop's variable and is null when reading ends; temp1 keeps the last
	 * line read, which update() parses.
	 */
	String strUpdate="";
	String temp1="";

	File rootDir;
	/**
	 * Field initializers run after the AlertDialog super constructor returns, so getContext() is
	 * already valid here.
	 */
	SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());

	public UpdateDialog(Context context){
		super(context, R.style.myIcsDlg);
		// Downloads go under the external storage root in a folder named after the package, with a
		// public_beta subfolder added later.
		rootDir = new File(Environment.getExternalStorageDirectory()+File.separator+context.getPackageName()+File.separator);

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setIcon(R.drawable.ic_menu_update);
		status = getContext().getString(R.string.txt_menu_update);
		message = "";
		updateSTATUS();
		setCancelable(true);
		// When offline, the dialog shows the no-internet status and closes itself after 1250 ms
		// without touching the network.
		if(CyanXStatus.getInstance(getContext()).isOnline(getContext())){
			new CheckAsync().execute();
		}else{
			status = getContext().getString(R.string.txt_no_internet);
			message = "Try again, when online...";
			updateSTATUS();
			closeDIALOG();
		}
		super.onCreate(savedInstanceState);
	}

	private void updateSTATUS(){
		setTitle(status);
		setMessage(message);
	}

	private void closeDIALOG(){
		// The callers run on the main thread, so the Handler posts dismiss back to it; the 1250 ms
		// delay leaves the final status readable.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		}, 1250);


	}


	// parses the beta number from the last line of the update file, 0 if none
	private int update(){
		int upd = 0;
		// For a last line of "beta12", replace strips "beta" and leaves "12", so upd is 12. A line
		// without "beta" gives 0, which is treated as no update.
		if (temp1.contains("beta")){
			String tmpString1 = temp1.replace("beta", "");
			upd = Integer.valueOf(tmpString1);
			if(utils.DEBUG){
				System.out.println("========================= Result Name: "+temp1);
				System.out.println("========================= Result Number: "+ Integer.valueOf(tmpString1));
			}
		}else{
			upd = 0;
		}
		return upd;
	}

	private void wannaDownload(){
		// The main dialog shows the prompt; message is then reused as the text of the separate
		// bottom-aligned confirmation dialog built below.
		status = "Public Beta...";
		message = "Want to test this beta update?";
		updateSTATUS();
		message = "Download and install...";


		final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setMessage(message).setCancelable(false)
		.setPositiveButton(getContext().getResources().getText(R.string.txt_set_ok), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {

				// The directory must exist before DownloadFileAsync opens its output stream under
				// public_beta; doInBackground reads the fileURL field itself.
				checkAndCreateDirectory("/public_beta");
				new DownloadFileAsync().execute(fileURL);
				// This closes the outer UpdateDialog; AlertDialog's button handling closes the
				// confirmation dialog.
				dismiss();
			}
		})
		.setNegativeButton(getContext().getResources().getText(R.string.txt_set_no), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dismiss();
				dialog.cancel();
			}
		});

		final AlertDialog alert = builder.create();
		alert.getWindow().setGravity(Gravity.BOTTOM);
		alert.show();

	}	


	class CheckAsync extends AsyncTask<String, String, String> {
		/**
		 * Read when the task is created in onCreate. A missing value gives 0, so any beta number
		 * above 0 counts as newer.
		 */
		int savedVersionNumber = settings.getInt("version_number", 0 );
		/**
		 * Set in onPostExecute, which runs on the same thread as the delayed runnable, so the
		 * spinner is skipped when the check ends within 50 ms.
		 */
		boolean finished = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(finished){
						return;
					}
					titleProgress = "Update check for public beta...";
					LoadingDialog = ProgressDialog.show(getContext(), "Please wait,...", ""+ titleProgress.toString(), true);
				}
			}, 50);

		}

		@Override
		protected String doInBackground(String... aurl) {

			// Network and URL failures are swallowed. temp1 then keeps its previous value
			// (initially empty), which update() maps to 0, so the result shows as no update.
			try {

				URL url = new URL(txtURL);
				BufferedReader in = null;
				in = new BufferedReader(new InputStreamReader(url.openStream()));
				// Only the last line survives in temp1, so the beta tag must be the file's final
				// line: a file ending in "notes" then "beta7" leaves temp1 = "beta7".
				while ((strUpdate = in.readLine()) != null) {
					temp1 = strUpdate;
				}
				in.close();




			} catch (final MalformedURLException e) {

			} catch (final IOException e) {

			} catch (Exception e) {
				Log.d(LOG_TAG, e.getMessage());
			}

			return null;

		}	
		protected void onPostExecute(String progress) {
			finished = true;
			if(LoadingDialog != null){
				LoadingDialog.dismiss();
			}
			// With a saved version of 5 and a file ending "beta7", update() returns 7 and 7 > 5,
			// so the prompt appears. With "beta5" or "beta3", the no-update status shows and the
			// dialog closes.
			if(update()>0){
				if(update() > savedVersionNumber){
					wannaDownload();
				}else{
					status = getContext().getString(R.string.txt_menu_no_update);
					updateSTATUS();
					closeDIALOG();
				}
			}else{
				status = getContext().getString(R.string.txt_menu_no_update);
				updateSTATUS();
				closeDIALOG();
			}
			strUpdate = null;
		}

	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					titleProgress = "Downloading, please wait...";
					LoadingDialog = ProgressDialog.show(getContext(), "Public Beta available!", ""+ titleProgress.toString(), true);	
					LoadingDialog.setCancelable(true);
				}

			}, 50);


		}


		@Override
		protected String doInBackground(String... aurl) {

			try {
				URL u = new URL(fileURL);
				HttpURLConnection c = (HttpURLConnection) u.openConnection();
				c.setRequestMethod("GET");
				c.setDoOutput(false);
				c.connect();
				// getContentLength returns -1 when the server sends no length. Then no per-chunk
				// progress is published, and "100" is published once after the loop, so the
				// completion check still passes.
				int lenghtOfFile = c.getContentLength();
				FileOutputStream f = new FileOutputStream(new File(rootDir+"/public_beta/", fileName));
				InputStream in = c.getInputStream();
				byte[] buffer = new byte[1024];
				int len1 = 0;
				long total = 0;
				while ((len1 = in.read(buffer)) > 0) {
					total += len1;
					if(lenghtOfFile > 0){
						// total is a long, so total*100 does not overflow for large files; 524288
						// bytes of 1048576 gives 524288*100/1048576 = 50.
						publishProgress(""+(int)( (total*100)/lenghtOfFile));
					}
					f.write(buffer, 0, len1);

				} 
				f.close();
				if(lenghtOfFile <= 0){
					publishProgress("100");
				}
				LoadingDialog.dismiss();
			} catch (Exception e) {
				// Failures are only logged. onPostExecute then sees whatever percentage was
				// published last and installs only if it was "100".
				Log.d(LOG_TAG, e.getMessage());
			}

			return null; 

		}


		protected void onProgressUpdate(String... progress) { 
			Log.d(LOG_TAG,progress[0]);
			// Only the field changes; the text shown in the spinner stays as set in onPreExecute.
			titleProgress = progress[0];

		}

		@Override
		protected void onPostExecute(String progress) {
			LoadingDialog.dismiss();
			// titleProgress holds the last published percentage, or the waiting text if nothing was downloaded
			if("100".equals(titleProgress)){
				// The path names CyanXLock.apk directly, so it must equal fileName, which the
				// download writes. An unparsable or differently signed archive is deleted and no
				// install is started.
				File apk = new File(rootDir+"/public_beta/CyanXLock.apk");
				if(!hasSameSignatures(apk)){
					apk.delete();
					return;
				}
				status = getContext().getString(R.string.txt_menu_update_install);
				updateSTATUS();
				Intent i = new Intent(Intent.ACTION_VIEW);
				// This MIME type makes the system route the file URI to the package installer.
				i.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				getContext().startActivity(i);
				closeDIALOG();
			}
		}
	}

	// true if the archive is signed with the same certificates as this installed app
	private boolean hasSameSignatures(File apk){
		PackageManager pm = getContext().getPackageManager();
		try {
			// getPackageArchiveInfo returns null for an unreadable or non-package file, and the
			// null check turns that into false.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getContext().getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the Signature arrays element by element in order, so both
			// must list the same certificates in the same order; an archive with no signatures is
			// rejected.
			return archive != null && archive.signatures != null && archive.signatures.length > 0
					&& own.signatures != null && Arrays.equals(archive.signatures, own.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	public void checkAndCreateDirectory(String dirName){
		// mkdirs also creates missing parents such as the package folder; an existing directory is
		// left as is, and the result is not checked.
		File new_dir = new File( rootDir  + dirName );
		if( !new_dir.exists() ){
			new_dir.mkdirs();
		}
	}
}
