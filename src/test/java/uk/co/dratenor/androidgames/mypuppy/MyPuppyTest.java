package uk.co.dratenor.androidgames.mypuppy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import uk.co.dratenor.androidgames.framework.Screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's jobs, pressed on the buttons' own views as a person presses them.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPuppyTest {
	private ActivityController<MyPuppy> controller;
	private MyPuppy game;
	private File album;

	@Before
	public void start() {
		// Settings fields are static and outlive each test's activity, so sound is reset before
		// every start.
		Settings.soundEnabled = true;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		controller = Robolectric.buildActivity(MyPuppy.class).setup();
		game = controller.get();
		album = game.getPhotoManager().getAlbumDir();
	}

	@Test
	public void startsOnTheMainMenuWithTheLoadedArt() {
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
		// The menu's layout: child 0 shows the background, child 1 is a group whose first child is
		// the logo, and the last child is the button row.
		assertSame(Assets.background.getBitmap(), shown(game.getFrameLayout().getChildAt(0)));
		assertSame(Assets.logo.getBitmap(), shown(((ViewGroup) game.getFrameLayout().getChildAt(1)).getChildAt(0)));
		assertSame(Assets.grid.getBitmap(), shown(button(0)));
		assertSame(Assets.camera.getBitmap(), shown(button(1)));
		assertSame(Assets.play.getBitmap(), shown(button(2)));
	}

	@Test
	public void cameraPhotoIsKeptPortraitOrDeletedWhenCancelled() throws Exception {
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new ActivityInfo();
		camera.activityInfo.packageName = "camera";
		camera.activityInfo.name = "Camera";
		// A resolvable ACTION_IMAGE_CAPTURE makes isIntentAvailable true, so pressing the camera
		// button starts the intent instead of toasting.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		// The device's media scanner, which Android asks for a URI to hand the camera in place of
		// EXTRA_OUTPUT's file: here it is a URI naming that same file.
		ContentProvider scanner = new ContentProvider() {
			public Bundle call(String method, String arg, Bundle extras) {
				Bundle out = new Bundle();
				out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
				return out;
			}
			public boolean onCreate() { return true; }
			public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
			public String getType(Uri uri) { return null; }
			public Uri insert(Uri uri, ContentValues values) { return null; }
			public int delete(Uri uri, String s, String[] a) { return 0; }
			public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
		};
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		// attachInfo gives the provider the media authority, so the content resolver can route
		// MediaStore calls to it.
		scanner.attachInfo(game, media);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
		int count = Settings.shareCount;

		press(button(1));
		// The camera button counts in shareCount and logs under the InterstitialAd tag.
		assertEquals(count + 1, Settings.shareCount);
		assertFalse(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
		Intent taken = shadowOf(game).getNextStartedActivity();
		// The camera is expected to write to the file named in EXTRA_OUTPUT, an IMG_ ... .jpg file
		// inside the album.
		File photo = new File(((Uri) taken.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(album, photo.getParentFile());
		assertTrue(photo.getName().startsWith("IMG_") && photo.getName().endsWith(".jpg"));
		// This writes the file as the camera would: a 200x100 landscape picture.
		writePhoto(photo, Color.RED, 200, 100);
		shadowOf(game).receiveResult(taken, Activity.RESULT_OK, null);
		Bitmap kept = BitmapFactory.decodeFile(photo.getPath());
		Display display = game.getWindowManager().getDefaultDisplay();
		assertEquals(display.getWidth(), kept.getWidth());
		// After RESULT_OK, the photo is rewritten at the display's size.
		assertEquals(display.getHeight(), kept.getHeight());

		// Sampling alone brings this one to the display's size.
		press(button(1));
		Intent exact = shadowOf(game).getNextStartedActivity();
		File fits = new File(((Uri) exact.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePhoto(fits, Color.RED, 2 * display.getWidth(), 2 * display.getHeight());
		shadowOf(game).receiveResult(exact, Activity.RESULT_OK, null);
		// Twice the display size in each direction comes back at exactly the display width.
		assertEquals(display.getWidth(), BitmapFactory.decodeFile(fits.getPath()).getWidth());

		press(button(1));
		Intent cancelled = shadowOf(game).getNextStartedActivity();
		File unused = new File(((Uri) cancelled.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output file already exists before any result comes back.
		assertTrue(unused.exists());
		shadowOf(game).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		// A cancelled capture deletes its unused file but leaves the earlier photos.
		assertFalse(unused.exists());
		assertTrue(photo.exists());
	}

	@Test
	public void withoutCameraAppTheErrorIsToasted() {
		press(button(1));
		// The test registers no camera activity, so the error toast appears and no activity
		// starts.
		assertEquals(game.getString(R.string.photoCaptureError), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void gridCombinesThePhotosOnceUntilANewOneIsTaken() throws Exception {
		press(button(0));
		// With no photos, the grid button only toasts and stays on the menu.
		assertEquals("Take photo of your puppy before building your puppy grid...", ShadowToast.getTextOfLatestToast());
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);

		File combined = buildGrid(3);
		assertEquals("We are building your puppy album...", ShadowToast.getTextOfLatestToast());
		Bitmap grid = BitmapFactory.decodeFile(combined.getPath());
		// Three 100x150 photos: one row, 1.8 times a photo wide, 0.6 times a photo high.
		assertEquals(180, grid.getWidth());
		assertEquals(90, grid.getHeight());

		press(button(0)); // back
		press(button(0)); // grid again
		assertTrue(game.getCurrentScreen() instanceof ShareScreen);
		// Coming back to the grid without a new photo reuses the existing combined file rather
		// than writing a second one.
		assertEquals(Arrays.asList(combined), combinedFiles());
	}

	@Test
	public void shareOffersTheGridToOtherApps() throws Exception {
		File combined = buildGrid(1);
		int count = Settings.shareCount;
		press(button(1));
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Sharing Options", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		// The SEND intent sits inside the chooser as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(combined), send.getParcelableExtra(Intent.EXTRA_STREAM));
		// Sharing also counts in shareCount.
		assertEquals(count + 1, Settings.shareCount);
	}

	@Test
	public void deleteAsksFirstThenEmptiesTheAlbum() throws Exception {
		buildGrid(2);
		press(button(2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to delete all photos?", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertTrue(game.getCurrentScreen() instanceof ShareScreen);
		// Three files remain: the two .jpg photos and the one combined .jpeg.
		assertEquals(3, album.listFiles().length);

		press(button(2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// Confirming empties the album and returns to the menu.
		assertEquals(0, album.listFiles().length);
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
	}

	@Test
	public void backLeavesTheGridForTheMenu() throws Exception {
		buildGrid(1);
		press(button(0));
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
	}

	@Test
	public void slideshowShowsEachPhotoInNameOrderThenTheMenu() throws Exception {
		press(button(2));
		assertEquals("Take photo of your puppy before playing...", ShadowToast.getTextOfLatestToast());
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);

		writePhoto(new File(album, "IMG_2.jpg"), Color.BLUE, 40, 60);
		// The photos are written in reverse name order, so RED then BLUE shows that display
		// follows names, not write order.
		writePhoto(new File(album, "IMG_1.jpg"), Color.RED, 40, 60);
		press(button(2));
		assertEquals(Arrays.asList(Color.RED, Color.BLUE), watchSlideshow());
	}

	@Test
	public void backEndsTheSlideshowEarly() throws Exception {
		writePhoto(new File(album, "IMG_1.jpg"), Color.RED, 40, 60);
		writePhoto(new File(album, "IMG_2.jpg"), Color.BLUE, 40, 60);
		press(button(2));
		// Back is pressed while the first photo is showing, so the slideshow ends after RED.
		press(button(0)); // back
		assertEquals(Arrays.asList(Color.RED), watchSlideshow());
	}

	@Test
	public void settingsAreSavedOnPauseAndLoadedAtTheNextStart() throws Exception {
		Settings.soundEnabled = false;
		Settings.shareCount = 42;
		Settings.alreadyCombined = true;
		controller.pause();
		File saved = new File(Environment.getExternalStorageDirectory(), ".mypregnancy");
		// The file holds one line per field: soundEnabled, shareCount, alreadyCombined.
		assertEquals(Arrays.asList("false", "42", "true"), Files.readAllLines(saved.toPath()));

		Settings.soundEnabled = true;
		Settings.shareCount = 6;
		Settings.alreadyCombined = false;
		// A new activity runs LoadingScreen, whose Settings.load overwrites the values set just
		// above.
		Robolectric.buildActivity(MyPuppy.class).setup();
		assertFalse(Settings.soundEnabled);
		assertEquals(42, Settings.shareCount);
		assertTrue(Settings.alreadyCombined);
	}

	@Test
	public void onOlderAndroidTheMiddleButtonIsCentred() throws Exception {
		// Robolectric reads SDK_INT as the device's version, so the activity built next takes the
		// older-Android layout.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
		game = Robolectric.buildActivity(MyPuppy.class).setup().get();
		assertCentred(button(1)); // camera
		buildGrid(1);
		assertCentred(button(1)); // share
	}

	/**
	 * The current screen's buttons, in their row from left to right.
	 */
	private View button(int index) {
		ViewGroup frame = game.getFrameLayout();
		// The button row is always the frame layout's last child.
		ViewGroup row = (ViewGroup) frame.getChildAt(frame.getChildCount() - 1);
		return row.getChildAt(index);
	}

	private static void assertCentred(View button) {
		idle();
		View row = (View) button.getParent();
		// The midpoints are compared after integer division, so the button's centre must fall
		// within a pixel of the row's centre.
		assertEquals(row.getWidth() / 2, (button.getLeft() + button.getRight()) / 2);
	}

	private void press(View view) {
		// A down and up at (1, 1), in the view's own coordinates, counts as one press; idle then
		// runs anything the press posted.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	private static Bitmap shown(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void writePhoto(File file, int color, int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		// JPEG at quality 100 is still lossy, so decoded colours are close to the written ones
		// rather than exact.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
	}

	private List<File> combinedFiles() {
		List<File> combined = new ArrayList<File>();
		for (File file : album.listFiles())
			if (file.getName().endsWith(".jpeg"))
				combined.add(file);
		return combined;
	}

	/**
	 * Presses the grid button with this many photos in the album and waits for ShareScreen.
	 */
	private File buildGrid(int photos) throws Exception {
		for (int i = 0; i < photos; i++)
			writePhoto(new File(album, "IMG_" + i + ".jpg"), Color.GREEN, 100, 150);
		press(button(0));
		waitFor(ShareScreen.class);
		// The album is expected to hold exactly one combined file at this point.
		return combinedFiles().get(0);
	}

	private void waitFor(Class<? extends Screen> screen) throws InterruptedException {
		// This polls up to 1000 times, 10 ms apart, running the main looper each time so that
		// posted screen swaps can happen.
		for (int i = 0; i < 1000 && !screen.isInstance(game.getCurrentScreen()); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(screen.isInstance(game.getCurrentScreen()));
	}

	/**
	 * The colours the slideshow shows, each once, until it is back on the menu.
	 */
	private List<Integer> watchSlideshow() throws InterruptedException {
		List<Integer> colours = new ArrayList<Integer>();
		for (int i = 0; i < 1000 && game.getCurrentScreen() instanceof PlayScreen; i++) {
			// (20, 30) is the centre of the 40x60 photos the slideshow tests write.
			int pixel = shown(game.getFrameLayout().getChildAt(0)).getPixel(20, 30);
			// A red channel above half counts as RED and anything else as BLUE, which tolerates
			// JPEG colour drift.
			int colour = (pixel & 0xff0000) > 0x800000 ? Color.RED : Color.BLUE;
			// Only changes are recorded, so each photo appears once however many polls see it.
			if (colours.isEmpty() || colours.get(colours.size() - 1) != colour)
				colours.add(colour);
			Thread.sleep(10);
			idle();
		}
		assertTrue(game.getCurrentScreen() instanceof MainMenuScreen);
		return colours;
	}
}
