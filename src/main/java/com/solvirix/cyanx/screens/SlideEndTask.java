package com.solvirix.cyanx.screens;

final class SlideEndTask implements Runnable {
    final SliderScreen screen;

    SlideEndTask(SliderScreen screen) {
        this.screen = screen;
    }

    public final void run() {
        screen.resetPosition();
    }
}
