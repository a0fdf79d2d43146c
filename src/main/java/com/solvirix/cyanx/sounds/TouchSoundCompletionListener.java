package com.solvirix.cyanx.sounds;

import android.media.MediaPlayer;

/**
 * Frees the service's touch player once its clip has played.
 */
final class TouchSoundCompletionListener implements MediaPlayer.OnCompletionListener {
	private final TouchSound sound;

	TouchSoundCompletionListener(TouchSound sound) {
		this.sound = sound;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		sound.releasePlayer();
	}
}
