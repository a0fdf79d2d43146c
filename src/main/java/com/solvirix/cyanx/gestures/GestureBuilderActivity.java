package com.solvirix.cyanx.gestures;

import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.DisplayUtils;

import java.io.File;

/**
 * Lists the saved gestures, each with its picture and the label before "___" in its name. The
 * action bar's add item opens CreateGestureActivity; a long press on a gesture offers to delete it.
 */
public class GestureBuilderActivity extends SherlockListActivity {

	private static GestureLibrary library;

	private ArrayAdapter<NamedGesture> adapter;

	/**
	 * The gestures file <external storage>/<package>/gestureslock_gestures, shared by this list,
	 * CreateGestureActivity and the lock screen. It is read once, when it is first asked for.
	 */
	public static GestureLibrary getGestureLibrary() {
		if (library == null) {
			library = GestureLibraries.fromFile(new File(Environment.getExternalStorageDirectory(),
					CyanXApp.instance.getPackageName() + File.separator + "gestureslock_gestures"));
			library.load();
		}
		return library;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.tx_gestures);

		adapter = new GestureAdapter();
		setListAdapter(adapter);
		registerForContextMenu(getListView());
	}

	/**
	 * Fills the list again, as CreateGestureActivity may have added a gesture.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		adapter.clear();
		final GestureLibrary store = getGestureLibrary();
		for (String name : store.getGestureEntries()) {
			for (Gesture gesture : store.getGestures(name)) {
				adapter.add(new NamedGesture(name, gesture));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.build_gest).setIcon(android.R.drawable.ic_menu_add)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				return true;
			case 1:
				startActivity(new Intent(this, CreateGestureActivity.class));
				overridePendingTransition(R.anim.push_right_in, 0);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(adapter.getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position).toString());
		menu.add(0, 2, 0, "Delete");
	}

	/**
	 * Delete, the only item: the gesture leaves the file and the list.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		final NamedGesture entry = adapter.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		getGestureLibrary().removeGesture(entry.name, entry.gesture);
		getGestureLibrary().save();
		adapter.remove(entry);
		return true;
	}

	/** A gesture with the library name it is stored under. */
	private static final class NamedGesture {
		final String name;
		final Gesture gesture;

		NamedGesture(String name, Gesture gesture) {
			this.name = name;
			this.gesture = gesture;
		}

		@Override
		public String toString() {
			return name.substring(0, name.indexOf("___"));
		}
	}

	/** Rows of the label with the gesture's picture, 48 dp, in the recognised-gesture colour. */
	private final class GestureAdapter extends ArrayAdapter<NamedGesture> {

		GestureAdapter() {
			super(GestureBuilderActivity.this, android.R.layout.simple_list_item_1);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TextView view = (TextView) super.getView(position, convertView, parent);
			final int size = DisplayUtils.dpToPx(getContext(), 48);
			view.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), getItem(position).gesture
					.toBitmap(size, size, size / 8, PrefsHelper.getInt("key_gestColRe", Color.CYAN))), null, null, null);
			view.setCompoundDrawablePadding(size / 4);
			return view;
		}
	}
}
