/*
 * A Handler that stores its RippleSurfaceView owner only through a weak reference.
 */
package com.solvirix.cyanx.screens;

import android.os.Handler;

import java.lang.ref.WeakReference;

final class WeakHandler extends Handler {
  public WeakHandler(RippleSurfaceView owner) {
    ownerRef = new WeakReference(owner);
  }

  private final WeakReference ownerRef;
}
