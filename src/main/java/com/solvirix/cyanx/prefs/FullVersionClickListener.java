/*
 * Click listener that only shows the txt_getfull string as a short toast, using the context of the
 * SeekBarPreference it was built with; nothing else changes.
 */
package com.solvirix.cyanx.prefs;

import android.view.View;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

final class FullVersionClickListener
    implements android.view.View.OnClickListener
{

    final SeekBarPreference preference;

    FullVersionClickListener(SeekBarPreference seekbarpreference)
    {
        preference = seekbarpreference;
    }

    @Override
    public final void onClick(View view)
    {
        ToastUtils.show(preference.context, R.string.txt_getfull, Toast.LENGTH_SHORT);
    }
}
