package com.solvirix.cyanx.lockscreen;

import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.solvirix.cyanx.utils.DebugLog;

/**
 * Tracks call state for the service. inCall is true while ringing or off-hook and false when idle.
 */
final class CallStateListener extends PhoneStateListener {
    final CyanXService service;
    boolean callWasActive;

    CallStateListener(CyanXService service) {
        this.service = service;
        callWasActive = false;
    }

    @Override
    public final void onServiceStateChanged(ServiceState serviceState) {
        // Every service state change is forwarded as a phonechanged broadcast.
        service.broadcast("com.solvirix.cyanx.lockscreen.phonechanged");
    }

    @Override
    public final void onCallStateChanged(int state, String number) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                CyanXService.inCall = false;
                if (callWasActive) {
                    if (service.shouldRestoreOnIdle()) {
                        service.updateCallMode(1);
                    }
                    if (service.shouldRelockOnIdle()
                            && !CyanXApp.instance.getScreenLocked()) {
                        service.relock();
                    }
                }
                callWasActive = true;
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                CyanXService.inCall = true;
                callWasActive = true;
                if (service.shouldHandleRinging()) {
                    service.updateCallMode(2);
                }
                // When ringing, the screen is unlocked and the overlay, status, widget and
                // notification views switch to mode 2.
                service.broadcast("com.solvirix.cyanx.lockscreen.UNLOCK_SCREEN");
                service.updateOverlay(2);
                service.updateStatusView(2);
                service.updateWidgetView(2);
                service.updateNotificationView(2);
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                CyanXService.inCall = true;
                callWasActive = true;
                break;
            // Unknown states change nothing but are still logged below.
            default:
                break;
        }
        DebugLog.logState(CyanXService.TAG, "CALL_STATE" + state);
    }
}
