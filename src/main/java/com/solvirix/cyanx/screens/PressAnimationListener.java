/*
 * Listener for animatePress that drives the wrong-PIN sequence. In mode 1 it thickens and fades
 * the key fill when the shrink starts and, 750 ms after the shrink ends, posts RestorePaintTask,
 * which restores the paint and starts mode 2. When the mode 2 grow-back ends, it plays feedback,
 * schedules the clear-and-release and resets the screen's outside-touch flag.
 */
package com.solvirix.cyanx.screens;

import android.graphics.Paint;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;
import com.solvirix.cyanx.utils.Feedback;

final class PressAnimationListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
        final PinPadView pad;

        PressAnimationListener(PinPadView pad, int mode, com.nineoldandroids.animation.AnimatorSet set) {
            this.pad = pad;
            this.mode = mode;
            animatorSet = set;
        }

        @Override
        public final void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
            if (mode == 1) {
                // With FILL_AND_STROKE, a 45 px stroke widens each fill circle by 22.5 px, and
                // alpha 75 makes it faint.
                pad.buttonPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                pad.buttonPaint.setStrokeWidth(45);
                int buttonAlpha = 75;
                pad.buttonPaint.setAlpha(buttonAlpha);
            }
        }

        @Override
        public final void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
            if (mode == 1) {
                if (pad.handler != null) {
                    long delay = 750;
                    pad.handler.postDelayed(new RestorePaintTask(pad), delay);
                }
            } else {
                Feedback.play(pad.context);

                pad.scheduleRelease();
                animatorSet.removeListener(null);
                ((CyanXLockScreen) pad.context).setPadTouchedOutside(false);
            }
        }

        private final int mode;
        private final com.nineoldandroids.animation.AnimatorSet animatorSet;
    }
