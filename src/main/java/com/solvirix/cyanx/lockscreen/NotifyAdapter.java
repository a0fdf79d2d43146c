/*
 * Builds the two rows of the notification settings list from the notifysett arrays. Each row
 * inflates R.layout.main, and row 0 shows the notification icon.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class NotifyAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context context;

	public NotifyAdapter(Context context, int textViewResourceId,
			String[] objects,String[] settingsSummary) {
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both arrays are read at the row's position before any check, so each needs two entries,
		// even though row 1's text is replaced.
		String[] Settings = context.getResources().getStringArray(R.array.notifysett);
		String[] SettingsSummary = context.getResources().getStringArray(R.array.notifysett_summary);
		View row = LayoutInflater.from(context).inflate(R.layout.main, parent, false);

		TextView label = (TextView) row.findViewById(R.id.main_settings);
		TextView labelSummary = (TextView) row
				.findViewById(R.id.main_settings_summary);
		label.setText(Settings[position]);
		labelSummary.setText(SettingsSummary[position]);
		ImageView icon = (ImageView) row.findViewById(R.id.icon);
		if (position==0) icon.setImageResource(R.drawable.ic_menu_notif);
		// Row 1 shows the about title with the notification about text instead.
		if (position==1) {
			label.setText(R.string.txt_menu_about);
			labelSummary.setText(R.string.notify_ab);
		}
		return row;
	}

	@Override
	public int getCount() {
		return 2;
	}

	@Override
	public Object getItem(int position) {
		// getItem returns null and getItemId returns 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public void onClick(View v) {

	}
}
