/*
 * Full-screen editor where the user places an on-screen element on a PositionView and then saves
 * or discards the placement. The intent supplies the label to draw and the key prefix under which
 * it is saved. A bottom bar of four buttons — done, align, edge and discard — is sized by
 * applyLayout so the visible buttons split the screen width, and updateMode switches between three
 * and four buttons while showing the bar. Align cycles the label's ellipsis through three modes,
 * edge hands the view to PositionView.snapToEdge, and done writes posX, posY and the mode before
 * closing. Leaving the activity by any other route, including onPause, closes it without saving.
 */
package com.solvirix.cyanx.prefs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DebugLog;
import com.solvirix.cyanx.utils.ViewUtils;

public class PositionPrefs extends Activity implements View.OnClickListener {

	final public static String tag = PositionPrefs.class.getSimpleName();
	private Handler handler = null;
	private RelativeLayout root = null;
	PositionView drawView = null;
	private RelativeLayout buttonBar = null;
	RelativeLayout topBar = null;
	RelativeLayout bottomBar = null;
	private TextView topLabel = null;
	private TextView bottomLabel = null;
	private CharSequence topText = null;
	private CharSequence bottomText = null;
	private Button doneButton = null;
	private Button alignButton = null;
	private Button edgeButton = null;
	private Button discardButton = null;

	/**
	 * Starts false but becomes true in onCreate through hideButtonBar; only updateMode sets it
	 * back to false.
	 */
	boolean buttonsHidden = false;

	// 0: label at start, 1: no ellipsis, 2: ellipsis in front
	int mode = 0;

	String objectLabel = "";
	String prefKey = "";
	 SharedPreferences prefs;
	 /**
	  * Package-visible; within this file the coordinates are only read, when done is pressed.
	  */
	 double posX;
	 double posY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Extras are read only on a fresh start; after recreation the label and key keep their
			// initial empty values.
			if (savedInstanceState == null) {
				try {
					Bundle extras = getIntent().getExtras();
					if (extras != null) {
						// The trailing "..." matches the starting mode 0, which keeps the ellipsis
						// at the end.
						objectLabel = extras.getString("objToDraw")+"...";
						
						prefKey = extras.getString("prefToSave");
					
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}

			try {
				getWindow().setBackgroundDrawableResource(R.drawable.black);
				prefs = PreferenceManager.getDefaultSharedPreferences(this);
				handler = new Handler();
				root = new RelativeLayout(this);
				setContentView(root);
				drawView = new PositionView(this, this);
				root.addView(drawView);

				buttonBar = new RelativeLayout(this);
				RelativeLayout.LayoutParams bbParams = new RelativeLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Anchors the bar to the bottom; its buttons are placed inside it by layoutButton.
				bbParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				buttonBar.setLayoutParams(bbParams);
				root.addView(buttonBar);
				// Called before the buttons exist, so the bar starts hidden and appears only once
				// updateMode runs.
				hideButtonBar();

				doneButton = new Button(this);
				alignButton = new Button(this);
				edgeButton = new Button(this);
				discardButton = new Button(this);

				// The second argument becomes the view id; onClick switches on ids 1 to 4, and
				// layoutButton uses them as RIGHT_OF anchors.
				addButton(doneButton, 1, R.string.button_done);
				addButton(alignButton, 2, R.string.tx_align);
				addButton(edgeButton, 3, R.string.tx_edge);
				addButton(discardButton, 4,
						R.string.button_discard);

				topBar = new RelativeLayout(this);
				bottomBar = new RelativeLayout(this);
				// The height comes from the stored key_defStatusBarH value; with nothing stored,
				// both bars are 0 pixels tall.
				RelativeLayout.LayoutParams tbParams = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, getStatusBarHeight());
				tbParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				topBar.setLayoutParams(tbParams);
				topBar.setBackgroundColor(0x3374FFFF);
				root.addView(topBar);
				RelativeLayout.LayoutParams bbParams2 = new RelativeLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, getStatusBarHeight());
				bbParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				bottomBar.setLayoutParams(bbParams2);
				bottomBar.setBackgroundColor(0x33E3FFFF);
				root.addView(bottomBar);
				Resources r = getResources();
				topLabel = new TextView(this);
				topText = r.getText(R.string.statusbar_settings)
						+ " " + r.getText(R.string.tx_top);

				topLabel.setText(topText.toString());
				topLabel.setGravity(Gravity.CENTER_HORIZONTAL);
				topBar.addView(topLabel);
				bottomLabel = new TextView(this);
				bottomText = r.getText(R.string.statusbar_settings)
						+ " " + r.getText(R.string.tx_bottom);
				bottomLabel.setText(bottomText.toString());
				bottomLabel.setGravity(Gravity.CENTER_HORIZONTAL);
				bottomBar.addView(bottomLabel);
				// Both bars start hidden, and updateMode hides them again.
				topBar.setVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			applyLayout(3);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void addButton(Button button, int mode, int labelId) {
		button.setText(labelId);
		button.setId(mode);
		button.setOnClickListener(this);
		buttonBar.addView(button);
	}

	// alignMode is the number of buttons sharing the screen width
	private void applyLayout(int alignMode) {
		try {

			layoutButton(doneButton, RelativeLayout.ALIGN_PARENT_LEFT,
					RelativeLayout.ALIGN_PARENT_LEFT, -1, "#33B5E5", alignMode);
			layoutButton(alignButton, RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.RIGHT_OF, 1, "#008000", // green
					alignMode);
			layoutButton(edgeButton, RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.RIGHT_OF, 2, "#FFD700",
					alignMode);
			layoutButton(discardButton, RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.RIGHT_OF, 3, "#FF0000",
					alignMode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void layoutButton(Button button, int alignRule, int positionRule,
			int buttonToAlignWith, String bgColor, int alignMode) {

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Integer division. For example, a 1080-pixel-wide display gives 360 per button in
		// three-button mode and 270 in four-button mode.
		int width = screenWidth / alignMode;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT);
		params.addRule(alignRule);
		// For the done button, -1 equals RelativeLayout.TRUE, so it is simply pinned left; the
		// others sit right of the button whose id is given.
		params.addRule(positionRule, buttonToAlignWith);
		button.setLayoutParams(params);
		button.setBackgroundColor(Color.parseColor(bgColor));
	}

	final int getStatusBarHeight() {
		// The 0 default applies when no height has been stored.
		return prefs.getInt("key_defStatusBarH", 0);
	}

	final void updateMode(boolean b) {

		try {
			// With false, only three buttons share the width and edge is hidden; with true, all
			// four are shown.
			if (!b) {

				applyLayout(3);

				edgeButton.setVisibility(View.GONE);
			} else {
				applyLayout(4);
				edgeButton.setVisibility(View.VISIBLE);
			}
			buttonBar.setVisibility(View.VISIBLE);
			buttonsHidden = false;
			topBar.setVisibility(View.GONE);
			bottomBar.setVisibility(View.GONE);
		} catch (Exception le) {
			le.printStackTrace();
		}

	}

	static void showBar(RelativeLayout bar) {
		bar.setVisibility(View.VISIBLE);
	}

	static void hideBar(RelativeLayout bar) {
		bar.setVisibility(View.GONE);
	}

	// Re-sizes the buttons to the current screen width.
	final void refreshLayout() {
		// The current mode is inferred from the edge button's visibility, so the widths are
		// recomputed for the same number of buttons.
		applyLayout(edgeButton.getVisibility() == View.VISIBLE ? 4 : 3);
	}

	final void hideButtonBar() {

		buttonBar.setVisibility(View.GONE);

		buttonsHidden = true;

	}

	private void finishEditing() {
		try {

		this.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);

		// The views are released after finish() is requested; the activity is not destroyed until
		// later.
		finish();

		try {
		ViewUtils.releaseView(buttonBar);
		ViewUtils.releaseView(topBar);
		ViewUtils.releaseView(bottomBar);
		ViewUtils.releaseView(root);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
	
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case 1://done
			
			try {
			
			// Each value gets its own commit. With prefKey "key_notif", the keys are
			// key_notifPos_X, key_notifPos_Y and key_notifPos, the coordinates being stored as
			// strings.
			prefs.edit().putString(prefKey+"Pos_X", new Double(posX).toString()).commit();
			prefs.edit().putString(prefKey+"Pos_Y", new Double(posY).toString()).commit();
			prefs.edit().putInt(prefKey+"Pos", mode).commit();

			} catch (Exception e) {
				e.printStackTrace();
			}
			
			finishEditing();
			DebugLog.logDebug(tag, "Save Result:x,y,pref,align: "+posX+ ", "+posY + ", " 
			+ prefKey +", "+mode);
			
			break;
		case 2:
			try {
				// Each press advances the cycle 0 to 1 to 2 to 0. For example, "Clock..." becomes
				// "Clock", then "...Clock", then "Clock..." again.
				if (mode == 0) {
					mode = 1;
					
					objectLabel = objectLabel.replace("...", "");
					
					objectLabel = "" + objectLabel;
				} else if (mode == 1) {
					moveLabelToStart();
				} else if (mode == 2) {
					moveLabelToEnd();
				}

				drawView.invalidate();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			break;
		case 3:
			// The edge button is shown only in four-button mode.
			PositionView.snapToEdge(drawView);
			
			break;				
		case 4:
			// Discard closes without writing anything.
			finishEditing();
			break;
		}

	}

	final void moveLabelToStart() {

		// replace removes every "..." in the label, including any inside the text itself, before
		// the ellipsis is put at the front.
		mode = 2;
		
		objectLabel = objectLabel.replace("...", "");		
		objectLabel = "..." +objectLabel;
	}

	final void moveLabelToEnd() {

		// Returns to mode 0, the same form the label had when it was first read from the intent.
		mode = 0;
		
		objectLabel = objectLabel.replace("...", "");		
		objectLabel = objectLabel + "...";				
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			// The runnable receives this activity and runs 250 ms after the configuration change.
			handler.postDelayed(new PositionPrefsRefreshRunnable(this), 250);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {

		super.onResume();

		// Set on every resume, which hides the status bar while editing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	}

	@Override
	public void onPause() {
		super.onPause();

		// When the activity loses the foreground without having been finished, it is closed and
		// nothing is saved.
		if (!isFinishing()) {

			finishEditing();

		}
	}
}
