package com.solvirix.cyanx.sounds;

import android.media.MediaPlayer;

final class MoveSoundErrorListener implements MediaPlayer.OnErrorListener {
	private final MoveSound sound;

	MoveSoundErrorListener(MoveSound sound) {
		this.sound = sound;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		MoveSound.onPlayerError(sound);
		return true;
	}
}
