/*
 * A check-box preference that can be shown as locked. When it is locked or disabled its whole row
 * is greyed out; when it is locked the widget frame also shows a pro badge in place of the check
 * box, and a click shows a toast instead of toggling. setUnlocked stores the flag and calls
 * notifyChanged, and onBindView reads the flag each time the row is bound.
 */
package com.solvirix.cyanx.prefs;

import android.content.Context;
import android.os.Build;
import android.preference.CheckBoxPreference;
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

public class CheckBoxPref extends CheckBoxPreference {

    /**
     * True by default, so a new instance behaves as a normal check box until setUnlocked(false).
     */
    protected boolean unlocked = true;
    private Context context;
    private float density;

    public CheckBoxPref(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Density and context are cached here for onBindView and onClick.
        density = context.getResources().getDisplayMetrics().density;
        this.context = context;
    }

    @SuppressWarnings("unused")
    public CheckBoxPref(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Both branches set the state explicitly because row views can be rebound; a row bound
        // while locked would otherwise stay greyed after unlocking.
        if (!(isEnabled() && unlocked)) {
            setEnabledRecursive(view, false);
        } else {
            setEnabledRecursive(view, true);
        }
        try {
            TextView titleView = (TextView) view.findViewById(android.R.id.title);
            PrefsHelper.applyLargeText(context, titleView);

            TextView summaryView = (TextView) view
                    .findViewById(android.R.id.summary);
            PrefsHelper.applySmallText(context, summaryView, unlocked);

            // LayoutParams sizes are in pixels, so the badge is 48 by 48 pixels whatever the
            // density.
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                    48, 48);

            // Right padding is 5 dp from Ice Cream Sandwich on and 8 dp before; multiplying by
            // density gives pixels, e.g. 5 × 2.0 = 10 px.
            boolean newStyle = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH;
            int pad = 5;
            if (!newStyle) {
                pad = 8;
            }

            LinearLayout ll = (LinearLayout) view
                    .findViewById(android.R.id.widget_frame);

            if (!(unlocked)) {

                ImageView proImage = new ImageView(context);
                if (ll == null) {
                    return;
                } else {
                    ll.setPadding(ll.getPaddingLeft(), ll.getPaddingTop(),
                            (int) (pad * density), ll.getPaddingBottom());
                    int childCount = ll.getChildCount();
                    // Check if this has already been processed, or if
                    // non-standard layout
                    if (childCount > 0) {
                        // Clearing the frame first keeps a rebind from stacking a second badge or
                        // check box.
                        ll.removeViews(0, childCount);
                    }
                    ll.setVisibility(View.VISIBLE);
                    ll.setMinimumWidth(0);
                    ll.addView(proImage);

                    buttonLayoutParams.weight = 1;

                    proImage.setLayoutParams(buttonLayoutParams);

                    ll.setPadding(ll.getPaddingLeft(), 0, 0, 0);
                    proImage.setBackgroundResource(R.drawable.im_pro);
                }
            } else {
                LinearLayout.LayoutParams checkBoxLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                checkBoxLayoutParams.weight = .5f;
                checkBoxLayoutParams.gravity = Gravity.RIGHT;
                checkBoxLayoutParams.rightMargin = -5;

                // The framework's own check box is moved into the frame; if it was already a child
                // of the frame, removeViews detaches it first, so addView does not fail because
                // the view has a parent.
                View checkboxView = view.findViewById(android.R.id.checkbox);

                int childCount = ll.getChildCount();
                // Check if this has already been processed, or if
                // non-standard layout
                if (childCount > 0) {
                    ll.removeViews(0, childCount);
                }
                try {
                    ll.addView(checkboxView, checkBoxLayoutParams);

                    checkboxView.setPadding(ll.getPaddingLeft(), 0, 0, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Walks the whole subtree depth first, because setEnabled on a ViewGroup does not change its
     * children.
     */
    private void setEnabledRecursive(View v, boolean enabled) {
        v.setEnabled(enabled);
        if (v instanceof ViewGroup) {
            ViewGroup parent = ((ViewGroup) v);
            int numChildren = parent.getChildCount();
            for (int i = 0; i < numChildren; i++) {
                View child = parent.getChildAt(i);
                setEnabledRecursive(child, enabled);
            }
        }
    }

    public final void setUnlocked(boolean unl) {
        this.unlocked = unl;
        // notifyChanged makes the row rebind, so onBindView applies the new locked state.
        notifyChanged();
    }

    @Override
    protected void onClick() {
        // While locked, super.onClick is skipped, so the checked state and its stored value stay
        // unchanged.
        if (unlocked) {
            super.onClick();
        } else {
            ToastUtils.show(context, R.string.txt_getfull,
                    Toast.LENGTH_SHORT);
        }
    }
}
