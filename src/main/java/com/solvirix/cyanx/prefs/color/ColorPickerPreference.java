package com.solvirix.cyanx.prefs.color;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.prefs.PrefsHelper;
import com.solvirix.cyanx.utils.ToastUtils;

import rajawali.preferences.ColorPickerView;

/**
 * Colour preference of the settings screens, built in code. It can be locked like Pref: while
 * locked the row is disabled, a pro badge fills the widget frame and clicks only show a toast.
 */
public class ColorPickerPreference extends rajawali.preferences.ColorPickerPreference {

	protected boolean unlocked = true;
	private boolean alphaEnabled = false;

	public ColorPickerPreference(Context context) {
		super(context, null);
	}

	/** Shows the alpha strip in the picker dialog. */
	public void setAlphaEnabled(boolean enabled) {
		alphaEnabled = enabled;
	}

	public void setAlphaSliderEnabled(boolean enabled) { setAlphaEnabled(enabled); }

	public final void setUnlocked(boolean u) {
		unlocked = u;
		// rebind so the row shows the new lock state
		notifyChanged();
	}

	@Override
	protected View onCreateDialogView() {
		ColorPickerView picker = (ColorPickerView) super.onCreateDialogView();
		picker.setAlphaEnabled(alphaEnabled);
		return picker;
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		setEnabledRecursive(view, isEnabled() && unlocked);
		try {
			PrefsHelper.applyLargeText(getContext(), (TextView) view.findViewById(android.R.id.title));
			PrefsHelper.applySmallText(getContext(), (TextView) view.findViewById(android.R.id.summary), unlocked);

			LinearLayout widgetFrame = (LinearLayout) view.findViewById(android.R.id.widget_frame);
			if (widgetFrame != null) {
				// rows are rebound, so earlier badges are removed first
				widgetFrame.removeAllViews();
				if (!unlocked) {
					ImageView badge = new ImageView(getContext());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(48, 48);
					params.weight = 1.0f;
					widgetFrame.setVisibility(View.VISIBLE);
					widgetFrame.setMinimumWidth(0);
					widgetFrame.addView(badge, params);
					badge.setBackgroundResource(R.drawable.im_pro);
				} else {
					widgetFrame.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setEnabledRecursive(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setEnabledRecursive(group.getChildAt(i), enabled);
			}
		}
	}

	@Override
	protected void onClick() {
		// while locked the picker dialog never opens
		if (unlocked) {
			super.onClick();
		} else {
			ToastUtils.show(getContext(), R.string.txt_getfull, Toast.LENGTH_SHORT);
		}
	}
}
