/*
 * Turns asset file names into playable audio. Every Sound shares the single SoundPool made in the
 * constructor. Each Music gets its own player, opened over an asset file descriptor. A missing or
 * unreadable asset becomes a RuntimeException that names the file, so callers never see the
 * checked IOException.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;

import uk.co.dratenor.androidgames.framework.Audio;
import uk.co.dratenor.androidgames.framework.Music;
import uk.co.dratenor.androidgames.framework.Sound;

/**
 * Sounds play from one SoundPool, music from a MediaPlayer each; both read uncompressed assets.
 */
public class AndroidAudio implements Audio {
	private AssetManager assets;
	private SoundPool soundPool;

	public AndroidAudio(Activity activity) {
		// The hardware volume keys then adjust the same stream that both the pool and the music
		// players use.
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.assets = activity.getAssets();
		// Up to 20 samples can sound at once on the music stream; the third argument is the
		// sample-rate converter quality.
		this.soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
	}

	@Override
	public Music newMusic(String filename) {
		try {
			return new AndroidMusic(assets.openFd(filename));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load music '" + filename + "'");
		}
	}

	@Override
	public Sound newSound(String filename) {
		try {
			AssetFileDescriptor assetDescriptor = assets.openFd(filename);
			// load returns the pool's id for the sample, and AndroidSound keeps that id to play
			// and unload it; the 0 is the load priority.
			return new AndroidSound(soundPool, soundPool.load(assetDescriptor, 0));
		} catch (IOException e) {
			throw new RuntimeException("Couldn't load sound '" + filename + "'");
		}
	}
}
