/*
 * One short sound, played at a given volume and released with dispose.
 */
package uk.co.dratenor.androidgames.framework;

public interface Sound {
	public void play(float volume);

	public void dispose();
}
