/*
 * A ListPreference row that can be locked behind the full version. While unlocked it behaves like
 * a normal list and may show a shortcut icon chosen via resolveIconRes. While locked it greys out
 * its views, shows a pro badge, toasts a hint on click, and its dialog lists the entries
 * preselecting the first one, with ListPrefCancelDialogListener as the click handler. setUnlocked
 * calls notifyChanged so the row is rebound with the new state.
 */
package com.solvirix.cyanx.prefs;

import android.app.AlertDialog;
import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

public class ListPref extends ListPreference
{

    protected boolean unlocked = true;
    private Context context;
    /**
     * Set only through resolveIconRes; 0 means no icon, which hides the widget frame.
     */
    private int iconIndex = 0;

    /**
     * defStyle is accepted but not passed on; both constructors create the same preference.
     */
    public ListPref(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        this.context = context;
    }

    public ListPref(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder)
    {
        // super runs first, so the button, icon, title and list set below replace what
        // ListPreference configured.
        super.onPrepareDialogBuilder(builder);

        try
        {

            builder.setNegativeButton(null, null);

            if (unlocked)
            {
                builder.setIcon(R.drawable.ic_menu);
            }
            else
            {
                builder.setIcon(R.drawable.im_pro);
            }

            CharSequence title = this
                    .getDialogTitle();
            builder.setTitle(title);

            if (!unlocked)
            {

                // not unlocked
                builder.setSingleChoiceItems(
                        getEntries(),
                        0,
                        new ListPrefCancelDialogListener(
                                this));
            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
	public CharSequence getDialogTitle()
	{
    	// Uses the row title rather than a separate dialog title, passed through
    	// StringUtils.formatTitle.
    	CharSequence title = super.getTitle().toString();
        return com.solvirix.cyanx.utils.StringUtils.formatTitle( title );
	}
    
    @Override
    protected void onBindView(View view)
    {
        super.onBindView(view);
        try
        {
            // Walks the whole row, so both a disabled and a locked row look inactive.
            setViewsEnabled(view, isEnabled() && unlocked);

            // title
            final TextView titleView = (TextView) view
                    .findViewById(android.R.id.title);

            PrefsHelper.applyLargeText(context, titleView);

            // summary
            final TextView summaryView = (TextView) view
                    .findViewById(android.R.id.summary);
            PrefsHelper.applySmallText(context, summaryView, unlocked);

            // icon
            final LinearLayout layout = (LinearLayout) view
                    .findViewById(android.R.id.widget_frame);

            final ImageView imgIcon = new ImageView(
                    getContext());

            if (layout != null)
            {
                layout.setVisibility(View.VISIBLE);

                int childCount = layout.getChildCount();
                if (childCount > 0)
                {
                    // Rows can be rebound to recycled views, so old icons are cleared first to
                    // avoid stacking duplicates.
                    layout.removeViews(0, childCount);
                }

                if (!unlocked)
                {

                    layout.setVisibility(View.VISIBLE);
                    layout.setPadding(layout.getPaddingLeft(), 0, 0, 0);

                    // icon
                    layout.setMinimumWidth(0);

                    layout.addView(imgIcon);

                    // 48 is in pixels here, not density-independent units, and the height fills
                    // the row.
                    LinearLayout.LayoutParams iconParaAll = new LinearLayout.LayoutParams(
                            48,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    iconParaAll.weight = 1.0f;
                    iconParaAll.gravity = Gravity.RIGHT;

                    imgIcon.setLayoutParams(iconParaAll);

                    imgIcon.setBackgroundResource(R.drawable.im_pro);

                }
                else
                {

                    if (!isEnabled() && isEnabled())
                    {

                    }
                    else
                    {

                        // icon
                        if (iconIndex == 0)
                        {
                            layout.setVisibility(View.GONE);

                        }
                        else
                        {

                            LinearLayout.LayoutParams iconPara = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);

                            iconPara.weight = 1.0f;
                            imgIcon.setLayoutParams(iconPara);
                            layout.setMinimumWidth(0);
                            layout.addView(imgIcon, iconPara);

                            // icon
                            imgIcon.setImageResource( resolveIconRes(iconIndex) );
                        }

                    }
                }

            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Records the index that onBindView will use for the icon and returns its resource from
     * PrefsHelper.getShortcutIconRes; calling it has this side effect, not just a lookup.
     */
    public final int resolveIconRes( int index )
    {
    	this.iconIndex = index; // remember for later
    	return PrefsHelper.getShortcutIconRes(index);
    }

    private void setViewsEnabled(View view, boolean enabled)
    {
        try
        {
            view.setEnabled(enabled);
            if (view instanceof ViewGroup)
            {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++)
                {
                    setViewsEnabled(group.getChildAt(i), enabled);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public final void setUnlocked(boolean b)
    {
        unlocked = b;
        // notifyChanged makes the list rebind this row, so the badge and enabled look update
        // without rebuilding the screen.
        notifyChanged();
    }

    public final boolean isUnlocked()
    {
        return unlocked;
    }

    @Override
    protected void onClick()
    {
        try
        {

            if (!unlocked)
            {
                // not unlocked - show toast message about details
                // in full version
                ToastUtils.showToast(getContext(),
                        R.string.txt_getfull, Toast.LENGTH_SHORT);
            }

            // super.onClick still runs when locked, so the dialog opens after the toast.
            super.onClick();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        if (positiveResult)
        {
            try
            {
                // The summary shows the chosen entry's label only after a positive result; a
                // cancel leaves it unchanged.
                setSummary(getEntry());
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

}
