/*
 * Parses a stored shortcut URI into an intent, starts it as a new task from the ring screen's
 * context, and then tells the lock screen that a shortcut was launched. Any failure, including a
 * malformed URI, is printed and shown as a short toast.
 */
package com.solvirix.cyanx.screens;

import android.content.Intent;
import android.widget.Toast;

import com.solvirix.cyanx.lockscreen.R;
import com.solvirix.cyanx.utils.ToastUtils;

final class LaunchUriRunnable implements Runnable {
  LaunchUriRunnable(RingScreen ringScreen, String shortcutUri) {
    this.ringScreen = ringScreen;
    uri = shortcutUri;
  }

  private final String uri;

  public final void run() {
    Intent intent = null;
    try {
      intent = Intent.parseUri(uri, 0);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      ringScreen.context.startActivity(intent);
      RingScreen.getLockScreen(ringScreen).onShortcutLaunched();
    } catch (Exception e) {
      e.printStackTrace();
      ToastUtils.show(ringScreen.context, R.string.txt_check_short, Toast.LENGTH_SHORT);
    }
  }

  final RingScreen ringScreen;
}
