/*
 * Carries out the action chosen on the ring screen. Codes 1 to 4 launch the lock screen's numbered
 * shortcuts, and codes 5 to 7 pass the preference key key_shortUri_5 to _7 to postPrefString; each
 * of these then resets the ring screen to its default. Code 153 unlocks without a reset, and any
 * other code starts the release animation.
 */
package com.solvirix.cyanx.screens;

final class ShortcutActionRunnable implements Runnable {
  ShortcutActionRunnable(RingScreen ringScreen, int actionType) {
    this.ringScreen = ringScreen;
    action = actionType;
  }

  private final int action;

  public final void run() {
    switch (action) {
    case 1:
      RingScreen.getLockScreen(ringScreen).launchShortcut1();
      ringScreen.resetToDefault();
      break;
    case 2:
      RingScreen.getLockScreen(ringScreen).launchShortcut2();
      ringScreen.resetToDefault();
      break;
    case 3:
      RingScreen.getLockScreen(ringScreen).launchShortcut3();
      ringScreen.resetToDefault();
      break;
    case 4:
      RingScreen.getLockScreen(ringScreen).launchShortcut4();
      ringScreen.resetToDefault();
      break;
    case 5:
      RingScreen.postPrefString(ringScreen, "key_shortUri_5");
      ringScreen.resetToDefault();
      break;
    case 6:
      RingScreen.postPrefString(ringScreen, "key_shortUri_6");
      ringScreen.resetToDefault();
      break;
    case 7:
      RingScreen.postPrefString(ringScreen, "key_shortUri_7");
      ringScreen.resetToDefault();
      break;
    case 153:
      RingScreen.getLockScreen(ringScreen).unlock();
      break;
    default:
      RingScreen.startReleaseAnimation(ringScreen);
      break;
    }
  }

  final RingScreen ringScreen;
}
