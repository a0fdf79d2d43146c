package com.solvirix.cyanx.lockscreen;

import android.view.View;

final class HideViewTask implements Runnable {
    final CyanXService service;

    HideViewTask(CyanXService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // Hides the view only while the weak reference is still set.
        if (service.hideableViewRef.get() != null) {
            ((HideableView) service.hideableViewRef.get()).setVisibility(View.GONE);
            CyanXService.handleServiceStart();
        }
    }
}
