/*
 * Backs a fixed six-row info menu, inflating R.layout.main for each row with its title and summary
 * from the infosett and infosett_summary arrays and an icon chosen by position. Rows 0 and 3
 * change their text when utils.isColorXX is true, and binding row 3 stores its summary in
 * versionText for the version dialog. The constructor keeps only the context and preferences and
 * ignores the resource id and arrays passed to it.
 */
package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class InfoAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;

    SharedPreferences settings;

    /** The version row's summary, as last shown; SettingsPagerAdapter's version dialog shows it. */
    static CharSequence versionText;

    public InfoAdapter(Context context, int textViewResourceId,
            String[] objects, String[] settingsSummary) {
        this.context = context;

        settings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** We are ready to set the list item from array. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both arrays are loaded and a new row is inflated on every call, without reusing
        // convertView; each array needs at least getCount entries.
        String[] Settings = context.getResources().getStringArray(
                R.array.infosett);
        String[] SettingsSummary = context.getResources().getStringArray(
                R.array.infosett_summary);

        View row = LayoutInflater.from(context).inflate(R.layout.main, parent,
                false);

        TextView label = (TextView) row.findViewById(R.id.main_settings);
        TextView labelSummary = (TextView) row
                .findViewById(R.id.main_settings_summary);

        label.setText(Settings[position]);
        labelSummary.setText(SettingsSummary[position]);

        ImageView icon = (ImageView) row.findViewById(R.id.icon);

        // setting icons for each row.
        if (position == 0) {

            if (utils.isColorXX(context)) {

                label.setText(R.string.txt_menu_isfull);
                labelSummary.setText(R.string.txt_menu_isfull_sum);

                icon.setImageResource(R.drawable.ab_icon);
            } else {
                icon.setImageResource(R.drawable.ic_menu_more);
            }
        }

        if (position == 1) {
            icon.setImageResource(R.drawable.ic_menu_about);
        }

        if (position == 2) {
            icon.setImageResource(R.drawable.ic_menu_changelog);
        }

        if (position == 3) {
            icon.setImageResource(R.drawable.ic_menu_about);

            // With no saved version the default "" gives a summary ending in just "v.".
            String vName = settings.getString("key_versionName", "");
            if (utils.isColorXX(context)) {
                labelSummary.setText("CyanX Lock " + "Pro " + "v."
                        + vName.toString());
            } else {
                labelSummary.setText("CyanX Lock " + "Lite " + "v."
                        + vName.toString());
            }
            // Set only when row 3 is bound, so versionText stays null until that row has been
            // shown once.
            versionText = labelSummary.getText();

        }

        if (position == 4) {
            icon.setImageResource(R.drawable.ic_menu_update);
        }

        if (position == 5) {
            icon.setImageResource(R.drawable.ic_menu_bug);

        }

        return row;
    }

    @Override
    public int getCount() {
        // Must not exceed the length of the infosett arrays, or getView indexes past their end.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects or ids; callers go by position alone.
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
