/*
 * A ListPreference that lists installed home-screen apps found by querying the PackageManager for
 * ACTION_MAIN with CATEGORY_HOME. loadLaunchers runs in the constructor and fills parallel arrays
 * of labels, icons, package names and activity names, skipping this app's own home-helper
 * activity. The dialog uses LauncherListAdapter to show them, and saveSelectedLauncher writes the
 * chosen index's package and activity to both default and backup preferences.
 */
package com.solvirix.cyanx.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.StringUtils;

import java.util.List;

public class LauncherListPref extends ListPreference
{

	public static final String logTag = LauncherListPref.class
			.getSimpleName();

	// config
	int sdkVersion = Build.VERSION.SDK_INT;
	private Context context;
	SharedPreferences defaultPrefs;
	SharedPreferences.Editor editor;

	private LauncherListAdapter adapter;

	/**
	 * Raw ResolveInfo list from the query; the arrays below are indexed in step with it, but the
	 * helper's slot is overwritten.
	 */
	private List launchers;
	PackageManager packageManager;
	private Intent homeIntent;
	ActivityInfo activityInfo;

	CharSequence[] entries;
	CharSequence[] entryValues;
	Drawable[] icons;
	String[] packageNames;
	String[] activityNames;
	SharedPreferences backupPrefs;

	CharSequence title;

	// index
	int homeHelperIndex;
	/**
	 * Number of launchers shown to the user, excluding the home helper; it also serves as the
	 * write index while loading.
	 */
	int count;

	// flag
	boolean hasHomeHelper;

	public LauncherListPref(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		adapter = null;
		launchers = null;
		homeIntent = null;
		entries = null;
		entryValues = null;

		// config
		icons = null;
		packageNames = null;
		activityNames = null;

		title = null;

		count = 0;
		hasHomeHelper = false;

		this.context = context;
		loadLaunchers();
	}

	/**
	 * Fills every array once from the query results. A failure is printed and leaves the arrays
	 * partly filled, which onPrepareDialogBuilder detects only when entries or entryValues is null
	 * or the lengths differ.
	 */
	private void loadLaunchers()
	{
		try
		{
			title = context.getResources().getText(R.string.pref_home);

			packageManager = context.getPackageManager();

			// config prefs
			defaultPrefs = PreferenceManager
					.getDefaultSharedPreferences(context);

			// backup prefs
			String packageName = context.getPackageName();
			// A separate backup file that receives only package and activity, so the launcher
			// choice can be restored even if the default preferences are cleared.
			backupPrefs = context.getSharedPreferences(packageName
					+ "_preferences_BU_Launcher", Context.MODE_MULTI_PROCESS);
			editor = defaultPrefs.edit();

			// create launcher list
			homeIntent = new Intent(Intent.ACTION_MAIN, null);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			launchers = packageManager.queryIntentActivities(homeIntent, 0);

			entries = new CharSequence[launchers.size()];
			entryValues = new CharSequence[launchers.size()];
			icons = new Drawable[launchers.size()];
			packageNames = new String[launchers.size()];
			activityNames = new String[launchers.size()];

			count = 0;

			for (Object info : launchers)
			{

				entryValues[count] = ((ResolveInfo) info).getClass()
						.getName();
				LauncherListPref.this.entries[count] = ((ResolveInfo) info)
						.loadLabel(packageManager);

				activityInfo = ((ResolveInfo) info).activityInfo;

				// get the icons
				icons[count] = packageManager
						.getApplicationIcon(activityInfo.applicationInfo);

				// get the package
				packageNames[count] = activityInfo.applicationInfo.packageName;

				// get the activity name
				activityNames[count] = activityInfo.name;

				// check if home helper (its a hidden activity)
				if (activityNames[count]
						.contains("com.solvirix.cyanx.lockscreen.HH"))
				{
					// home helper has been found!
					hasHomeHelper = true;
					homeHelperIndex = count;
					DebugLog.log(logTag, "HOMEHELPER at: " + count);

					// The decrement followed by the increment below leaves count unchanged, so the
					// next launcher is written into this slot and the helper is not counted. With
					// three results where the helper is second, count ends at 2.
					count--; // supress homeHelper to show up as a launcher entry
				}

				count++;
				DebugLog.log(logTag, "LAUNCHERs: " + count);
			}

			// some details for the user
			title = title + " (" + String.valueOf(count) + ")";

			this.setEntries(entries);
			this.setEntryValues(entryValues);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{

		try
		{

			builder.setTitle(StringUtils.formatTitle(title));
			builder.setIcon(android.R.drawable.ic_dialog_dialer);
			// Null buttons remove OK and Cancel, so a tap on a row is the only way to choose.
			builder.setPositiveButton(null, null);
			builder.setNegativeButton(null, null);

			// ListPreference's own preparation requires the same condition; here the throw is
			// caught and printed, and super still runs after the catch.
			if (entries == null || entryValues == null
					|| entries.length != entryValues.length)
			{
				throw new IllegalStateException(
						"ListPreference requires an entries array and an entryValues array which are both the same length");
			}

			adapter = new LauncherListAdapter(
					LauncherListPref.this);
			// The preference itself is the click listener, so row taps reach the standard
			// DialogPreference click handling.
			builder.setAdapter(adapter, this);

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		super.onPrepareDialogBuilder(builder);
	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		
		try
		{

			// title
			final TextView titleView = (TextView) view
					.findViewById(android.R.id.title);

			PrefsHelper.applyLargeText(context, titleView);

			// summary
			final TextView summaryView = (TextView) view
					.findViewById(android.R.id.summary);
			PrefsHelper.applySmallText(context, summaryView, isEnabled());

			// hide the widget frame
			final LinearLayout layout = (LinearLayout) view
					.findViewById(android.R.id.widget_frame);

			if (layout != null)
			{
				layout.setVisibility(View.GONE);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	// stores the launcher at the given index as the selected one
	static void saveSelectedLauncher(LauncherListPref pref, int index)
	{
		try
		{
			pref.editor = pref.defaultPrefs.edit();
			pref.editor.putString("key_pkgLauncher", pref.packageNames[index]);
			pref.editor.putString("key_appLauncher", pref.activityNames[index]);
			pref.editor.putString("key_userLauncherName", pref.entries[index].toString());
			pref.editor.putInt("key_hhLauncher", index);
			EditorCommitter.commitEditor(pref.editor);

			// backup prefs
			pref.backupPrefs.edit().putString("key_pkgLauncher", pref.packageNames[index]).commit();
			pref.backupPrefs.edit().putString("key_appLauncher", pref.activityNames[index]).commit();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
