package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.ScreenState;

/**
 * Adapter for a fixed three-row list. R.array.backupsett and backupsett_summary must each hold at
 * least three entries.
 */
public final class LaunchItemAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;

	public LaunchItemAdapter(Context context) {
		this.context = context;
	}

	public final int getCount() {
		return 3;
	}

	public final Object getItem(int i) {
		return null;
	}

	public final long getItemId(int i) {
		return 0L;
	}

	/**
	 * A fresh row is inflated on every call, and convertView is never reused.
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		String[] all_items = context.getResources().getStringArray(
				R.array.backupsett);
		String[] all_items_summary = context.getResources().getStringArray(
				R.array.backupsett_summary);

		convertView = LayoutInflater.from(context).inflate(
				R.layout.listitem_launch, parent, false);

		TextView titleRow = (TextView) convertView.findViewById(R.id.title);
		TextView summRow = (TextView) convertView.findViewById(R.id.summary);

		titleRow.setText(all_items[position]);
		summRow.setText(all_items_summary[position]);

		ImageView im = (ImageView) convertView.findViewById(R.id.icon);

		final int textAppearance = PrefsHelper.isPrefSizeEnabled() ? android.R.style.TextAppearance_Large
				: android.R.style.TextAppearance_Medium;

		int getcolor = PrefsHelper.getInt2("key_prefColor", Color.WHITE);

		titleRow.setTextAppearance(context, textAppearance);
		titleRow.setTextColor(getcolor);

		// Badge slot 48 pixels wide and full height, pinned to the parent's right edge.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(48,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp2.addRule(RelativeLayout.ALIGN_TOP);

		// Non-pro rows get a translucent white that overrides the preference color set above.
		if (!isPro()) {
			titleRow.setTextColor(Color.parseColor("#75FFFFFF"));
			summRow.setTextColor(Color.parseColor("#75FFFFFF"));
		}

		// Positions 0 to 2 show export, import and restore icons for pro users. Otherwise the pro
		// badge fills the right-hand slot.
		if (position == 0) {
			if (!isPro()) {
				im.setLayoutParams(lp2);
				im.setPadding(0, 0, 0, 0);
				im.setBackgroundResource(R.drawable.im_pro);
			} else {
				im.setImageResource(R.drawable.ic_menu_export);
			}
		}

		if (position == 1) {
			if (!isPro()) {
				im.setPadding(0, 0, 0, 0);
				im.setBackgroundResource(R.drawable.im_pro);
				im.setLayoutParams(lp2);
			} else {
				im.setImageResource(R.drawable.ic_menu_import);
			}
		}

		if (position == 2) {
			if (!isPro()) {
				im.setPadding(0, 0, 0, 0);
				im.setBackgroundResource(R.drawable.im_pro);
				im.setLayoutParams(lp2);
			} else {
				im.setImageResource(R.drawable.ic_menu_restore);
			}
		}

		return convertView;
	}

	public final void onClick(View v) {
	}

	private static boolean isPro() {
		return ScreenState.isPro();
	}
}
