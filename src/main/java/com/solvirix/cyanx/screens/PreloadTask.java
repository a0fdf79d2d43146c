/*
 * AsyncTask started from PinPadView.onSizeChanged that computes the pad's layout from its current
 * width and height and loads the key bitmap on a worker thread. onPreExecute runs first on the
 * starting thread, clearing the background and resetting the outside-touch flag. doInBackground
 * then writes sizes, radii and key centres directly into the pad's fields and requests a redraw.
 */
package com.solvirix.cyanx.screens;

import android.os.AsyncTask;

import com.solvirix.cyanx.lockscreen.CyanXLockScreen;

public final class PreloadTask extends AsyncTask {
        final PinPadView pad;

        @Override
        public final Object doInBackground(Object... params) {
            // Calculate handle size based on screen dimensions
            if (pad.width < pad.height) {
                pad.handleSize = (int) (pad.width * 0.16);
            } else {
                pad.handleSize = (int) (pad.height * 0.16);
            }

            // Load handle bitmap
            if (pad.handleBitmap == null) {
                pad.handleBitmap = pad.loadHandleBitmap(pad.handleBitmap);
            }

            // Calculate positions
            int hitRadius = (pad.handleBitmap != null) ? pad.handleBitmap.getWidth() / 2 : pad.handleSize / 2;
            pad.hitRadius = hitRadius + (hitRadius / 4);

            pad.ringRadius = (pad.handleBitmap != null) ? pad.handleBitmap.getWidth() / 3 : pad.handleSize / 3;
            pad.handleRadius = (pad.handleBitmap != null) ? pad.handleBitmap.getWidth() / 2 : pad.handleSize / 2;

            // Column X positions
            pad.col1X = pad.columnX(0.2);
            pad.col2X = pad.columnX(0.5);
            pad.col3X = pad.columnX(0.8);

            // Row Y positions
            pad.row1Y = pad.rowY(0.2);
            pad.row2Y = pad.rowY(0.4);
            pad.row3Y = pad.rowY(0.6);
            pad.row4Y = pad.rowY(0.8);

            // postInvalidate is used because this runs on the worker thread.
            pad.postInvalidate();
            return null;
        }

        public PreloadTask(PinPadView pad) {
            super();
            this.pad = pad;
        }

        @Override
        protected final void onPreExecute() {
            pad.clearBackground();
            ((CyanXLockScreen) pad.context).setPadTouchedOutside(false);
            pad.postInvalidate();
        }
    }
