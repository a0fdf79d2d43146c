package com.solvirix.cyanx.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.solvirix.cyanx.lockscreen.R;

/**
 * List preference whose dialog shows an image beside each entry. icons[i] belongs to entry i.
 */
public class ImageListPref extends ListPref {

	private int[] icons;

	public ImageListPref(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIcons(int[] icons) {
		this.icons = icons;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		// The dialog shows this adapter instead of the plain entries; the single-choice click
		// listener set by ListPreference still picks and persists the value.
		builder.setAdapter(new ImageAdapter(), null);
		super.onPrepareDialogBuilder(builder);
	}

	private class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return getEntries() != null ? getEntries().length : 0;
		}

		public Object getItem(int position) {
			return getEntries()[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.listitem, parent, false);
			}
			ImageView image = (ImageView) view.findViewById(R.id.image);
			if (icons != null && position < icons.length) {
				image.setImageResource(icons[position]);
			} else {
				image.setImageDrawable(null);
			}
			CheckedTextView check = (CheckedTextView) view.findViewById(R.id.check);
			check.setText(getEntries()[position]);
			check.setChecked(position == findIndexOfValue(getValue()));
			return view;
		}
	}
}
