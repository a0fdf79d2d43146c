/*
 * A preference row that can be locked. When unlocked it behaves normally and shows a shortcut icon
 * in the widget frame. When locked it disables the whole row, dims the summary through
 * PrefsHelper, shows a badge, and answers clicks with a toast instead of the normal preference
 * action. Each bind clears and rebuilds the widget frame from the unlocked and iconIndex fields.
 * setUnlocked calls notifyChanged so the row rebinds with the new state.
 */
package com.solvirix.cyanx.prefs;

import android.content.Context;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.ToastUtils;

public class Pref extends Preference {

	/**
	 * Screen density factor, read once in the constructor; onBindView multiplies the right padding
	 * value by it.
	 */
	private float density = 0.0f;
	/**
	 * Shortcut icon position shown when unlocked. selectIcon overwrites it, so the next bind uses
	 * the last position passed there; position 15 is drawn at a fixed 32 dp size.
	 */
	private int iconIndex = 0;

	private View boundView;
	private Context context;

	/**
	 * Starts true. Change it through setUnlocked so the row rebinds; assigning the field directly
	 * takes effect only on the next bind.
	 */
	protected boolean unlocked = true;

	/**
	 * Constructor
	 */
	public Pref(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		density = this.context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Binding to the view
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Disabling recurses over the whole row, so title, summary and widget children all look
		// disabled when either the framework flag is off or the row is locked.
		boolean enabled = isEnabled() && unlocked;
		setEnabledRecursive(view, enabled);

		try {
			boundView = view;
			TextView title = (TextView) boundView
					.findViewById(android.R.id.title);
			PrefsHelper.applyLargeText(context, title);
			TextView summary = (TextView) boundView
					.findViewById(android.R.id.summary);
			PrefsHelper.applySmallText(context, summary, unlocked);

			if (boundView != null) {
				try {
					ImageView imageView = new ImageView(context);
					LinearLayout widgetFrame = (LinearLayout) boundView
							.findViewById(android.R.id.widget_frame);
					if (widgetFrame != null) {
						// The framework may rebind a recycled row view, so existing children are
						// removed first; without this each bind would stack another image.
						int count = widgetFrame.getChildCount();
						if (count > 0) {
							widgetFrame.removeViews(0, count);
						}
						widgetFrame.setVisibility(View.VISIBLE);
						int sdk = Build.VERSION.SDK_INT;

						// set the padding of the widget on the right side
						widgetFrame.setPadding(widgetFrame.getPaddingLeft(),
								widgetFrame.getPaddingTop(), (int) (0 * density),
								widgetFrame.getPaddingBottom());

						// populate the widget frame accordingly
						if (!unlocked) {
							// The 48 passed here is in raw pixels, not dp, so the badge's physical
							// size changes with screen density.
							LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
									48, 48);
							imageParams.weight = 1.0f;
							imageView.setLayoutParams(imageParams);
							widgetFrame.setMinimumWidth(0);
							widgetFrame.addView(imageView);
							imageView.setBackgroundResource(R.drawable.im_pro);
						} else {
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);

							params.weight = 1.0f;
							imageView.setLayoutParams(params);
							widgetFrame.setMinimumWidth(0);
							widgetFrame.addView(imageView, params);
							// selectIcon also writes iconIndex back, here with the same value.
							imageView.setImageResource(selectIcon(iconIndex));

							if (iconIndex == 15) {
								// re-add the icon at a fixed 32 unit size
								widgetFrame.removeView(imageView);
								LinearLayout.LayoutParams prefParams = new LinearLayout.LayoutParams(
										DisplayUtils.dpToPx(context, 32),
										DisplayUtils.dpToPx(context, 32));
								imageView.setLayoutParams(prefParams);
								widgetFrame.setMinimumWidth(0);
								widgetFrame.addView(imageView, prefParams);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Depth-first: sets the view itself, then recurses into each child when it is a ViewGroup; a
	 * leaf view ends the recursion.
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

	public final boolean isUnlocked() {
		return unlocked;
	}

	public final void setUnlocked(boolean u) {
		unlocked = u;
		notifyChanged();
	}

	/**
	 * super.onClick, the normal preference handling, runs only when unlocked; a locked row instead
	 * shows a short toast with txt_getfull.
	 */
	@Override
	protected void onClick() {
		if (unlocked) {
			super.onClick();
		} else {
			ToastUtils.show(context, R.string.txt_getfull, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Stores position as the current icon and returns its drawable resource from PrefsHelper, so
	 * calling it outside a bind changes what the next bind displays.
	 */
	public final int selectIcon(int position) {
		iconIndex = position;
		return PrefsHelper.getShortcutIconRes(iconIndex);
	}
}
