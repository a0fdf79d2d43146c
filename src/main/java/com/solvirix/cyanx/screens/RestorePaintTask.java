/*
 * Runs 750 ms after the wrong-PIN shrink ends. It puts buttonPaint back to the constructor's
 * values (FILL, stroke 25, alpha 200), stops feedback and starts the mode 2 grow-back animation.
 */
package com.solvirix.cyanx.screens;

import android.graphics.Paint;

import com.solvirix.cyanx.utils.Feedback;

final class RestorePaintTask implements Runnable {
        final PinPadView pad;

        RestorePaintTask(PinPadView pad) {
            this.pad = pad;
        }

        @Override
        public final void run() {
            pad.buttonPaint.setStyle(Paint.Style.FILL);
            pad.buttonPaint.setStrokeWidth(25);
            int buttonAlpha = 200;
            pad.buttonPaint.setAlpha(buttonAlpha);
            Feedback.stop(pad.context);
            pad.animatePress(2);
        }
    }
