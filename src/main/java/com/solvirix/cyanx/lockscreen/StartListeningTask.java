package com.solvirix.cyanx.lockscreen;

final class StartListeningTask implements Runnable {
    final CyanXLockScreen screen;

    StartListeningTask(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // The app-widget host may not exist yet, and then the task does nothing.
        if (screen.widgetHost != null) {
            screen.widgetHost.startListening();
        }
    }
}
