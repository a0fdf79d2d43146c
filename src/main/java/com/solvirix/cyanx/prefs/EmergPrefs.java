/*
 * Builds the in-case-of-emergency widget settings screen in code: an enable checkbox, a list
 * choosing which info field to edit, and a preview entry, with the last two depending on the
 * checkbox. Changes to the list go to an EmergFieldChangeListener. The editing helpers take this
 * activity: showInputDialog wires its OK button to an EmergSaveDialogListener, postSave queues an
 * EmergStoreRunnable, and pickContact starts a phone picker whose result arrives in
 * onActivityResult. The preview summary is refreshed from IntentNameUtils.getIceText on resume and
 * on each preference change while resumed. The Home button and the Back key both return to
 * WidgPrefs.
 */
package com.solvirix.cyanx.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.CyanXApp;
import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.IntentNameUtils;
import com.solvirix.cyanx.utils.StringUtils;
import com.solvirix.cyanx.utils.ToastUtils;

import org.acra.ACRA;

/**
 * Settings screen for the ICE (in case of emergency) widget.
 * 
 */
public class EmergPrefs extends SherlockPreferenceActivity
		implements OnSharedPreferenceChangeListener {

	private PreferenceScreen screen;

	/**
	 * Holds the dialog most recently built by showInputDialog; each call replaces it.
	 */
	private AlertDialog dialog;

	private CheckBoxPref enablePref;
	private ListPref infoPref;
	private Pref previewPref;

	@SuppressWarnings("unused")
	private PrefsCategory category;

	/**
	 * Static, so shared by every instance; the static initializer starts it as false.
	 */
	public static boolean iceActive;

	SharedPreferences prefs;

	static {
		EmergPrefs.iceActive = false;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate. The indeterminate progress indicator is then hidden straight away.
		requestWindowFeature((long) Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);

		try {
			setSupportProgressBarIndeterminateVisibility(false);

			final ActionBar actionBar = getSupportActionBar();
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(R.string.tx_ice_widg);

			final ListView lView = (ListView) findViewById(android.R.id.list);
			lView.setPadding(0, 0, 0, 0);

			setContentView(R.layout.pref_holder);

			// packageName_preferences is the file PreferenceManager uses by default.
			// MODE_MULTI_PROCESS makes the file be reloaded if another process has changed it.
			prefs = getSharedPreferences(getPackageName() + "_preferences",
					Context.MODE_MULTI_PROCESS);

			screen = getPreferenceManager().createPreferenceScreen(this);
			setPreferenceScreen(screen);
			prefs.registerOnSharedPreferenceChangeListener(this);
		} catch (final Exception e) {
			e.printStackTrace();
		}

		try {

			CyanXApp.addCheckBoxPref("key_iceEnable", false,
					R.string.tx_ice_widg, R.string.enab, R.string.disab,
					screen, this);

			// The six labels pair by position with the values a to f. For example, the default "a"
			// selects the name field and "f" selects the contact field.
			final CharSequence[] entries1 = { getString(R.string.tx_name),
					getString(R.string.tx_birth), getString(R.string.tx_blood),
					getString(R.string.tx_disease),
					getString(R.string.tx_allergy),
					getString(R.string.tx_contact) };
			final CharSequence[] entryValues1 = { "a", "b", "c", "d", "e", "f" };
			CyanXApp.addListPref("key_iceInfo", entries1,
					entryValues1, "a", R.string.tx_info,
					R.string.tx_info, screen, this);

			CyanXApp.addCategoryRes(null, R.string.tx_preview, screen,
					this);

			CyanXApp.addPref("key_icePreview",
					R.string.tx_ice, R.string.desc, 15,
					screen, this);

		} catch (final Exception e) {
			e.printStackTrace();
		}

		try {

			enablePref = (CheckBoxPref) screen
					.findPreference("key_iceEnable");
			infoPref = (ListPref) screen
					.findPreference("key_iceInfo");
			previewPref = (Pref) screen
					.findPreference("key_icePreview");

			// Runs after the entries are attached because a dependency key must already exist on
			// the screen. While the checkbox is unchecked, the info list and the preview are
			// disabled.
			screen.findPreference("key_iceInfo")
					.setDependency("key_iceEnable");
			screen.findPreference("key_icePreview")
					.setDependency("key_iceEnable");

		} catch (final Exception e) {
			e.printStackTrace();
		}

		try {

			// If the earlier lookup failed, infoPref stays null and no listener is attached.
			if (infoPref != null) {
				infoPref.setOnPreferenceChangeListener(
						new EmergFieldChangeListener(this));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	public final EditText showInputDialog(final String infoLabel,
			final int infoField) {
		// The dialog title is always the generic info label. infoLabel is only passed on to the
		// save listener, while infoField supplies the message text.
		final String infoLabel2 = getResources().getString(R.string.tx_info);
		final EditText input = new EditText(this);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		dialog = builder.create();
		dialog.setIcon(R.drawable.ic_red_cross);
		final CharSequence title = (CharSequence) infoLabel2;
		dialog.setTitle(StringUtils.formatTitle(title));
		dialog.setMessage(getResources().getText(infoField));
		dialog.setView(input);
		// A null listener means Cancel just dismisses the dialog.
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getResources()
				.getText(R.string.txt_set_cancel),
				(DialogInterface.OnClickListener) null);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getResources()
				.getText(R.string.txt_set_ok),
				new EmergSaveDialogListener(this, input, infoLabel));
		dialog.show();
		// The EditText is returned so a caller can fill in or read the field while the dialog is
		// open.
		return input;
	}

	static void postSave(final EmergPrefs prefs, final String label,
			final String value) {
		// new Handler() binds to the calling thread's Looper, so this must be called on a thread
		// that has one, such as the main thread. The store runs after the current message
		// finishes.
		new Handler().post(new EmergStoreRunnable(prefs, label, value));
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		return super.onCreateOptionsMenu(menu);
	};

	@Override
	public boolean onOptionsItemSelected(final MenuItem menuitem) {
		boolean result = false;
		switch (menuitem.getItemId()) {
		case android.R.id.home:
			final Intent intent = new Intent(this, WidgPrefs.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			result = true;
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	/** Opens the phone number picker; the result arrives with request code 1. */
	static void pickContact(final EmergPrefs prefs) {
		// GET_CONTENT with the phone_v2 item type asks for a single phone entry. Request code 1
		// routes the result to onActivityResult.
		final Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("vnd.android.cursor.item/phone_v2");
		prefs.startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (requestCode == 1) {
			// 0 and -1 are Activity.RESULT_CANCELED and RESULT_OK. A cancelled pick shows a
			// no-selection toast, and a success without data does nothing.
			if (resultCode == 0) {
				ToastUtils.show(EmergPrefs.this, R.string.txt_set_no_sel,
						Toast.LENGTH_LONG);
			} else if (resultCode == -1
					&& (data != null)) {
				try {
					Cursor cursor = null;
					String name = "";
					String phoneNumber = "";
					final Uri uri = data.getData();
					if (uri != null) {
						try {
							// The projection order fixes the columns: index 0 is data1, the
							// number, and index 1 is the display name.
							cursor = getContentResolver().query(uri,
									new String[] { "data1", "display_name" },
									(String) null, (String[]) null, (String) null);
							if (cursor != null && cursor.moveToFirst()) {
								phoneNumber = cursor.getString(0);
								name = cursor.getString(1);
								// The number is stored as a CALL intent in URI form. For example,
								// a picked number 5551234 becomes a tel:5551234 CALL intent
								// serialised with toUri(0).
								PrefsHelper.setString("key_iceCallUri",
										new Intent("android.intent.action.CALL", Uri
												.parse("tel:" + phoneNumber.toString())).toUri(0));

								PrefsHelper.setString("key_iceContact",
										name.toString());

							}
						} finally {
							// The finally block closes the cursor even if storing a value throws.
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void refreshPreview() {
		try {
			String preview = IntentNameUtils.getIceText(this);
			// An empty ICE text is replaced by a fading dotted placeholder, so the preview row
			// never shows a blank summary.
			if (preview.equals("")) {
				preview = ".....\n....\n...\n..\n.";
			}
			if (previewPref != null) {
				previewPref.setSummary(preview);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// The exception is sent to ACRA as a silent report, and the screen keeps running.
			ACRA.getErrorReporter().handleSilentException(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so refreshPreview runs from changes only while
		// the screen is resumed.
		prefs.registerOnSharedPreferenceChangeListener(this);
		refreshPreview();
	}

	@Override
	protected void onPause() {
		super.onPause();
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(final SharedPreferences prefs,
			final String key) {
		// Any changed key refreshes the preview, because the ICE text may draw on several stored
		// values.
		refreshPreview();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = false;
		// Only the first down event of Back starts tracking, so onKeyUp can act on a plain press.
		// Repeats and other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			event.startTracking();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean result = false;
		// A tracked, uncancelled Back release returns to WidgPrefs with CLEAR_TOP and finishes
		// this activity. Any other key up goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
				&& !event.isCanceled()) {
			final Intent intent = new Intent(this, WidgPrefs.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
			finish();
			result = true;
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
