package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fixed three-row list: export, import, restore. R.array.backupsett and backupsett_summary need at
 * least three entries each, or getView throws. The constructor's array arguments are ignored.
 */
public class BackupAdapter extends BaseAdapter implements View.OnClickListener
{
	private Context context;

	public BackupAdapter(Context context, int textViewResourceId, String[] objects, String[] settingsSummary)
	{
		this.context = context;
	}

	public int getCount()
	{
		return 3;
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
	 * A new row is inflated on every call and convertView is never reused.
	 */
	public View getView(int pos, View convertView, ViewGroup parent)
	{

		String[] Settings = context.getResources().getStringArray(R.array.backupsett);
		String[] SettingsSummary = context.getResources().getStringArray(R.array.backupsett_summary);

		View row = LayoutInflater.from(context).inflate(R.layout.main, parent, false);
		TextView label = (TextView) row.findViewById(R.id.main_settings);
		TextView labelSummary = (TextView) row.findViewById(R.id.main_settings_summary);
		label.setText(Settings[pos]);
		labelSummary.setText(SettingsSummary[pos]);

		ImageView icon = (ImageView) row.findViewById(R.id.icon);

		String color = "#75FFFFFF";
		boolean goodColor = goodColorX();

		// When utils.isColorXX is false, both texts are dimmed to white at alpha 0x75 (about 46%).
		if (!goodColor)
		{
			label.setTextColor(Color.parseColor(color));
			labelSummary.setTextColor(Color.parseColor(color));
		}

		if (pos == 0)
			icon.setImageResource(R.drawable.ic_menu_export);
		if (pos == 1)
			icon.setImageResource(R.drawable.ic_menu_import);
		if (pos == 2)
			icon.setImageResource(R.drawable.ic_menu_restore);

		return row;
	}

	public void onClick(View v)
	{
	}

	private boolean goodColorX()
	{
		boolean goodColor = utils.isColorXX(context);
		return goodColor;
	}

}
