/*
 * Base for screens: each keeps its Game and implements update and present, which take a time
 * delta, plus pause, resume and dispose.
 */
package uk.co.dratenor.androidgames.framework;

public abstract class Screen {
	protected final Game game;
	public final static int MARGIN_SIZE_X = 20;
	public final static int MARGIN_SIZE_Y = 20;

	public Screen(Game game) {
		this.game = game;
	}

	public abstract void update(float deltaTime);

	public abstract void present(float deltaTime);

	public abstract void pause();

	public abstract void resume();

	public abstract void dispose();
	
	
}
