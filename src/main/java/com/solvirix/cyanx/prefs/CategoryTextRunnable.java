/*
 * Runnable that keeps a PrefsCategory and a TextView and, when run, asks the category to fill that
 * view's title with dots.
 */
package com.solvirix.cyanx.prefs;

import android.widget.TextView;

final class CategoryTextRunnable
    implements Runnable
{

    final PrefsCategory category;
    private final TextView view;

    CategoryTextRunnable(PrefsCategory category1, TextView textview)
    {
        category = category1;
        view = textview;
    }

    @Override
    public final void run()
    {
        category.fillTitleWithDots(view);
    }
}
