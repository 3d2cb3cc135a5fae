/*
 * Central hub a screen reaches through its game field: input, files, graphics, audio and photo
 * services, plus switching the current screen.
 */
package uk.co.dratenor.androidgames.framework;

import uk.co.dratenor.androidgames.framework.impl.PhotoManager;

public interface Game {

	public Input getInput();

	public FileIO getFileIO();

	public Graphics getGraphics();

	public Audio getAudio();
	
	public PhotoManager getPhotoManager();

	public void setScreen(Screen screen);

	public Screen getCurrentScreen();

	public Screen getStartScreen();

	public void execute(int actionCode);

}
