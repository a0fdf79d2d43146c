/*
 * A ListPreference whose dialog lists Gmail accounts read from six encoded preference slots, shown
 * through GmailListAdapter. The constructor builds the accounts list and sizes the entry arrays to
 * match it. onPrepareDialogBuilder installs the adapter with this preference as the click target,
 * and selectAccount saves the choice. When pro is false, selectAccount shows a toast instead of
 * saving, and onBindView greys out the row and shows a lock image. setPro toggles this state and
 * forces a rebind.
 */
package com.solvirix.cyanx.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.StringUtils;
import com.solvirix.cyanx.utils.ToastUtils;

import java.util.ArrayList;

public class GmailListPref extends ListPreference {
	/**
	 * Starts true, and setPro changes it.
	 */
	protected boolean				pro				= true;
	private GmailListAdapter		adapter			= null;
	SharedPreferences				prefs;
	SharedPreferences.Editor		editor;
	int								sdkVersion;

	CharSequence[]						entries			= null;
	CharSequence[]						entryValues		= null;

	/**
	 * The constructor overwrites this before it is used.
	 */
	String							defaultLabel	= "Select Gmail Account";
	ArrayList<String>				accounts;							// valid Gmail
																		// accounts.

	String							account1		= null;
	String							account2		= null;
	String							account3		= null;
	String							account4		= null;
	String							account5		= null;
	String							account6		= null;
	private Context					context;

	public GmailListPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		sdkVersion = Build.VERSION.SDK_INT;
		this.context = context;
		prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
		try {
			defaultLabel = "No Gmail account found yet...";
			// Slots are read from key_gmailAcc_1 to key_gmailAcc_6, and a missing key yields an
			// empty string before decoding.
			account1 = Base64Util.decodeBase64(prefs.getString(
					"key_gmailAcc_1", ""));
			account2 = Base64Util.decodeBase64(prefs.getString(
					"key_gmailAcc_2", ""));
			account3 = Base64Util.decodeBase64(prefs.getString(
					"key_gmailAcc_3", ""));
			account4 = Base64Util.decodeBase64(prefs.getString(
					"key_gmailAcc_4", ""));
			account5 = Base64Util.decodeBase64(prefs.getString(
					"key_gmailAcc_5", ""));
			account6 = Base64Util.decodeBase64(prefs.getString(
					"key_gmailAcc_6", ""));

			accounts = new ArrayList<String>();
			// Slot 1 always takes index 0, as the account or as defaultLabel, so the list is never
			// empty. Slots 2 to 6 are added only when non-empty. For example, if only slots 1 and
			// 4 are filled, the size is 2 and slot 4 sits at index 1.
			if (!account1.isEmpty())
				accounts.add(account1); // dont write empty accounts into the
										// array
			else
				accounts.add(defaultLabel);

			if (!account2.isEmpty())
				accounts.add(account2);
			if (!account3.isEmpty())
				accounts.add(account3);
			if (!account4.isEmpty())
				accounts.add(account4);
			if (!account5.isEmpty())
				accounts.add(account5);
			if (!account6.isEmpty())
				accounts.add(account6);

			// create string arrays for "entries" and "entry values", accounts
			// are now valid
			entries = new String[accounts.size()];
			entryValues = new String[accounts.size()];

			// register the arrays as entries and entry values
			setEntries(entries);
			setEntryValues(entryValues);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// replace the original list with the adapter's list
	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		try {
			builder.setTitle(StringUtils.normalize((CharSequence) context
					.getString(R.string.gmail_acc)));
			builder.setNegativeButton(null, null);
			builder.setPositiveButton("", null);

			if (pro) {
				builder.setIcon(R.drawable.ic_menu);
			} else
				builder.setIcon(R.drawable.im_pro);

			// Throwing inside the try means the error is only logged: the adapter is not set, and
			// super still runs.
			if (entries == null || entryValues == null
					|| entries.length != entryValues.length) {
				throw new IllegalStateException(
						"ListPreference requires an entries array and an entryValues array which are both the same length");
			}
			adapter = new GmailListAdapter(this);

			// Passing this routes item taps to this preference's dialog click handling.
			builder.setAdapter(adapter, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPrepareDialogBuilder(builder);

	}

	/**
	 * If the Gmail package is not installed, getApplicationInfo throws and the result is null. The
	 * fallback icon is used only when that call returns null.
	 */
	final Drawable getGmailIcon() {
		Drawable d = null;

		try {
			ApplicationInfo dinfo = context.getPackageManager()
					.getApplicationInfo("com.google.android.gm", 0);
			if (dinfo != null) {
				d = context.getPackageManager().getApplicationIcon(
						"com.google.android.gm");
			} else {
				d = getFallbackIcon();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			d = null;

		}
		return d;
	}

	private Drawable getFallbackIcon() {
		Drawable d = null;
		try {
			d = context.getResources().getDrawable(R.drawable.ic_base_mail);
			if (d != null) {
				// MULTIPLY tints the mail drawable red.
				d.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
			} else
				return null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	// stores the chosen account, or shows the full-version hint when locked
	void selectAccount(int position) {
		// position indexes accounts, so it must be in 0..size-1. The account is stored encoded and
		// its index is stored as an int.
		if (pro) {
			editor = prefs.edit();
			editor.putString("key_savedGmailAcc",
					Base64Util.encodeBase64(accounts.get(position)));
			editor.putInt("key_gmailSelection", position);
			EditorCommitter.commitEditor(editor);
		} else {
			ToastUtils.showToast(getContext(), R.string.txt_getfull,
					Toast.LENGTH_SHORT);
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// The whole row tree is disabled when the preference is disabled or pro is false.
		setViewTreeEnabled(view, isEnabled() && pro);

		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		PrefsHelper.applyLargeText(context, titleView);

		TextView summaryView = (TextView) view
				.findViewById(android.R.id.summary);
		PrefsHelper.applySmallText(context, summaryView, pro);

		LinearLayout frame = (LinearLayout) view
				.findViewById(android.R.id.widget_frame);

		// Old children are removed first, so repeated binds do not stack lock images. The image
		// size is 48 by 48 pixels.
		if (!pro) {

			if (frame == null)
				return;
			ImageView lockView = new ImageView(getContext());
			frame.setVisibility(View.VISIBLE);
			frame.setPadding(frame.getPaddingLeft(), 0, 0, 0);

			final int childCount = frame.getChildCount();
			if (childCount > 0) {
				frame.removeViews(0, childCount);
			}
			frame.setMinimumWidth(0);

			frame.addView(lockView);

			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					48, 48);
			lp.weight = 1;
			lockView.setLayoutParams(lp);
			lockView.setBackgroundResource(R.drawable.im_pro);

		} else {
			frame.setVisibility(View.GONE);
		}

	}

	private void setViewTreeEnabled(View view, boolean enabled) {
		view.setEnabled(enabled);

		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View child = group.getChildAt(i);
				setViewTreeEnabled(child, enabled);
			}
		}
	}

	public final void setPro(boolean pro) {
		this.pro = pro;
		notifyChanged();
	}

	@Override
	protected void onClick() {

		// The toast does not stop the dialog from opening, because super.onClick still runs.
		// Saving is blocked later, in selectAccount.
		if (!pro) {
			ToastUtils.showToast(getContext(), R.string.txt_getfull,
					Toast.LENGTH_SHORT);

		}

		super.onClick();
	}
}
