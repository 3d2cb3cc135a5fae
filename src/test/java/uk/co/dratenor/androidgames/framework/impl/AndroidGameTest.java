/*
 * Starts the real activity under Robolectric and exercises each service it builds: screen swapping
 * and lifecycle forwarding, drawing into bitmaps, audio, file IO on external storage, and touch
 * input. Each test reads results back through the framework's own getters or from the bitmaps and
 * files written.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.Display;
import android.view.MotionEvent;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import uk.co.dratenor.androidgames.framework.FileIO;
import uk.co.dratenor.androidgames.framework.Graphics;
import uk.co.dratenor.androidgames.framework.Graphics.PixmapFormat;
import uk.co.dratenor.androidgames.framework.Input;
import uk.co.dratenor.androidgames.framework.Input.TouchEvent;
import uk.co.dratenor.androidgames.framework.Music;
import uk.co.dratenor.androidgames.framework.Pixmap;
import uk.co.dratenor.androidgames.framework.Screen;
import uk.co.dratenor.androidgames.framework.Sound;
import uk.co.dratenor.androidgames.mypuppy.MyPuppy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The framework's public calls, through the classes as AndroidGame joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidGameTest {
	private ActivityController<MyPuppy> controller;
	private AndroidGame game;

	@Before
	public void start() {
		// External storage is reported as mounted before the activity is built, since the services
		// are created in onCreate.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// setup runs create, start and resume, so the start screen has already run.
		controller = Robolectric.buildActivity(MyPuppy.class).setup();
		game = controller.get();
	}

	/**
	 * Writes each call it gets, marked with "!" when it comes off the UI thread.
	 */
	private static class RecordingScreen extends Screen {
		private final String name;
		private final List<String> calls;

		RecordingScreen(AndroidGame game, String name, List<String> calls) {
			super(game);
			this.name = name;
			this.calls = calls;
		}

		private void record(String call) {
			// Comparing loopers shows which thread made the call, so an entry ending in "!" would
			// mean a screen was called off the UI thread.
			calls.add(name + "." + call + (Looper.myLooper() == Looper.getMainLooper() ? "" : "!"));
		}

		public void update(float deltaTime) { record("update"); }
		public void present(float deltaTime) { record("present"); }
		public void pause() { record("pause"); }
		public void resume() { record("resume"); }
		public void dispose() { record("dispose"); }
	}

	@Test
	public void setScreenSwapsScreensOnTheUiThreadAndPassesOnPauseAndResume() throws Exception {
		final List<String> calls = new ArrayList<String>();
		game.setScreen(new RecordingScreen(game, "a", calls));
		final Screen b = new RecordingScreen(game, "b", calls);
		// Off the UI thread, setScreen only posts its Runnable; nothing in calls changes until the
		// main looper runs it.
		Thread worker = new Thread(() -> game.setScreen(b));
		worker.start();
		worker.join();
		// idle runs the posted swap: a, already set on the UI thread, is paused and disposed, and
		// then b gets resume, update and present. None of the entries carries "!".
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("a.resume", "a.update", "a.present",
				"a.pause", "a.dispose", "b.resume", "b.update", "b.present"), calls);
		assertSame(b, game.getCurrentScreen());

		calls.clear();
		// The controller drives the real Activity callbacks, which onPause and onResume forward to
		// b.
		controller.pause().resume();
		assertEquals(Arrays.asList("b.pause", "b.resume"), calls);
	}

	@Test
	public void graphicsLoadsPixmapsAndDrawsOnTheFrameBuffer() {
		Graphics graphics = game.getGraphics();
		Display display = game.getWindowManager().getDefaultDisplay();
		assertEquals(display.getWidth(), graphics.getWidth());
		assertEquals(display.getHeight(), graphics.getHeight());

		Pixmap button = graphics.newPixmap("grid.png", PixmapFormat.ARGB8888);
		// These sizes are those of the grid.png asset.
		assertEquals(200, button.getWidth());
		assertEquals(100, button.getHeight());
		assertEquals(PixmapFormat.ARGB8888, button.getFormat());
		Pixmap background = graphics.newPixmap("background.jpg", PixmapFormat.RGB565);
		assertEquals(PixmapFormat.RGB565, background.getFormat());
		assertEquals(Bitmap.Config.RGB_565, background.getBitmap().getConfig());

		// A separate 200x200 buffer lets each pixel be checked against a known white background.
		Bitmap frame = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Graphics g = new AndroidGraphics(game.getAssets(), frame);
		Bitmap corner = Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888);
		corner.eraseColor(Color.BLACK);
		g.clear(Color.WHITE);
		// Antialiasing is off, so exactly one pixel changes: (150, 150) turns red, and its
		// neighbour at (151, 151) stays white.
		g.drawPixel(150, 150, Color.RED);
		g.drawLine(0, 120, 199, 120, Color.GREEN);
		g.drawRect(20, 20, 10, 10, Color.BLUE);
		// Source (100, 50)-(110, 60) lands on (40, 40)-(50, 50), so frame (45, 45) shows button
		// pixel (105, 55), and the edge at (50, 50) stays white.
		g.drawPixmap(button, 40, 40, 100, 50, 10, 10);
		// With the background placed at x = 100, frame (163, 95) shows background pixel (63, 95);
		// the white pixel at (164, 95) holds only while background.jpg is 64 pixels wide.
		g.drawPixmap(background, 100, 0);
		// Drawn last, at (0, 0), this covers pixels 0 to 4 on each axis: (4, 4) is black and (5,
		// 5) stays white.
		g.drawBitmap(corner);

		assertEquals(Color.WHITE, frame.getPixel(199, 199));
		assertEquals(Color.RED, frame.getPixel(150, 150));
		assertEquals(Color.WHITE, frame.getPixel(151, 151));
		assertEquals(Color.GREEN, frame.getPixel(50, 120));
		assertEquals(Color.BLUE, frame.getPixel(20, 20));
		assertEquals(Color.BLUE, frame.getPixel(29, 29));
		assertEquals(Color.WHITE, frame.getPixel(30, 30));
		assertEquals(button.getBitmap().getPixel(105, 55), frame.getPixel(45, 45));
		assertEquals(Color.WHITE, frame.getPixel(50, 50));
		assertEquals(background.getBitmap().getPixel(63, 95), frame.getPixel(163, 95));
		assertEquals(Color.WHITE, frame.getPixel(164, 95));
		assertEquals(Color.BLACK, frame.getPixel(4, 4));
		assertEquals(Color.WHITE, frame.getPixel(5, 5));

		// Recycling marks the bitmap without dropping the Pixmap's reference, so isRecycled can
		// still be read.
		button.dispose();
		assertTrue(button.getBitmap().isRecycled());
	}

	@Test
	public void audioPlaysSoundsAndMusicFromTheAssets() {
		Sound click = game.getAudio().newSound("click.wav");
		click.play(1);
		click.dispose();
		try {
			// The missing asset's IOException comes back as a RuntimeException.
			game.getAudio().newSound("none.wav");
			fail();
		} catch (RuntimeException expected) {
		}

		// Robolectric's MediaPlayer needs media info for a data source before prepare succeeds;
		// this provider gives every source a default one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Music music = game.getAudio().newMusic("click.wav");
		assertFalse(music.isPlaying());
		// The constructor already prepared the player, so a new Music is not stopped.
		assertFalse(music.isStopped());
		music.setLooping(true);
		music.setVolume(0.5f);
		music.play();
		assertTrue(music.isPlaying());
		assertTrue(music.isLooping());
		music.pause();
		assertFalse(music.isPlaying());
		music.stop();
		assertTrue(music.isStopped());
		// Playing after stop goes through the prepare branch again, which clears isStopped.
		music.play();
		assertTrue(music.isPlaying());
		assertFalse(music.isStopped());
		music.dispose();
	}

	@Test
	public void fileIOReadsAssetsAndFilesOnExternalStorage() throws IOException {
		FileIO files = game.getFileIO();
		String path = files.getExternalStoragePath();
		// The returned path ends with the separator, so file names are appended straight on.
		assertEquals(Environment.getExternalStorageDirectory().getPath() + File.separator, path);

		InputStream asset = files.readAsset("click.wav");
		// A WAV file starts with the four ASCII bytes "RIFF".
		assertEquals("RIFF", new String(asset.readNBytes(4), "US-ASCII"));
		asset.close();

		OutputStream out = files.writeFile("note.txt");
		out.write("woof".getBytes("UTF-8"));
		out.close();
		// The stream wrote an actual file under the external storage path.
		assertTrue(new File(path + "note.txt").isFile());
		InputStream in = files.readFile("note.txt");
		assertEquals("woof", new String(in.readAllBytes(), "UTF-8"));
		in.close();
		try {
			// readFile on a missing file must throw, not return null.
			files.readFile("none.txt");
			fail();
		} catch (IOException expected) {
		}
	}

	@Test
	public void inputFollowsTouchesOnTheGameView() {
		Input input = game.getInput();
		// obtain takes downTime, eventTime, action, x, y and metaState; the single pointer has id
		// 0. The FrameLayout passes the event to AndroidInput's listener.
		game.getFrameLayout().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		assertTrue(input.isTouchDown(0));
		assertEquals(10, input.getTouchX(0));
		assertEquals(20, input.getTouchY(0));
		game.getFrameLayout().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30, 40, 0));
		game.getFrameLayout().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 30, 40, 0));
		// The up event clears the down flag, while the last position stays at (30, 40).
		assertFalse(input.isTouchDown(0));

		List<TouchEvent> events = input.getTouchEvents();
		assertEquals(3, events.size());
		assertEquals(TouchEvent.TOUCH_DOWN, events.get(0).type);
		assertEquals(TouchEvent.TOUCH_DRAGGED, events.get(1).type);
		assertEquals(30, events.get(1).x);
		assertEquals(40, events.get(1).y);
		assertEquals(TouchEvent.TOUCH_UP, events.get(2).type);
		// The first call swapped the list, so nothing remains.
		assertTrue(input.getTouchEvents().isEmpty());
	}
}
