/*
 * Handler that PinPadView posts its input, release and result tasks to; it holds the pad only
 * through a weak reference.
 */
package com.solvirix.cyanx.screens;

import android.os.Handler;

import java.lang.ref.WeakReference;

final class PinHandler extends Handler {
        private final WeakReference ownerRef;

        public PinHandler(PinPadView pad) {
            ownerRef = new WeakReference<>(pad);
        }
    }
