package com.solvirix.cyanx.utils;

import android.view.View;

// mode 100 shows the target when the animation runs, mode 0 hides it once it ends
final class VisibilityAnimListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    private final int mode;
    private final View target;
    private final com.nineoldandroids.animation.AnimatorSet callback;
    final   AnimationHelper owner;

    VisibilityAnimListener(final AnimationHelper owner, final int mode, final View target,
            final com.nineoldandroids.animation.AnimatorSet callback) {
    	super();
        this.owner = owner;
        this.mode = mode;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void onAnimationStart(final com.nineoldandroids.animation.Animator animation) {

        // Only mode 100 acts when the animation starts; in mode 0 the target keeps its current
        // visibility until it ends.
        if (this.mode == 100) {
            this.target.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onAnimationEnd(final com.nineoldandroids.animation.Animator animation) {

        if (this.mode == 100) {
            this.target.bringToFront();
            this.target.setClickable(true);
        }

        if (this.mode == 0) {
            this.target.setVisibility(View.GONE);
        }

        // The callback is called for every mode, including values other than 100 and 0, always
        // with a null argument.
        this.callback.removeListener(null);
    }
}
