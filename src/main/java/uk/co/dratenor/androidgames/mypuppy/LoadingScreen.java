/*
 * Does all its work in a single update call, which setScreen makes right after resume. First it
 * reads the settings, then it decodes every image and the click sound into static Assets fields,
 * and finally it switches to the main menu.
 */
package uk.co.dratenor.androidgames.mypuppy;

import uk.co.dratenor.androidgames.framework.Game;
import uk.co.dratenor.androidgames.framework.Graphics;
import uk.co.dratenor.androidgames.framework.Graphics.PixmapFormat;
import uk.co.dratenor.androidgames.framework.Screen;

/**
 * First screen: loads the settings and the assets the other screens draw, then opens the main
 * menu. It shows nothing itself.
 */
public class LoadingScreen extends Screen {

	public LoadingScreen(Game game) {
		super(game);
	}

	@Override
	public void update(float deltaTime) {
		Graphics g = game.getGraphics();
		// Settings come first, so they are loaded before any later screen reads them.
		Settings.load(game.getFileIO());

		// The background is opaque, so RGB565 is asked for; the other images keep ARGB8888 for
		// their transparency.
		Assets.background = g.newPixmap(Assets.pickBackgroundRandomly(), PixmapFormat.RGB565);
		Assets.logo = g.newPixmap("logo.png", PixmapFormat.ARGB8888);
		Assets.grid = g.newPixmap("grid.png", PixmapFormat.ARGB8888);
		Assets.camera = g.newPixmap("camera.png", PixmapFormat.ARGB8888);
		Assets.play = g.newPixmap("play.png", PixmapFormat.ARGB8888);
		Assets.back = g.newPixmap("back.png", PixmapFormat.ARGB8888);
		Assets.share = g.newPixmap("share.png", PixmapFormat.ARGB8888);
		Assets.delete = g.newPixmap("delete.png", PixmapFormat.ARGB8888);
		Assets.click = game.getAudio().newSound("click.wav");

		// Here, on the UI thread inside setScreen's own Runnable, this nested setScreen runs at
		// once: it pauses and disposes this screen, then presents the menu. After that, the outer
		// setScreen still calls present(0) here, which draws nothing.
		game.setScreen(new MainMenuScreen(game));
	}

	@Override
	public void present(float deltaTime) {

	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}
}
