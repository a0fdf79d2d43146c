package com.solvirix.cyanx.guard;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.solvirix.cyanx.lockscreen.R;

/**
 * Extra "IntentName" = "show" posts the notice 342341235 (cancelled by
 * CyanXApp.cancelNotification) with the text stored in "myUpdatePrefs".
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "show".equals(intent.getStringExtra("IntentName"))) {
            String text = PreferenceManager.getDefaultSharedPreferences(this).getString("myUpdatePrefs", "");
            Notification notice = new Notification.Builder(this)
                    .setSmallIcon(R.drawable.ic_status_b)
                    .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                    .setContentText(text)
                    .build();
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(342341235, notice);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
