/*
 * Starts the system activity picker over launcher apps and keeps the picked intent in static
 * fields. pickApp wraps a MAIN/LAUNCHER intent as the EXTRA_INTENT of a PICK_ACTIVITY request with
 * request code 100. onActivityResult toasts either a no-selection message or the returned intent,
 * and on success stores the intent and sets appI.
 */
package com.solvirix.cyanx.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.actionbarsherlock.R;

/**
 * Static helper for choosing a launchable app. pickApp starts the chooser from the live activity
 * it is given.
 */
public class ShortcutPicker
{
  private static final int REQUEST_PICK_APPLICATION = 100;
  /**
   * Static state shared by every caller: set true, with appIntent filled, only after a successful
   * pick; nothing in this class resets either field.
   */
  public static boolean appI = false;
  static Intent appIntent;
  private static Activity mParent;
  
  public static void pickApp(Activity parent)
  {
    mParent = parent;
    Intent mainIntent = new Intent("android.intent.action.MAIN", null);
    mainIntent.addCategory("android.intent.category.LAUNCHER");
    
    Intent pickIntent = new Intent("android.intent.action.PICK_ACTIVITY");
    pickIntent.putExtra("android.intent.extra.INTENT", mainIntent);
    
    // The literal 100 equals REQUEST_PICK_APPLICATION, the code onActivityResult checks.
    mParent.startActivityForResult(pickIntent, 100);
  }
  
  protected void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
    if (requestCode == 100) {
      // 0 and -1 are the platform values of Activity.RESULT_CANCELED and RESULT_OK.
      if (resultCode == 0) {
        Toast.makeText(context, R.string.txt_set_no_sel, Toast.LENGTH_SHORT).show();
      }
      else if (resultCode == -1) {
        // A successful result with no data leaves appIntent and appI unchanged.
        if (data == null) {
          return;
        }
        appIntent = data;
        try {
          Toast.makeText(context, appIntent.toString(), Toast.LENGTH_LONG)
            .show();
          appI = true;
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}
