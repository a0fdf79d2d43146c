/*
 * Shows the shortcuts help screen over a semi-transparent dark background and returns to
 * ShortPrefs from either the action bar Up button or the Back key. A Back press counts only as a
 * full press and release: onKeyDown starts tracking on the first down event, and onKeyUp acts only
 * when the release is tracked and not canceled. It then starts ShortPrefs with CLEAR_TOP, applies
 * the slide animation and finishes this activity.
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
import com.solvirix.cyanx.prefs.ShortPrefs;

public class AboutShortcuts extends SherlockFragmentActivity {

    @Override
   public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    public void onCreate(final Bundle icicle) {
        super.onCreate(icicle);

     // Semi-transparent dark window background
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.background_dark_transparent)));

        setContentView(R.layout.ab_shortcuts);

        final ActionBar ab = getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);

        ab.setTitle("About Shortcuts");

    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
        Intent intent = new Intent(this, ShortPrefs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        return true;
        }
        // Any other item returns false, so the framework carries on with its normal handling.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            result = true;
            // Returning true together with startTracking is what makes the matching up event
            // report isTracking as true in onKeyUp.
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
    
        // The isCanceled check skips releases the system has canceled, so only a completed press
        // leaves this screen.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled()) 
        {
        result = true;
        Intent intent = new Intent(this, ShortPrefs.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
        // Finishing closes this screen after ShortPrefs has been started, so it does not stay in
        // the back stack.
        this.finish();
        }
        else
        {
            result = super.onKeyUp(keyCode, event);
        }
    
        return result;
    }
    
}
