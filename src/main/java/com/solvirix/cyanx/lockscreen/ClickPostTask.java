package com.solvirix.cyanx.lockscreen;

import android.view.View;

import com.solvirix.cyanx.utils.AnimationHelper;
import com.solvirix.cyanx.utils.IntentNameUtils;

final class ClickPostTask implements Runnable {
    final ViewClickListener listener;
    private final View view;

    ClickPostTask(ViewClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            // Views are matched by identity against the screen's weak button references, and a
            // cleared reference never matches a live view.
            if (view == listener.screen.primaryButtonRef.get()) {
                String intentName = IntentNameUtils.getIntentName(listener.screen.lockScreenRef.get());
                // An empty intent name means there is nothing to launch, so no animation or action
                // follows.
                if (!intentName.equals("")) {
                    AnimationHelper.getInstance();
                    AnimationHelper.animateClick(listener.screen.primaryButtonRef.get());
                    listener.screen.startAction(listener.screen.actionTarget, intentName, -1, 6);
                    listener.screen.onActionStarted();
                }
            }

            if (view == listener.screen.secondaryButtonRef.get()) {
                AnimationHelper.getInstance();
                AnimationHelper.animateClick(listener.screen.secondaryButtonRef.get());
                listener.screen.handleSecondaryAction();
                CyanXLockScreen.refreshTextView(CyanXLockScreen.getViewRef(listener.screen.viewHolder));
            }
        } catch (Exception e) {
            // Any failure is printed and swallowed, and the click does nothing further.
            e.printStackTrace();
        }
    }
}
