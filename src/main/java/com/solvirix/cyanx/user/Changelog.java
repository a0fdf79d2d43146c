/*
 * Shows the change log screen over a semi-transparent dark background, with all of its content
 * coming from the layout resource. Both the Up button and a completed Back press lead to Prefs,
 * which is started with CLEAR_TOP and a slide animation. Back works as a pair of callbacks:
 * onKeyDown tracks the first down event, and onKeyUp acts on the tracked, uncanceled release and
 * also finishes this activity.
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

public class Changelog extends SherlockFragmentActivity {

    @Override
   public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

     // Semi-transparent dark window background
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_dark_transparent)));

        // This code sets no view contents, so any change to the log text is made in this layout.
        setContentView(R.layout.changelog_view);

        final ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);

        ab.setTitle("What\u00b4s New");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        // The Up path starts Prefs with the same flag and animation as Back, but it does not call
        // finish.
        Intent intent = new Intent(this, Prefs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        return true;
        }
        return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        // Repeated down events from a held key have a nonzero count, so they go to the superclass
        // and do not restart tracking.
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
    
        // Without a tracked down event from onKeyDown, isTracking is false and the release falls
        // through to the superclass.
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
    
}
