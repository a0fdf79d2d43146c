/*
 * Starts the owning ScreenOnSoundPlayer's player when AppState reports the device locked;
 * otherwise it blocks the calling thread for 750 ms, checks once more, and either starts or
 * releases the player. It works on owner.player and owner.context, not on the mp argument.
 */
package com.solvirix.cyanx.sound;

import android.media.MediaPlayer;

import com.solvirix.cyanx.utils.AppState;
import com.solvirix.cyanx.utils.SoundUtils;

final class OnPreparedStarter implements MediaPlayer.OnPreparedListener {
    private final ScreenOnSoundPlayer owner;

    OnPreparedStarter(final ScreenOnSoundPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(final MediaPlayer mp) {
        // Start now if locked, otherwise check again after a short delay
        if (AppState.isLocked(owner.context)) {
            owner.player.start();
        } else {
            // Blocking delay for 750 ms
            try {
                Thread.sleep(750L);
            } catch (final InterruptedException e) {
                // Restoring the interrupt flag lets callers see it; the second lock check still
                // runs at once.
                Thread.currentThread().interrupt();
            }

            if (AppState.isLocked(owner.context)) {
                owner.player.start();
            } else {
                SoundUtils.release(owner.player);
            }
        }
    }
}
