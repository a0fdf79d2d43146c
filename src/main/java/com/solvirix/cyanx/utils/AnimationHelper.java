package com.solvirix.cyanx.utils;

import android.appwidget.AppWidgetHostView;
import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Property animations for the lock screen views.
 */
public final class AnimationHelper {

    private static final AnimationHelper instance = new AnimationHelper();

    public static AnimationHelper getInstance() {
        return instance;
    }

    /** Fade-in over the given duration in ms; the caller starts it. */
    public final ObjectAnimator animateIn(View view, int duration) {
        ObjectAnimator fade = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f);
        fade.setDuration(duration);
        return fade;
    }

    public final void animateWidget(AppWidgetHostView view, int widgetId) {
        animateIn(view, 200).start();
    }

    /** Moves the view sideways by dx px and fades it to alpha percent (0 hidden, 100 shown). */
    public final void slide(View view, int dx, int alpha) {
        ViewPropertyAnimator.animate(view).translationXBy(dx).alpha(alpha / 100.0f).setDuration(200);
    }

    /** Mode 100 fades the target in and shows it, mode 0 fades it out and hides it. */
    public final void animateTarget(View target, int mode) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(target, "alpha", 1.0f - mode / 100.0f, mode / 100.0f));
        set.setDuration(200);
        set.addListener(new VisibilityAnimListener(this, mode, target, set));
        set.start();
    }

    /** Short shrink-and-back pulse on a pressed button. */
    public static void animateClick(View view) {
        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.9f, 1.0f))
                .with(ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.9f, 1.0f));
        set.setDuration(200);
        set.start();
    }
}
