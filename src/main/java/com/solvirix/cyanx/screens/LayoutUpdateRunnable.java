/*
 * Runs once, 50 ms after onSizeChanged posts it. It redoes the orientation choice and the
 * full-size bounds reset from the captured width and height, then asks for a redraw.
 */
package com.solvirix.cyanx.screens;

final class LayoutUpdateRunnable implements Runnable {
    private final int width;
    private final int height;
    final DraggableBackgroundView owner;

    LayoutUpdateRunnable(DraggableBackgroundView view, int w, int h) {
        this.owner = view;
        this.width = w;
        this.height = h;
    }


    @Override
    public final void run() {
        if (this.width > this.height) {
            this.owner.portrait = false;
            this.owner.resetLandscapeBounds();
        } else {
            this.owner.portrait = true;
            this.owner.resetPortraitBounds();
        }
        this.owner.invalidate();
    }
}
