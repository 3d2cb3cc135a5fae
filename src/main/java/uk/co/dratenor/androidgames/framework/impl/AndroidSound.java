/*
 * Plays one pool sample by the id load returned, at the same volume on both channels, priority 0,
 * no loop and normal rate; dispose unloads that sample from the shared pool.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.media.SoundPool;

import uk.co.dratenor.androidgames.framework.Sound;

public class AndroidSound implements Sound {
	private SoundPool soundPool;
	private int soundId;

	public AndroidSound(SoundPool soundPool, int soundId) {
		this.soundPool = soundPool;
		this.soundId = soundId;
	}

	@Override
	public void play(float volume) {
		soundPool.play(soundId, volume, volume, 0, 0, 1);
	}

	@Override
	public void dispose() {
		soundPool.unload(soundId);
	}
}
