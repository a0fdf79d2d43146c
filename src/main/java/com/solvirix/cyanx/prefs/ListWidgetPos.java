/*
 * A ListPreference for choosing a widget position. Its dialog has a fixed title and icon and no
 * Cancel button. Each bind restyles the title and summary text from PrefsHelper settings and
 * places an icon chosen by widgetPosIndex in the row's widget frame. setThreshold sets that index;
 * the change shows at the next bind.
 */
package com.solvirix.cyanx.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.StringUtils;

public class ListWidgetPos extends ListPreference
{

	private Context context;
	/**
	 * Set on every bind; the icon code below reads it.
	 */
	private View boundView;

	private int widgetPosIndex = 0;

	public ListWidgetPos(Context context, AttributeSet attrs, int defStyle)
	{

		super(context, attrs);
		this.context = context;

		// init
		boundView = null;
	}

	public ListWidgetPos(Context context, AttributeSet attrs)
	{

		super(context, attrs);
		this.context = context;

		// init
		boundView = null;
	}

	// sets the icon index shown in the row's widget frame
	public final void setThreshold(int index)
	{
		widgetPosIndex = index;
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
	{
		super.onPrepareDialogBuilder(builder);

		try
		{

			builder.setNegativeButton(null, null);

			String strTitle = context.getString(R.string.title_select_widget);
			builder.setTitle(StringUtils.formatTitle((CharSequence) strTitle));
			builder.setIcon(R.drawable.ic_menu_widgets_pos);

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);

		this.boundView = view;

		try
		{

			// own font size

			// res
			int titleId = android.R.id.title;
			int summaryId = android.R.id.summary;

			TextView txtView = (TextView) view.findViewById(titleId);

			if (txtView != null)
			{
				// A PrefsHelper setting switches the title between Large and Medium text; its
				// color comes from "key_prefColor", with white as the default.
				int titleFontSize = PrefsHelper.isPrefSizeEnabled()
						? android.R.style.TextAppearance_Large
						: android.R.style.TextAppearance_Medium;

				int color = PrefsHelper.getInt2("key_prefColor", Color.WHITE);

				txtView.setTextAppearance(context, titleFontSize);
				txtView.setTextColor(color);
			}

			txtView = (TextView) view.findViewById(summaryId);

			if (txtView != null)
			{
				txtView.setTextAppearance(context,
						android.R.style.TextAppearance_Small);
			}

			try
			{

				if (boundView != null)
				{

					final ImageView imgIcon = new ImageView(context);

					final LinearLayout layout = (LinearLayout) boundView
							.findViewById(android.R.id.widget_frame);

					if (layout != null)
					{

						int childCount = layout.getChildCount();
						if (childCount > 0)
						{
							// Clears icons left by an earlier bind of a reused view before adding
							// the current one.
							layout.removeViews(0, childCount);
						}

						layout.setVisibility(View.VISIBLE);
						// Only the right padding is zeroed, so the icon sits flush with the row's
						// right edge.
						layout.setPadding(layout.getPaddingLeft(),
								layout.getPaddingTop(), 0,
								layout.getPaddingBottom());

						// icon
						LinearLayout.LayoutParams iconPara = new
								LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);

						iconPara.weight = 1.0f;
						imgIcon.setLayoutParams(iconPara);
						layout.setMinimumWidth(0);
						layout.addView(imgIcon, iconPara);

						// icon
						imgIcon.setImageResource(PrefsHelper
								.getShortcutIconRes(widgetPosIndex));
					}
				}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
