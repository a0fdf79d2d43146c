package com.solvirix.cyanx.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Animator
{
    /**
     * Maps the "key_scr_trans" preference (BehPrefs) to an enter/exit animation pair.
     * overridePendingTransition only affects the transition from the startActivity or finish call
     * just before it, so call this right after one of those.
     */
    static void overrideTransition(Context context, Activity activity)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        String userScreenAnim = settings.getString("key_scr_trans", "");
        if (userScreenAnim.equals("trans_flip"))
        {
            activity.overridePendingTransition(R.anim.grow_middle, R.anim.shrink_middle);
            System.gc();
        }

        else if (userScreenAnim.equals("trans_zoom"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.zoom_out);
            System.gc();
        }

        else if (userScreenAnim.equals("trans_rotate"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.rotate_out);
            System.gc();
        }

        else if (userScreenAnim.equals("trans_slide_down"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.push_bottom_out);
            System.gc();
        }

        else if (userScreenAnim.equals("trans_slide_up"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.push_top_out);
            System.gc();
        }

        else if (userScreenAnim.equals("trans_slide_left"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.push_left_out);
            System.gc();
        }

        else if (userScreenAnim.equals("trans_slide_right"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.push_screen_right_out);
            System.gc();
        }

        else if (userScreenAnim.equals("trans_none"))
        {
            System.gc();
        }

        else
        {
            // No animation
            System.gc();
        }
    }
}
