/*
 * Shows an informational screen over a semi-transparent dark background and sends both the action
 * bar Up button and the Back key to the Prefs screen. Back is handled in two steps: onKeyDown
 * claims and tracks the first press, and onKeyUp, on a tracked release that was not canceled,
 * starts Prefs with CLEAR_TOP and a slide animation and then finishes this activity.
 */
package com.solvirix.cyanx.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import com.actionbarsherlock.R;
import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.solvirix.cyanx.lockscreen.Prefs;

public class About extends SherlockFragmentActivity {

    @Override
   public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

     // Semi-transparent dark window background
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_dark_transparent)));

        setContentView(R.layout.ab_cyanx);

        final ActionBar ab = getSupportActionBar();

        // Shows the Up affordance on the home icon; taps on it reach onOptionsItemSelected as
        // android.R.id.home.
        ab.setDisplayHomeAsUpEnabled(true);

        ab.setTitle("About");

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        Intent intent = new Intent(this, Prefs.class);
        // With CLEAR_TOP, if Prefs is already running in this task, the activities above it are
        // closed and it comes forward instead of a new copy being stacked.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        // Called right after startActivity so this slide pair replaces the default transition.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        return true;
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Only the first down event is claimed; holding Back produces repeats with a nonzero
        // count, and those go to the superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            result = true;
            event.startTracking();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
    
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        boolean result = false;
    
        if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) 
        {
        result = true;
        Intent intent = new Intent(this, Prefs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        this.finish();
        }
        else
        {
            result = super.onKeyUp(keyCode, event);
        }
    
        return result;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    } 
    
}
