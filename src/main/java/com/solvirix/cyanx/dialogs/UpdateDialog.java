package com.solvirix.cyanx.dialogs;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solvirix.cyanx.lockscreen.NetworkHelper;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.StringUtils;

import java.io.File;

/**
 * Public-beta check: reads the update file (its last line is "betaNNN") and, when NNN is above the
 * installed version code, offers to download and install the APK. The files lie under the URL in
 * key_updateUrl, by default the project's update server.
 */
public final class UpdateDialog extends AlertDialog
{
	public static final String	UPDATE_URL	= "http://updates.example/CyanXLockUpdate/";

	// Last line of the update file read by the latest check
	static String		currentVersion	= "";

	Context				context;
	Resources			resources;
	SharedPreferences	prefs;
	ProgressDialog		progressDialog;

	View				layout;
	TextView			messageView;
	TextView			checkBoxMessageView;
	CheckBox			checkBox;

	String				versionUrl;
	String				versionTag;
	String				apkUrl;
	String				apkName			= "CyanXLock.apk";
	String				storageDir;
	// Last download progress in percent
	String				publicBetaVersion	= "0";

	public UpdateDialog(Context context)
	{
		super(context, R.style.CyanXDialog);
		this.context = context;
		this.resources = context.getResources();
		this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
		final String base = baseUrl(context);
		this.versionUrl = base + "update.txt";
		this.apkUrl = base + apkName;
		this.storageDir = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName();
	}

	public static String baseUrl(Context context)
	{
		return PreferenceManager.getDefaultSharedPreferences(context).getString("key_updateUrl", UPDATE_URL);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState)
	{
		try
		{
			setIcon(R.drawable.ic_menu_update);
			showStatus(resources.getString(R.string.txt_menu_update), "");
			setCancelable(true);

			// Shown by UpdateCheckTask when there is no newer version
			layout = getLayoutInflater().inflate(R.layout.checkbox_layout, null);
			messageView = (TextView) layout.findViewById(R.id.message);
			checkBoxMessageView = (TextView) layout.findViewById(R.id.checkBoxMessage);
			layout.setVisibility(View.GONE);
			setView(layout);

			if (NetworkHelper.forContext(context).isOnline(context))
			{
				resetState();
				new UpdateCheckTask(this).execute();
			}
			else
			{
				showStatus(resources.getString(R.string.txt_no_internet), "Try again, when online...");
				dismissDelayed();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onCreate(savedInstanceState);
	}

	static int parseBetaVersion()
	{
		if (currentVersion == null || !currentVersion.contains("beta"))
			return 0;
		return Integer.valueOf(currentVersion.replace("beta", ""));
	}

	static void resetState()
	{
		currentVersion = "";
	}

	static ProgressDialog createProgressDialog(UpdateDialog dialog)
	{
		return ProgressDialog.show(dialog.context, "", dialog.resources.getString(R.string.txt_menu_update), true);
	}

	final void showStatus(String title, String msg)
	{
		setTitle(StringUtils.styleTitle(title));
		setMessage(msg);
	}

	// Asks first; OK creates the download folder and starts the download.
	final void startDownload()
	{
		new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.CyanXDialog))
				.setTitle(StringUtils.styleTitle(resources.getString(R.string.beta_available)))
				.setIcon(R.drawable.ic_menu_update)
				.setMessage("Download and install " + currentVersion + "?")
				.setCancelable(false)
				.setPositiveButton(R.string.txt_set_ok, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialogInterface, int which)
					{
						new File(storageDir + "/public_beta").mkdirs();
						new ApkDownloadTask(UpdateDialog.this).execute();
					}
				})
				.setNegativeButton(R.string.txt_set_no, new DismissClickListener(this))
				.show();
	}

	final void dismissDelayed()
	{
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				dismiss();
			}
		}, 1250L);
	}
}
