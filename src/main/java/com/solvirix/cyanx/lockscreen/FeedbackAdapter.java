package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fixed six-row list. R.array.feedbacksett and feedbacksett_summary need at least six entries
 * each, or getView throws. The constructor's array arguments are ignored.
 */
public class FeedbackAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context context;

	public FeedbackAdapter(Context context, int textViewResourceId, String[] objects, String[] settingsSummary)
	{
		this.context = context;
	}

	public int getCount()
	{
		return 6;
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return 0;
	}

	/**
	 * A new row is inflated on every call. getItem returns null and getItemId returns 0, so clicks
	 * must be handled by position.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{

		String[] Settings = context.getResources().getStringArray(R.array.feedbacksett);
		String[] SettingsSummary = context.getResources().getStringArray(R.array.feedbacksett_summary);

		View row = LayoutInflater.from(context).inflate(R.layout.main, parent, false);
		TextView label = (TextView) row.findViewById(R.id.main_settings);
		TextView labelSummary = (TextView) row.findViewById(R.id.main_settings_summary);
		label.setText(Settings[position]);
		labelSummary.setText(SettingsSummary[position]);

		ImageView icon = (ImageView) row.findViewById(R.id.icon);

		// Each position 0–5 gets its own icon, except rows 4 and 5, which share ic_menu_go.
		if (position == 0)
			icon.setImageResource(R.drawable.ic_menu_share);
		if (position == 1)
			icon.setImageResource(R.drawable.ic_menu_more);
		if (position == 2)
			icon.setImageResource(R.drawable.ic_menu_twitter);
		if (position == 3)
			icon.setImageResource(R.drawable.ic_menu_bugreport);
		if (position == 4)
			icon.setImageResource(R.drawable.ic_menu_go);
		if (position == 5)
			icon.setImageResource(R.drawable.ic_menu_go);
		return row;
	}

	public void onClick(View v)
	{
	}

}
