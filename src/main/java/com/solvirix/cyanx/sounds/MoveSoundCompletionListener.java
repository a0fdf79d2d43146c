package com.solvirix.cyanx.sounds;

import android.media.MediaPlayer;

/**
 * Frees the shared move player once its clip has played.
 */
final class MoveSoundCompletionListener implements MediaPlayer.OnCompletionListener {

	@Override
	public void onCompletion(MediaPlayer mp) {
		mp.release();
		if (MoveSound.player == mp) {
			MoveSound.player = null;
		}
	}
}
