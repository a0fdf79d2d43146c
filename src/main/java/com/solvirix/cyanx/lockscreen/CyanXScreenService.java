package com.solvirix.cyanx.lockscreen;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * Locks the device now (button action "c"): DevicePolicyManager.lockNow while AdminReceiver is an
 * active device admin, then stops.
 */
public class CyanXScreenService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm.isAdminActive(new ComponentName(this, AdminReceiver.class))) {
            dpm.lockNow();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
