package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solvirix.cyanx.prefs.NotifyPrefs;

/**
 * List view of notifications whose adapter and item-click handler are installed by every
 * constructor through init.
 */
public class NotifyList extends ListView {

	Context context;

	String[] entries = null;
	String[] labels = null;

	private NotifyAdapter adapter;

	public NotifyList(Context context) {
		super(context);
		init(context);
	}

	public NotifyList(Context context, AttributeSet atts) {
		super(context, atts);
		init(context);
	}

	public NotifyList(Context context, AttributeSet atts, int defStyle) {
		super(context, atts, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;

		String[] entries = this.entries;
		String[] labels = this.labels;

		adapter = new NotifyAdapter(context, R.layout.main, null, null);
		setAdapter(adapter);
		setOnItemClickListener(new ItemClickHandler());
	}

	/**
	 * Row 0 opens NotifyPrefs; the About row only shows its text.
	 */
	private class ItemClickHandler implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (position == 0)
				context.startActivity(new Intent(context, NotifyPrefs.class));
		}

	}
}
