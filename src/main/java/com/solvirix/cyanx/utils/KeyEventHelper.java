package com.solvirix.cyanx.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;

import com.solvirix.cyanx.lockscreen.LockService;
import com.solvirix.cyanx.prefs.PrefsHelper;

import java.net.URISyntaxException;

/**
 * Runs the hardware-key actions set in ButtPrefs while the invisible lock is shown.
 * "key_volume": volume_disab, volume_gesture, volume_media, volume_ring or volume_unlo.
 * "key_menu", "key_back", "key_search", "key_cam", "key_call": a the key's own action, b nothing,
 * c lock the screen, d unlock, e launch the app stored in the key + "Uri".
 */
public final class KeyEventHelper {

    public static void handleKeyEvent(Context context, KeyEvent event) {
        // "key_press_dur" on acts on the first press; off (the default) only on a held key's
        // repeats. Key-up events are not acted on.
        boolean shortPress = PrefsHelper.getBoolean("key_press_dur", false);
        if (event.getAction() != KeyEvent.ACTION_DOWN || shortPress != (event.getRepeatCount() == 0)) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                volumeKey(context, AudioManager.ADJUST_RAISE);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volumeKey(context, AudioManager.ADJUST_LOWER);
                break;
            case KeyEvent.KEYCODE_MENU:
                buttonKey(context, "key_menu", new Intent(Settings.ACTION_SETTINGS));
                break;
            case KeyEvent.KEYCODE_BACK:
                // Back has no screen of its own, so a locks like c.
                buttonKey(context, "key_back", null);
                break;
            case KeyEvent.KEYCODE_SEARCH:
                buttonKey(context, "key_search", new Intent(Intent.ACTION_SEARCH));
                break;
            case KeyEvent.KEYCODE_CAMERA:
                buttonKey(context, "key_cam", new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
                break;
            case KeyEvent.KEYCODE_CALL:
                buttonKey(context, "key_call", new Intent(Intent.ACTION_CALL_BUTTON));
                break;
            default:
                break;
        }
    }

    private static void volumeKey(Context context, int direction) {
        String action = PrefsHelper.getString("key_volume", "volume_media");
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (action.equals("volume_media")) {
            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, AudioManager.FLAG_SHOW_UI);
        } else if (action.equals("volume_ring")) {
            am.adjustStreamVolume(AudioManager.STREAM_RING, direction, AudioManager.FLAG_SHOW_UI);
        } else if (action.equals("volume_unlo")) {
            unlock(context);
        }
    }

    private static void buttonKey(Context context, String key, Intent ownAction) {
        String action = PrefsHelper.getString(key, "a");
        if (action.equals("a") && ownAction != null) {
            launch(context, ownAction);
        } else if (action.equals("a") || action.equals("c")) {
            context.startService(new Intent(context, LockService.class).setAction("LockNow"));
        } else if (action.equals("d")) {
            unlock(context);
        } else if (action.equals("e")) {
            try {
                launch(context, Intent.parseUri(PrefsHelper.getString(key + "Uri", ""), 0));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private static void launch(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context.sendBroadcast(new Intent("com.solvirix.cyanx.lockscreen.ACTION_DONE"));
    }

    // Same broadcasts as InvisibleLockView.unlockDevice.
    private static void unlock(Context context) {
        context.sendBroadcast(new Intent("com.solvirix.cyanx.lockscreen.ACTION_UNLOCK_INVISIBLELOCK"));
        if (!PrefsHelper.getBoolean("key_invisLockUnlockOnly", true) && ScreenState.prepareEnabled) {
            context.sendBroadcast(new Intent("com.solvirix.cyanx.lockscreen.ACTION_PREPARE"));
        }
    }
}
