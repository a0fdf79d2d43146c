package com.solvirix.cyanx.lockscreen;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin of the app (res/xml/device_admin.xml: force-lock), used for lockNow.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}
