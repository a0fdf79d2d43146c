/*
 * Backs a list preference whose dialog lets several entries be ticked at once, each tick state
 * read through PrefsHelper.getBoolean2 under its entry value string. The checked array is the
 * shared state: it is sized from the entries, filled from PrefsHelper before the dialog opens,
 * handed to the dialog's multi-choice list, and refilled again whenever the summary is built. An
 * unlocked flag, set through setUnlocked, decides the dialog icon, whether closing with OK stores
 * anything, and whether a pro badge fills the widget frame. A locked instance still opens its
 * dialog but shows a toast first.
 */
package com.solvirix.cyanx.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.StringUtils;
import com.solvirix.cyanx.utils.ToastUtils;

import java.util.ArrayList;

public class MultiListPref extends ListPreference {
	private Context context;
	/**
	 * One tick state per entry, index-aligned with getEntries() and getEntryValues(); its length
	 * comes from the entries, so the value array is expected to be no longer.
	 */
	boolean[] checked;
	/**
	 * Starts unlocked; setUnlocked changes it and calls notifyChanged so the row is rebound with
	 * or without the badge.
	 */
	protected boolean unlocked = true;
	private int iconIndex = 0;

	public MultiListPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		CharSequence[] entries = getEntries();
		checked = new boolean[entries != null ? entries.length : 0];
	}

	@Override
	public void setEntries(CharSequence[] entries) {
		super.setEntries(entries);
		// Replacing the entries reallocates the array, so every tick state resets to false until
		// it is next read from PrefsHelper.
		checked = new boolean[entries != null ? entries.length : 0];
	}

	@Override
	public void setValue(String value) {
		super.setValue(value);
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {

		try {
			CharSequence[] entryValues = getEntryValues();
			for (int i = 0; i < entryValues.length; i++) {
				// The current array value is the fallback, so an entry with no stored flag keeps
				// whatever state it already had.
				checked[i] = PrefsHelper.getBoolean2(entryValues[i].toString(),
						checked[i]);
			}
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			if (this.unlocked) {
				builder.setIcon(R.drawable.ic_menu);
			} else {
				builder.setIcon(R.drawable.im_pro);
			}
			builder.setPositiveButton(
					R.string.txt_set_ok, null);
			builder.setNegativeButton(
					null, null);
			// The same checked array is passed in, so ticks toggled in the dialog are written
			// straight back into it.
			builder.setMultiChoiceItems(getEntries(), checked,
					new MultiListPrefClickListener(this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		try {
			// Only an OK press on an unlocked instance tries to store a value; a locked one never
			// writes, whatever was ticked.
			if (positiveResult && unlocked) {

				StringBuffer sb = new StringBuffer();
				ArrayList<CharSequence> values = new ArrayList<CharSequence>();
				CharSequence[] entryValues = getEntryValues();
				for (int i = 0; i < entryValues.length; i++)
					if (checked[i])
						values.add(entryValues[i]);
				if (callChangeListener(sb)) {
					// Store the result.
					String value = sb.toString();
					if (value.length() > 0)
						value = value.substring(0, value.length()
								- 21);
					setValue(value);
				}

			}

			// Runs on every close, OK or not, so the summary is rebuilt from the stored flags.
			setSummary(getSummary());
			notifyChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		try {
			TextView title = (TextView) view
					.findViewById(android.R.id.title);
			PrefsHelper.applyLargeText(context, title);

			TextView summary = (TextView) view
					.findViewById(android.R.id.summary);
			PrefsHelper.applySmallText(context, summary, this.unlocked);

			LinearLayout w = (LinearLayout) view.findViewById(
					android.R.id.widget_frame);

			ImageView mIcon = new ImageView(getContext());
			if (w != null) {
				w.setVisibility(View.VISIBLE);
				int count = w.getChildCount();
				// Rows can be rebound, so old children are cleared first; without this, badges and
				// icons would pile up on each bind.
				if (count > 0) {
					w.removeViews(0, count);
				}
				if (!this.unlocked) {
					w.setVisibility(View.VISIBLE);
					w.setPadding(w.getPaddingLeft(), 0, 0, 0);
					w.setMinimumWidth(0);
					w.addView(mIcon);


					// The width of 48 is in pixels, while the height fills the frame.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(48, LinearLayout.LayoutParams.MATCH_PARENT);

					lp.weight = 1;
					lp.gravity = Gravity.RIGHT;

					mIcon.setLayoutParams(lp);

					mIcon.setBackgroundResource(R.drawable.im_pro);
				} else {
					if (isEnabled() || !isEnabled()) {
						// With iconIndex 0 the frame is hidden entirely, so an unlocked row shows
						// no widget.
						if (iconIndex == 0) {
							w.setVisibility(View.GONE);
						} else {

							LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);

							lp2.weight = 1;
							mIcon.setLayoutParams(lp2);
							w.setMinimumWidth(0);
							w.addView(mIcon, lp2);
							mIcon.setImageResource(PrefsHelper
									.getShortcutIconRes(iconIndex));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
		notifyChanged();
	}

	@Override
	protected void onClick() {
        try {
            // Only warns; super.onClick still opens the dialog, and the lock takes effect when the
            // dialog is closed.
            if (!this.unlocked) {

                ToastUtils.showToast(getContext(), R.string.txt_getfull,
                        Toast.LENGTH_SHORT);

            }
            super.onClick();

        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

	@Override
	public CharSequence getSummary() {
		CharSequence[] entries = getEntries();
		
		ArrayList<CharSequence> values = new ArrayList<CharSequence>();
		CharSequence[] entryValues = getEntryValues();
		for (int i = 0; i < entryValues.length; i++) {
			// This also refreshes the checked array, so the summary and a later dialog both see
			// the latest stored flags.
			checked[i] = PrefsHelper.getBoolean2(entryValues[i].toString(), checked[i]);
			
			if(checked[i])
				values.add(entries[i]); 
		    else values.add(context.getString(R.string.disab));
		}
		return StringUtils.join(values.toArray(new String[values.size()]), ", ", ".");
			
	}
}
