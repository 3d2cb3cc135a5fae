/*
 * Builds the framework services in onCreate, in a fixed order: a display-sized frame buffer for
 * graphics, then file IO, audio, touch input bound to the FrameLayout, the photo manager (which
 * needs file IO) and the interstitial. Only after all of these exist does it open the start
 * screen, which reaches them through the getters. Activity pause and resume are passed on to
 * whichever screen is current. Camera results return through onActivityResult to the photo
 * manager.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.widget.FrameLayout;
import android.widget.Toast;

import ads.InterstitialAd;
import uk.co.dratenor.androidgames.framework.Audio;
import uk.co.dratenor.androidgames.framework.FileIO;
import uk.co.dratenor.androidgames.framework.Game;
import uk.co.dratenor.androidgames.framework.Graphics;
import uk.co.dratenor.androidgames.framework.Input;
import uk.co.dratenor.androidgames.framework.Screen;
import uk.co.dratenor.androidgames.mypuppy.R;

/**
 * The game's Activity. Its content is one FrameLayout, into which the screens put their own views
 * when they present. There is no render loop: setScreen runs the new screen once, and the screens
 * start their own threads.
 */
public abstract class AndroidGame extends Activity implements Game {
	private FrameLayout frameLayout;
	private Graphics graphics;
	private Audio audio;
	private Input input;
	private FileIO fileIO;
	private PhotoManager photoManager;
	private InterstitialAd interstitial;
	private Screen screen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		frameLayout = new FrameLayout(this);
		setContentView(frameLayout);

		Display display = getWindowManager().getDefaultDisplay();
		// The buffer matches the display pixel for pixel, and RGB_565 stores no alpha.
		Bitmap frameBuffer = Bitmap.createBitmap(display.getWidth(),
				display.getHeight(), Config.RGB_565);

		graphics = new AndroidGraphics(getAssets(), frameBuffer);
		fileIO = new AndroidFileIO(getAssets());
		audio = new AndroidAudio(this);
		input = new AndroidInput(frameLayout);
		// PhotoManager is handed fileIO, so fileIO must already exist at this point.
		photoManager = new PhotoManager(this, fileIO, getString(R.string.album_name));
		interstitial = new InterstitialAd();

		// onCreate runs on the UI thread, so setScreen's runOnUiThread runs the swap at once, and
		// the screen is set before onResume dereferences it.
		setScreen(getStartScreen());
	}

	@Override
	public void onResume() {
		super.onResume();
		screen.resume();
	}

	@Override
	public void onPause() {
		super.onPause();
		screen.pause();
	}

	/**
	 * Photo actions: PhotoManager.ACTION_TAKE_PHOTO starts the camera app when there is one.
	 */
	@Override
	public void execute(int actionCode) {
		// actionCode is passed on as the request code, and onActivityResult handles only
		// PhotoManager.ACTION_TAKE_PHOTO. If no activity answers ACTION_IMAGE_CAPTURE, a toast
		// appears and nothing is started.
		if (PhotoManager.isIntentAvailable(this, MediaStore.ACTION_IMAGE_CAPTURE))
			photoManager.dispatchTakePictureIntent(actionCode);
		else
			Toast.makeText(this, R.string.photoCaptureError, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes get only the superclass handling.
		if (requestCode == PhotoManager.ACTION_TAKE_PHOTO) {
			if (resultCode == RESULT_OK)
				photoManager.handleCameraPhoto();
			else
				photoManager.cancelCameraPhoto();
		}
	}

	public void displayInterstitial() {
		interstitial.show();
	}

	public FrameLayout getFrameLayout() {
		return frameLayout;
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public FileIO getFileIO() {
		return fileIO;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public PhotoManager getPhotoManager() {
		return photoManager;
	}

	/**
	 * Pauses and disposes the current screen, then resumes, updates and presents the new one once,
	 * on the UI thread whichever thread calls.
	 */
	@Override
	public void setScreen(final Screen screen) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This is null only on the first call, from onCreate.
				if (AndroidGame.this.screen != null) {
					AndroidGame.this.screen.pause();
					AndroidGame.this.screen.dispose();
				}
				AndroidGame.this.screen = screen;
				screen.resume();
				// With no loop measuring time, the new screen gets 0 as its delta for both calls.
				screen.update(0);
				screen.present(0);
			}
		});
	}

	@Override
	public Screen getCurrentScreen() {
		return screen;
	}
}
