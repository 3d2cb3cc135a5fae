/*
 * Creates Music and Sound objects, each loaded from a named file.
 */
package uk.co.dratenor.androidgames.framework;

public interface Audio {
	public Music newMusic(String filename);

	public Sound newSound(String filename);
	
}
