/*
 * Bounce-back listener set by animateTo: when the animation starts, it snaps the drag bounds back
 * to full size for the orientation tag it was given and redraws.
 */
package com.solvirix.cyanx.screens;

import android.view.animation.Animation;

final class PreviewAnimationListener implements Animation.AnimationListener {
    private final int type;
    final DraggableBackgroundView owner;

    PreviewAnimationListener(DraggableBackgroundView preview, int type) {
        this.owner = preview;
        this.type = type;
    }


    @Override
    public final void onAnimationStart(Animation animation) {
        if (this.type == this.owner.typeLandscape) {
            this.owner.resetLandscapeBounds();
        } else {
            this.owner.resetPortraitBounds();
        }
        this.owner.invalidate();
    }


    @Override
    public final void onAnimationRepeat(Animation animation) {
    }


    @Override
    public final void onAnimationEnd(Animation animation) {
        // Detaching keeps this listener from staying on the shared animation.
        this.owner.bounceAnimation.setAnimationListener(null);
    }
}
