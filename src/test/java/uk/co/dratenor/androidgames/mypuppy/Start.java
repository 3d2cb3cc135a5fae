/*
 * Builds MyPuppy on mounted external storage and runs the main looper's queued work. It then
 * prints the class of the current screen. Finally it draws the window's decor view into an ARGB
 * bitmap and writes it as a PNG. The output path is relative, so it resolves against the working
 * directory, and the target folder must already exist.
 */
package uk.co.dratenor.androidgames.mypuppy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MyPuppy in Robolectric, its host, on a device whose external storage is mounted: prints
 * the screen it reaches and saves the window as target/mypuppy.png. Kept out of the test run;
 * the README's start command names it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MyPuppy game = Robolectric.buildActivity(MyPuppy.class).setup().get();
		// Runs the tasks posted during setup, so the printed screen is the one reached after them.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("MyPuppy shows " + game.getCurrentScreen().getClass().getSimpleName());

		View window = game.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		FileOutputStream out = new FileOutputStream("target/mypuppy.png");
		// The 100 is a quality setting, which PNG ignores because PNG is lossless.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window saved as target/mypuppy.png");
	}
}
