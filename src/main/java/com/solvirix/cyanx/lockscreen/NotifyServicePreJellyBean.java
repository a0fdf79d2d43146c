package com.solvirix.cyanx.lockscreen;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.RemoteViews;

import com.solvirix.cyanx.count.GReader;
import com.solvirix.cyanx.prefs.Base64Util;
import com.solvirix.cyanx.utils.LogUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles events like NotifyService, but reads preferences through the prefs field. That field is
 * reassigned on each notification event before any other use.
 */
public class NotifyServicePreJellyBean extends AccessibilityService {

	public static final String TAG = NotifyServicePreJellyBean.class
			.getSimpleName();

	private boolean connected = false;
	private String pkgName = "";
	private String name;
	private String message;
	private String messageExtra;
	private RemoteViews remoteViews = null;
	private Notification notification = null;
	private PackageManager packageManager = null;
	private ApplicationInfo appInfo = null;
	SharedPreferences prefs;
	public static final String[] ALLOWED_PACKAGES = {
			"com.google.android.apps.plus", "com.facebook.katana",
			"com.twitter.android" };
	public static String userNotif = null;

	@SuppressWarnings("unchecked")
	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {

		final int eventType = event.getEventType();

		if (eventType == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {

			// Must run first: isNotifEnabled and the later checks read prefs and would hit null
			// before the first event.
			prefs = getSharedPreferences(getPackageName() + "_preferences",
					MODE_MULTI_PROCESS);
			userNotif = prefs.getString("user_notif", "");
			pkgName = String.valueOf(event.getPackageName());
			packageManager = getPackageManager();
			try {
				appInfo = packageManager.getApplicationInfo(pkgName, 0);
			} catch (final PackageManager.NameNotFoundException e) {
				appInfo = null;
			}

			// A package the package manager cannot find gets the label "(unknown)".
			final String applicationName = (String) (appInfo != null ? packageManager
					.getApplicationLabel(appInfo) : "(unknown)");
			name = applicationName;
			message = String.valueOf(event.getText().toString());

			LogUtil.log(TAG, "NOTIFICATION NAME  " + name);
			LogUtil.log(TAG, "NOTIFICATION MESSAGE  " + message);

			// Reflection failures are swallowed here so the name and message still go out.
			// Exceptions outside this block are not caught and leave onAccessibilityEvent.
			try {
				notification = (Notification) event.getParcelableData();

				if (notification != null) {
					remoteViews = notification.contentView;

					final Class<? extends RemoteViews> secretClass = remoteViews
							.getClass();

					Map<Integer, String> text = new HashMap<Integer, String>();

					// Reads RemoteViews internals by field name. If "mActions" is absent,
					// messageExtra keeps the value from the previous event.
					final Field[] fields = secretClass.getDeclaredFields();

					// Read the text values set on the notification's views through reflection
					for (int index = 0; index < fields.length; index++) {
						if (fields[index].getName().equals("mActions")) {
							fields[index].setAccessible(true);

							final ArrayList<Object> list = (ArrayList<Object>) fields[index]
									.get(remoteViews);

							for (final Object outerAction : list) {

								final Field[] actionFields = outerAction
										.getClass().getDeclaredFields();

								Object value = null;
								Integer type = null;
								Integer viewId = null;
								for (Field innerfield : actionFields) {
									innerfield.setAccessible(true);
									if (innerfield.getName().equals("value")) {
										value = innerfield.get(outerAction);
									} else if (innerfield.getName().equals(
											"type")) {
										type = innerfield.getInt(outerAction);
									} else if (innerfield.getName().equals(
											"viewId")) {
										viewId = innerfield.getInt(outerAction);
									}
								}

								// Only actions whose type field is 9 or 10 contribute text,
								// keeping the last value per view id.
								if (type != null && (type == 9 || type == 10)) {
									text.put(viewId, value.toString());
								}
							}

							// A missing entry leaves messageExtra null, and it is sent as a null
							// extra.
							messageExtra = text.get(android.R.id.accessibilityActionPageUp);
							if (messageExtra != null)
								LogUtil.log(TAG, "NOTIFICATION MESSAGE EXTRA:"
										+ messageExtra);
						}
					}
				}
			} catch (final Exception e) {
			}

			// Apps whose label contains "CyanX" are never forwarded, and their extra text is
			// cleared.
			if (name.contains("CyanX")) {
				messageExtra = "";
			} else {
				// With key_notifSel "a", only the four hard-coded packages broadcast, never this
				// app's own.
				if (isNotifEnabled()
						&& !pkgName.equals("com.solvirix.cyanx.lockscreen")
						&& (pkgName.equals("com.google.android.gm")
								|| pkgName.equals("com.google.android.apps.plus")
								|| pkgName.equals("com.facebook.katana") || pkgName
									.equals("com.twitter.android"))) {
					if (prefs.getString("key_notifSel", "").equals("a"))
						sendNotifBroadcast("com.solvirix.cyanx.lockscreen.ACTION_PREPARE_NV");
					else if (prefs.getString("key_notifSel", "").equals("b")) {
					}
				}

				// With key_notifSel "b", every package except this app's own broadcasts.
				if (isNotifEnabled()
						&& !pkgName.equals("com.solvirix.cyanx.lockscreen")) {
					if (prefs.getString("key_notifSel", "").equals("a")) {

					} else if (prefs.getString("key_notifSel", "").equals("b"))
						sendNotifBroadcast("com.solvirix.cyanx.lockscreen.ACTION_PREPARE_NV");
				}

				// For this package, GReader is also started with the decoded saved account.
				if (pkgName.equals("com.google.android.gm")) {
					try {
						CyanXApp.instance.startServiceWithExtra(
								GReader.class,
								"getCount",
								Base64Util.decodeBase64(prefs.getString(
										"key_savedGmailAcc", "")));
					} catch (final ClassNotFoundException e) {
						e.printStackTrace();
					}
				}

				if (prefs.getBoolean("key_dev_notif", true)
						&& pkgName.equals("com.solvirix.cyanx.lockscreen")) {
				}
			}
		}
	}

	/**
	 * After sending, references to the notification objects are dropped. name, message and pkgName
	 * stay set.
	 */
	private void sendNotifBroadcast(String filter) {
		if (isNotifEnabled()) {
			if (name != null || message != null || messageExtra != null) {
				Intent intent = new Intent(filter);
				intent.putExtra("name", name);
				intent.putExtra("message", message);
				intent.putExtra("messageExtra", messageExtra);
				intent.putExtra("pkgName", pkgName);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
				remoteViews = null;
				notification = null;
				packageManager = null;
				appInfo = null;
			}
		}
	}

	/**
	 * Defaults to enabled. Needs prefs already assigned by an event.
	 */
	private boolean isNotifEnabled() {
		return prefs.getBoolean("key_notifEnable", true);
	}

	/**
	 * Subscribes to notification events only. The connected flag blocks repeat setup until
	 * onInterrupt.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onServiceConnected() {
		if (!connected) {
			AccessibilityServiceInfo info = new AccessibilityServiceInfo();
			info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
			info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
			setServiceInfo(info);
			connected = true;
		}
	}

	@Override
	public void onInterrupt() {
		this.connected = false;
	}

}
