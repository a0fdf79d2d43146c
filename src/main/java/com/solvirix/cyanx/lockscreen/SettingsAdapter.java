package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A fixed list of 11 settings rows, each with a label, a summary and an icon.
 */
public class SettingsAdapter extends BaseAdapter implements View.OnClickListener {
	  
  private Context context;

  /**
   * Only the context is kept. Row text comes from resources, not from these arguments.
   */
  public SettingsAdapter(Context context, int textViewResourceId,
      String[] objects, String[] settingsSummary) {

    this.context = context;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  // Both arrays need at least getCount() entries, or indexing by position throws.
	  String [] Settings =  context.getResources().getStringArray(R.array.mainsett);
	  String [] SettingsSummary =  context.getResources().getStringArray(R.array.mainsett_summary);
      // A new row is inflated on every call, and convertView is not reused.
      View row = LayoutInflater.from(context).inflate(R.layout.main, parent, false);
      TextView label = (TextView) row.findViewById(R.id.main_settings);
      TextView labelSummary = (TextView) row.findViewById(R.id.main_settings_summary);
	
      label.setText(Settings[position]);
      labelSummary.setText(SettingsSummary[position]);
      
      ImageView icon = (ImageView) row.findViewById(R.id.icon);
	
	  // Positions 0 to 10 each map to one icon.
	  if(position==0)
	  icon.setImageResource(R.drawable.ic_menu_unlock);
	  
	  if(position==1)
	  icon.setImageResource(R.drawable.ic_menu_butt);
	  
	  if(position==2)
	  icon.setImageResource(R.drawable.ic_menu_general);
	  
	  if(position==3)
	  icon.setImageResource(R.drawable.ic_menu_statusbar);
      
	  if(position==4)
	  icon.setImageResource(R.drawable.ic_menu_backgr);
      
	  if(position==5)
	  icon.setImageResource(R.drawable.ic_menu_widgets);
	  
	  if(position==6)
	  icon.setImageResource(R.drawable.ic_menu_cust_shortc);
      
	  if(position==7)
	  icon.setImageResource(R.drawable.ic_menu_fonts_size);
	  
	  if(position==8)
	  icon.setImageResource(R.drawable.ic_menu_colors);
	  
	  if(position==9)
	  icon.setImageResource(R.drawable.ic_menu_sound_vib);
	  
	  if(position==10)
	  icon.setImageResource(R.drawable.ic_menu_lockwidget);
	  
    return row;
  }

@Override
public int getCount() {
	// Must stay in step with both string arrays and the icon mapping.
	return 11;
}

@Override
public Object getItem(int position) {
	// Items are null and every id is 0, so callers must work from position.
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
