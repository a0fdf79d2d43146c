/*
 * Routes taps on the feedback page to the owner's outbound actions: sharing the app, opening the
 * developer's store listing, the social page, a feedback email and the forum thread. Each of those
 * helpers wraps its work in its own try block, so errors are printed there rather than reaching
 * this listener.
 */
package com.solvirix.cyanx.lockscreen;

import android.view.View;
import android.widget.AdapterView;

/**
 * Case numbers must follow the row order of FeedbackAdapter. Rows 3 and 5 both send the feedback
 * email.
 */
final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsPagerAdapter owner;

    ShareItemClickListener(SettingsPagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // Positions above 5 do nothing.
        switch (position) {
            case 0:
                owner.shareApp();
                break;
            case 1:
				owner.openPlayStoreDeveloper();
                break;
            case 2:
                owner.openTwitter();
                break;
            case 3:
                owner.sendFeedbackEmail();
                break;
            case 4:
                owner.openForumThread();
                break;
            case 5:
                owner.sendFeedbackEmail();
                break;
        }
    }
}
