package com.solvirix.cyanx.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * List view of notifications whose adapter and item-click handler are installed by every
 * constructor through init.
 */
public class NotifyList extends ListView {

	Context context;

	String[] entries = null;
	String[] labels = null;

	private NotifyListAdapter adapter;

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

		adapter = new NotifyListAdapter(context);
		setAdapter(adapter);
		setOnItemClickListener(new ItemClickHandler());
	}

	/**
	 * Clicks are accepted but do nothing, so tapping a row has no effect.
	 */
	private class ItemClickHandler implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
		}

	}
}
