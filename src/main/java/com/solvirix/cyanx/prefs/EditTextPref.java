/*
 * A text-entry preference that can be locked: when locked, its row is shown greyed out with a pro
 * badge and a tap shows a toast instead of the edit dialog. setUnlocked stores the flag and calls
 * notifyChanged so that onBindView runs again. onBindView sets the enabled state of the whole row,
 * styles the title and summary through PrefsHelper, and rebuilds the widget frame with either the
 * badge or an optional shortcut icon chosen by iconIndex.
 */
package com.solvirix.cyanx.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.DisplayUtils;
import com.solvirix.cyanx.utils.StringUtils;
import com.solvirix.cyanx.utils.ToastUtils;

/**
 * An EditTextPreference that can be locked behind the pro version.
 * 
 */
public class EditTextPref extends EditTextPreference {
	/**
	 * Starts unlocked, so the preference behaves like a plain EditTextPreference until
	 * setUnlocked(false) is called.
	 */
	protected boolean unlocked = true;
	/**
	 * 0 means no icon. The value is changed only through selectIcon.
	 */
	private int iconIndex = 0;
	private Context context;
	public EditTextPref(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

    @Override
	protected void onPrepareDialogBuilder(final AlertDialog.Builder builder) {
    	// The superclass prepares the builder first, and then the icon and the formatted title
    	// replace its defaults.
    	super.onPrepareDialogBuilder(builder);
    	try {
    		builder.setIcon(R.drawable.ic_menu);
    		builder.setTitle(getDialogTitle());
    	} catch (final Exception e) {
    		e.printStackTrace();
    	}
  	}

    @Override
	public CharSequence getDialogTitle() { 
    	// The title text is passed through StringUtils.formatTitle, and onPrepareDialogBuilder
    	// uses the result as the dialog heading.
    	final CharSequence title = (CharSequence)super.getTitle().toString();   
        return StringUtils.formatTitle(title);
    }

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		// Applied to the whole view tree so the title, summary and widget children all grey out
		// when the preference is disabled or locked.
		setEnabledRecursive(view, isEnabled() && unlocked);

		try {
			final TextView title = (TextView) view.findViewById(android.R.id.title);
			PrefsHelper.applyLargeText(context, title);
			final TextView summary = (TextView) view.findViewById(android.R.id.summary);
			PrefsHelper.applySmallText(context, summary, unlocked);
			final LinearLayout widgetFrameView = ((LinearLayout) view.findViewById(android.R.id.widget_frame));
	      	final ImageView imView = new ImageView(context);

	      	if (widgetFrameView != null) {
		        widgetFrameView.setVisibility(View.VISIBLE);
		        // Each bind adds a new ImageView, so existing children are removed first;
		        // otherwise a rebind would stack images in a reused row.
		        final int count = widgetFrameView.getChildCount();
		        if (count > 0) {
		        	widgetFrameView.removeViews(0, count);
		        }

		        // When locked, the frame shows a 48 by 48 pixel pro badge whatever icon is
		        // selected.
		        if (!unlocked) {

		        	widgetFrameView.setVisibility(View.VISIBLE);
		        	widgetFrameView.setPadding(widgetFrameView.getPaddingLeft(), 0, 0, 0);
		        	widgetFrameView.setMinimumWidth(0);
		        	widgetFrameView.addView(imView);
		        	final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(48, 48);
		        	layoutParams.weight = 1;
		        	imView.setLayoutParams(layoutParams);
		        	imView.setBackgroundResource(R.drawable.im_pro);

		        } else if (isEnabled() || !isEnabled()){

			        // With no selected icon the frame is hidden, so the row takes no widget space.
			        if (iconIndex == 0) {
			        	widgetFrameView.setVisibility(View.GONE);
			        } else {

			        	if (imView.getWidth() > 50) {
			        		imView.setMaxWidth(32);
			        	}
			        	if (imView.getHeight() > 50) {
			        		imView.setMaxHeight(32);
			        	}
			        	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        	layoutParams.weight = 1;
			        	imView.setLayoutParams(layoutParams);
			        	widgetFrameView.setMinimumWidth(0);
			        	widgetFrameView.addView(imView, layoutParams);
			        	// selectIcon is called with the current index, so it only resolves the
			        	// resource and leaves iconIndex unchanged.
			        	imView.setImageResource(selectIcon(iconIndex));
			        	// Index 14 is re-added with a fixed 32 dp square size instead of
			        	// wrap_content.
			        	if (iconIndex == 14) {
			            	widgetFrameView.removeView(imView);
			            	layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 32), DisplayUtils.dpToPx(context, 32));
			            	imView.setLayoutParams(layoutParams);
				        	widgetFrameView.setMinimumWidth(0);
				        	widgetFrameView.addView(imView, layoutParams);
			        	}
			        }
		        }
	      	}
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the index and returns its drawable from PrefsHelper. It does not call notifyChanged,
	 * so a new index appears on the next bind.
	 */
	public final int selectIcon(int index) {
		iconIndex = index;
		return PrefsHelper.getShortcutIconRes(index);
	}

	/**
	 * Depth-first: each ViewGroup passes the flag to all of its children.
	 */
	private void setEnabledRecursive(View v, boolean enabled) {
		v.setEnabled(enabled);
		if (v instanceof ViewGroup) {
			final ViewGroup vg = (ViewGroup) v;
			for (int i = 0; i < vg.getChildCount(); i++)
				setEnabledRecursive(vg.getChildAt(i), enabled);
		}
	}

	public final void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
		// notifyChanged makes the list rebind this row, which redraws the badge and the enabled
		// state.
		this.notifyChanged();
	}

	@Override
	protected void onClick() {
		// A locked tap shows the get-full-version toast, and the dialog is not opened.
		if (unlocked) {
			super.onClick();
		} else {
			ToastUtils.show(context, R.string.txt_getfull, Toast.LENGTH_SHORT);
		}
	}
}
