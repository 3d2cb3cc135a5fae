/*
 * Controls one music track: playback, looping, volume, state queries and releasing it with
 * dispose.
 */
package uk.co.dratenor.androidgames.framework;

public interface Music {
	public void play();

	public void stop();

	public void pause();

	public void setLooping(boolean looping);

	public void setVolume(float volume);

	public boolean isPlaying();

	public boolean isStopped();

	public boolean isLooping();

	public void dispose();
}
