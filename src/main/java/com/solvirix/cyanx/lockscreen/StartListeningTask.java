package com.solvirix.cyanx.lockscreen;

final class StartListeningTask implements Runnable {
    final CyanXLockScreen screen;

    StartListeningTask(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // Voice input may not exist, and then the task does nothing.
        if (screen.voiceInput != null) {
            screen.voiceInput.startListening();
        }
    }
}
