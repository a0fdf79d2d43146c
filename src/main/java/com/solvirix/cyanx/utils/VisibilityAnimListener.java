package com.solvirix.cyanx.utils;

import android.view.View;

// mode 100 shows the target when the animation runs, mode 0 hides it once it ends
final class VisibilityAnimListener extends com.a.a.c {
    private final int mode;
    private final View target;
    private final com.a.a.d callback;
    final   AnimationHelper owner;

    VisibilityAnimListener(final AnimationHelper owner, final int mode, final View target,
            final com.a.a.d callback) {
    	super();
        this.owner = owner;
        this.mode = mode;
        this.target = target;
        this.callback = callback;
    }

    @Override
    public final void a(final com.a.a.a animation) {

        // Only mode 100 acts when a runs; in mode 0 the target keeps its current visibility until
        // b.
        if (this.mode == 100) {
            this.target.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void b(final com.a.a.a animation) {

        if (this.mode == 100) {
            this.target.bringToFront();
            this.target.setClickable(true);
        }

        if (this.mode == 0) {
            this.target.setVisibility(View.GONE);
        }

        // The callback is called for every mode, including values other than 100 and 0, always
        // with a null argument.
        this.callback.b(null);
    }
}
