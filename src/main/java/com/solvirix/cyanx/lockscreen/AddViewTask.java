package com.solvirix.cyanx.lockscreen;

import android.view.View;

import com.solvirix.cyanx.screens.ShortcutView;

import java.lang.ref.WeakReference;

final class AddViewTask implements Runnable {
    final CyanXLockScreen screen;

    AddViewTask(CyanXLockScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // The view is sized to the current surface width and height, added to the root layout,
        // then placed on top in z-order.
        screen.shortcutView = new ShortcutView(screen.lockScreenRef.get(), screen.screenWidth, screen.screenHeight);
        WeakReference shortcutRef = new WeakReference<>(screen.shortcutView);

        screen.container.addView((View) shortcutRef.get());

        ((ShortcutView) shortcutRef.get()).setZOrderOnTop(true);
    }
}
