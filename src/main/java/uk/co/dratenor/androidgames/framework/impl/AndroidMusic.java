/*
 * Wraps one MediaPlayer that is prepared as soon as it is built. isPrepared tracks whether stop
 * has left the player needing prepare again. play, stop and isStopped lock on this object around
 * that flag.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import uk.co.dratenor.androidgames.framework.Music;

/**
 * A stopped track is prepared again by the next play; a finished one starts again from its beginning.
 */
public class AndroidMusic implements Music {
	private MediaPlayer mediaPlayer;
	/**
	 * This is true from the constructor on; stop clears it, and play sets it again.
	 */
	private boolean isPrepared = false;

	public AndroidMusic(AssetFileDescriptor assetDescriptor) {
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(assetDescriptor.getFileDescriptor(),
					assetDescriptor.getStartOffset(), assetDescriptor.getLength());
			mediaPlayer.prepare();
			isPrepared = true;
		} catch (IOException e) {
			// Construction fails as a whole, so a returned AndroidMusic is always prepared.
			throw new RuntimeException("Couldn't load music");
		}
	}

	@Override
	public synchronized void play() {
		// A call while the track is playing changes nothing.
		if (mediaPlayer.isPlaying())
			return;
		try {
			if (!isPrepared) {
				// This path runs only after stop, since construction already prepared the player.
				mediaPlayer.prepare();
				isPrepared = true;
			}
			mediaPlayer.start();
		} catch (IOException e) {
			// A failed re-prepare leaves isPrepared false, so isStopped stays true.
			e.printStackTrace();
		}
	}

	@Override
	public synchronized void stop() {
		mediaPlayer.stop();
		// From here until the next play, isStopped reports true.
		isPrepared = false;
	}

	@Override
	public void pause() {
		if (mediaPlayer.isPlaying())
			mediaPlayer.pause();
	}

	@Override
	public void setLooping(boolean looping) {
		mediaPlayer.setLooping(looping);
	}

	@Override
	public void setVolume(float volume) {
		mediaPlayer.setVolume(volume, volume);
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	@Override
	public synchronized boolean isStopped() {
		// A paused track is still prepared, so it is not counted as stopped.
		return !isPrepared;
	}

	@Override
	public boolean isLooping() {
		return mediaPlayer.isLooping();
	}

	@Override
	public void dispose() {
		if (mediaPlayer.isPlaying())
			mediaPlayer.stop();
		// After release the player is unusable, so dispose must be the last call.
		mediaPlayer.release();
	}
}
