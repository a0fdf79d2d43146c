package com.solvirix.cyanx.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Animator
{
    /**
     * Maps the "animation_lockscreen" preference to an enter/exit animation pair.
     * overridePendingTransition only affects the transition from the startActivity or finish call
     * just before it, so call this right after one of those.
     */
    static void overrideTransition(Context context, Activity activity)
    {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        String userScreenAnim = settings.getString("animation_lockscreen", "");
        if (userScreenAnim.equals("flip_anim"))
        {
            activity.overridePendingTransition(R.anim.grow_middle, R.anim.shrink_middle);
            System.gc();
        }

        else if (userScreenAnim.equals("zoom_animation"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.zoom_out);
            System.gc();
        }

        else if (userScreenAnim.equals("rotate_animation"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.rotate_out);
            System.gc();
        }

        else if (userScreenAnim.equals("slide_down_animation"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.push_bottom_out);
            System.gc();
        }

        else if (userScreenAnim.equals("slide_up_animation"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.push_top_out);
            System.gc();
        }

        else if (userScreenAnim.equals("slide_left_animation"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.push_left_out);
            System.gc();
        }

        else if (userScreenAnim.equals("slide_right_animation"))
        {
            activity.overridePendingTransition(R.anim.fade, R.anim.push_screen_right_out);
            System.gc();
        }

        else if (userScreenAnim.equals("none_animation"))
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
