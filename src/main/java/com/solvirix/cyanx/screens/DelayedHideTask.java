/*
 * Asks the owning lock screen to hide, but only when its autoHide flag is set at the moment the
 * task runs.
 */
package com.solvirix.cyanx.screens;

final class DelayedHideTask implements Runnable {

    final ShortcutView view;

    DelayedHideTask(final ShortcutView view1) {
        view = view1;
    }

    public final void run() {
        if (view.getLockScreen().autoHide) {
            view.notifyLockState(true);
        }
    }
}
