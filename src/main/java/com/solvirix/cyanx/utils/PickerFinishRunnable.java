/*
 * Finishes the picker activity and then calls its afterFinish hook, in that order.
 */
package com.solvirix.cyanx.utils;

final class PickerFinishRunnable implements Runnable {
    final   AppWdgPicker picker;

    PickerFinishRunnable(final AppWdgPicker picker) {
        this.picker = picker;
    }

    public final void run() {
        this.picker.finish();
        this.picker.afterFinish();
    }
}
