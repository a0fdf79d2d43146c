/*
 * A slider preference for an integer between min and max. onCreateView builds the slider from the
 * persisted value. onProgressChanged updates the value label and the summary live while the user
 * drags. onStopTrackingTouch persists the value and triggers a rebind. onBindView fills the widget
 * frame with a badge when locked, or with an optional icon when unlocked, and disables the row
 * when locked. The slider itself works in offsets from min, so every read and write converts
 * between bar position and value. Clicks on a locked row show a toast instead of the normal
 * action.
 */
package com.solvirix.cyanx.prefs;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

public final class SeekBarPreference extends Preference implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Current value in user units, from min to max; the SeekBar holds progress minus min.
	 */
	private int progress;
	private int min;
	private int max;
	/**
	 * Fallback for getPersistedInt when nothing is stored; onStopTrackingTouch overwrites it with
	 * the last dragged value.
	 */
	private int defaultValue;

	private TextView currentValueView;
	private TextView summaryView;
	private SeekBar seekBar;

	private int iconIndex = 0;

	protected boolean unlocked = true;

	private String unit = "";
	/**
	 * The summary text used as a String.format pattern. getSummary refreshes it, and
	 * onProgressChanged reuses the last copy.
	 */
	private String summaryFormat = "";

	private float density = 0.0f;

	Context context;

	View boundView;

	/**
	 * Constructor
	 */
	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density = this.context.getResources().getDisplayMetrics().density;
	}

	public final void setDefaultValue(int defaultValue) {
		this.defaultValue = defaultValue;
	}

	/**
	 * min and max are read only in onCreateView, so set them before the view is created.
	 */
	public final void setMax(int max) {
		this.max = max;
	}

	public final void setMin(int min) {
		this.min = min;
	}

	@Override
	protected final View onCreateView(ViewGroup parent) {
		// Example: min 10, max 100 and a stored 50 give a bar max of 90 and a bar position of 40,
		// with the labels showing 10 and 100.
		progress = getPersistedInt(defaultValue);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View prefsView = inflater.inflate(R.layout.seek_pref, null);

		try {
			final TextView minValue = (TextView) prefsView
					.findViewById(R.id.min_value);
			minValue.setText(Integer.toString(min));
			final TextView maxValue = (TextView) prefsView
					.findViewById(R.id.max_value);
			maxValue.setText(Integer.toString(max));

			seekBar = (SeekBar) prefsView.findViewById(R.id.seek_bar);
			seekBar.setMax(max - min);
			seekBar.setProgress(progress - min);
			seekBar.setOnSeekBarChangeListener(this);

			currentValueView = (TextView) prefsView
					.findViewById(R.id.current_value);
			currentValueView.setText(Integer.toString(progress)
					+ unit);
			// Unlocked rows use the stored key_prefColor (white if unset); locked rows use a dim
			// translucent white.
			if (unlocked) {
				currentValueView.setTextColor(PrefsHelper.getInt2("key_prefColor",
						Color.WHITE));
			} else {
				currentValueView.setTextColor(Color.parseColor("#55ffffff"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return prefsView;
	}

	/**
	 * If the base summary is null, toString throws, the catch leaves the pattern empty, and the
	 * summary becomes empty. Example: the pattern "%d%%" with a stored 50 gives "50%".
	 */
	@Override
	public final CharSequence getSummary() {
		summaryFormat = "";
		try {
			summaryFormat = super.getSummary().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		int value = getPersistedInt(defaultValue);

		return String.format(summaryFormat, value);
	}

	@Override
	public final void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		// Maps the bar position back to a value: position 40 with min 10 gives 50.
		// currentValueView comes from onCreateView and summaryView from onBindView, so both must
		// have run before a drag.
		progress = (min + value);
		currentValueView.setText(Integer.toString(progress) + unit);
		summaryView.setText(String.format(summaryFormat, progress));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seek) {
		// Not used
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seek) {
		// The value is saved only when the drag ends, not at each step. defaultValue follows it so
		// later reads fall back to the same number, and notifyChanged rebinds the row so
		// getSummary is read again.
		persistInt(progress);

		defaultValue = progress;

		notifyChanged();
	}

	@Override
	protected final void onBindView(View view) {
		super.onBindView(view);

		boundView = view;
		try {
			if (boundView != null) {
				ImageView imageView = new ImageView(context);
				LinearLayout widgetFrame = (LinearLayout) boundView
						.findViewById(android.R.id.widget_frame);
				if (widgetFrame != null) {
					widgetFrame.setVisibility(View.VISIBLE);
					int sdk = Build.VERSION.SDK_INT;
					widgetFrame.setPadding(widgetFrame.getPaddingLeft(), widgetFrame.getPaddingTop(),
							(int) (0 * density), widgetFrame.getPaddingBottom());
					// A recycled row may still hold an earlier image, so the frame is emptied
					// before it is filled again.
					int count = widgetFrame.getChildCount();
					if (count > 0) {
						widgetFrame.removeViews(0, count);
					}

					// Locked: a badge 48 pixels wide and as tall as the frame is aligned right,
					// with a FullVersionClickListener attached.
					if (!unlocked) {
						widgetFrame.setVisibility(View.VISIBLE);
						widgetFrame.setPadding(widgetFrame.getPaddingLeft(),
								0, 0, 0);
						widgetFrame.setMinimumWidth(0);
						widgetFrame.addView(imageView);
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
								48, LinearLayout.LayoutParams.MATCH_PARENT);
						lp.weight = 1.0f;
						lp.gravity = Gravity.RIGHT;
						imageView.setLayoutParams(lp);
						imageView.setBackgroundResource(R.drawable.im_pro);
						try {
							imageView.setOnClickListener(new FullVersionClickListener(this));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						if (isEnabled() || !isEnabled()) {
							// Index 0 means no icon, so the frame is hidden; otherwise the
							// PrefsHelper shortcut icon for iconIndex is shown at its natural
							// size.
							if (iconIndex == 0) {
								widgetFrame.setVisibility(View.GONE);
							} else {
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								params.weight = 1.0f;
								imageView.setLayoutParams(params);
								widgetFrame.setMinimumWidth(0);
								widgetFrame.addView(imageView, params);
								imageView.setImageResource(PrefsHelper.getShortcutIconRes(iconIndex));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// This runs after the widget frame is filled, so the image just added also takes the
			// row's enabled state.
			boolean enabled = isEnabled() && unlocked;
			setEnabledRecursive(boundView, enabled);

			TextView title = (TextView) view
					.findViewById(android.R.id.title);
			PrefsHelper.applyLargeText(context, title);
			summaryView = (TextView) view.findViewById(android.R.id.summary);
			PrefsHelper.applySmallText(context, summaryView, unlocked);
			// Writes the in-memory progress on every bind, keeping the stored value equal to what
			// the slider shows.
			persistInt(progress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first: sets the view, then recurses into each child of a ViewGroup.
	 */
	private void setEnabledRecursive(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int childcount = group.getChildCount();
			for (int i = 0; i < childcount; i++) {
				setEnabledRecursive(group.getChildAt(i), enabled);
			}
		}
	}

	public final void setUnlocked(boolean u) {
		unlocked = u;
		notifyChanged();
	}

	/**
	 * super.onClick runs only when unlocked; otherwise a short toast with txt_getfull is shown.
	 */
	@Override
	protected final void onClick() {
		if (unlocked) {
			super.onClick();
		} else {
			ToastUtils.show(context, R.string.txt_getfull, Toast.LENGTH_SHORT);
		}
	}
}
