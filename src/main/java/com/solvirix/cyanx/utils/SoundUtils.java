package com.solvirix.cyanx.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;

/**
 * MediaPlayer set-up for the lock sounds. The set*Source methods prepare synchronously, so the
 * caller can start() right after.
 */
public final class SoundUtils {

    /** A playback error shows "[Sound failed]" and releases the player. */
    public static void initPlayer(final Context context, MediaPlayer player) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.showToastText(context, "[Sound failed]", Toast.LENGTH_LONG);
                release(mp);
                return true;
            }
        });
    }

    public static void applyStreamType(MediaPlayer player) {
        player.setAudioStreamType(AudioManager.STREAM_SYSTEM);
    }

    /** Maps the 1..100 "key_soundVolume" setting to 0.0..1.0: 1 gives 0.0, 100 gives 1.0. */
    public static void setVolume(int volume, MediaPlayer player) {
        float v = (volume - 1) / 99.0f;
        player.setVolume(v, v);
    }

    public static void setRawSource(Context context, int resId, MediaPlayer player) {
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setDefaultSource(Context context, MediaPlayer player) {
        setUriSource(context, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString(), player);
    }

    public static void setUriSource(Context context, String uri, MediaPlayer player) {
        try {
            player.setDataSource(context, Uri.parse(uri));
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void release(MediaPlayer player) {
        player.release();
    }
}
