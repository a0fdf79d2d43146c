package com.solvirix.cyanx.screens;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a slide-back: the slider stops following the finger while it slides, and is reset at its
 * start once the animation is over.
 */
final class SlideEndListener implements Animation.AnimationListener {
    final SliderScreen screen;

    SlideEndListener(SliderScreen screen) {
        this.screen = screen;
    }

    public final void onAnimationStart(Animation animation) {
        SliderScreen.clearTouching(screen);
    }

    public final void onAnimationEnd(Animation animation) {
        // Hidden so the untranslated view is not seen at the release point before the reset,
        // which makes it visible again.
        screen.setVisibility(View.INVISIBLE);
        SliderScreen.postSlideEnd(screen);
    }

    public final void onAnimationRepeat(Animation animation) {
    }
}
