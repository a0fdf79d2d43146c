/*
 * Fills the launcher picker dialog with one row per launcher, taking the count, icons and labels
 * from the owning LauncherListPref's parallel arrays. Each row is pre-checked when its position
 * equals the stored key_hhLauncher index. Each row also gets a LauncherItemClickListener bound to
 * that position, which saves the choice and closes the dialog.
 */
package com.solvirix.cyanx.prefs;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.solvirix.cyanx.lockscreen.R;

final class LauncherListAdapter
    extends BaseAdapter {

    public LauncherListAdapter(LauncherListPref launcherlistpref) {
        super();
        prefs = launcherlistpref;
    }

    public final int getCount() {
        return prefs.count;
    }

    /**
     * Each item is just its boxed position, because the row data lives in the preference's arrays.
     */
    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    public final long getItemId(int i) {
        return i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {
        LayoutInflater layoutinflater = ((Activity) prefs.getContext()).getLayoutInflater();
        // A fresh row is inflated on every call, and the recycled view passed in is replaced.
        view = layoutinflater.inflate(R.layout.listitem, viewgroup, false);
        try {
            view.setTag(Integer.valueOf(i));
            ((ImageView) view.findViewById(R.id.image)).setImageDrawable(prefs.icons[i]);
            String s;
            CheckedTextView checkedtextview;
            // Text is opaque white on Honeycomb and later and opaque black before it, chosen by
            // the SDK level kept on the preference.
            if (prefs.sdkVersion >= Build.VERSION_CODES.HONEYCOMB)
                s = "#FFFFFFFF";
            else
                s = "#FF000000";
            checkedtextview = (CheckedTextView) view.findViewById(R.id.check);
            checkedtextview.setTextColor(Color.parseColor(s));
            checkedtextview.setText(prefs.entries[i]);
            // Only the row whose position matches the saved index is checked. When nothing is
            // saved, the default 0 checks the first row.
            if (i == prefs.defaultPrefs.getInt("key_hhLauncher", 0))
                checkedtextview.setChecked(true);
            checkedtextview.setClickable(true);
            checkedtextview.setFocusable(true);
            checkedtextview.setOnClickListener(new LauncherItemClickListener(this, i));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return view;
    }

    final LauncherListPref prefs;
}
