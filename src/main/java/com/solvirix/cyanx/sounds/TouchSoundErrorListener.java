package com.solvirix.cyanx.sounds;

import android.media.MediaPlayer;

final class TouchSoundErrorListener implements MediaPlayer.OnErrorListener {
	private final TouchSound sound;

	TouchSoundErrorListener(TouchSound sound) {
		this.sound = sound;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		TouchSound.onPlayerError(sound);
		return true;
	}
}
