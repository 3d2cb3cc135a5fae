/*
 * Checks three rules on a MyPuppy activity that Robolectric builds fresh for each test. Photo grid
 * rows must add up to the photo count, and counts above 25 reuse the 25 layout. Loading settings
 * stops at a bad number and caps the share count. The album lists non-empty .jpg files in name
 * order and deletes empty ones. Test files are written straight under the external storage path by
 * write().
 */
package uk.co.dratenor.androidgames.mypuppy;

import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import uk.co.dratenor.androidgames.framework.impl.PhotoGrid;
import uk.co.dratenor.androidgames.framework.impl.PhotoGridConfig;
import uk.co.dratenor.androidgames.framework.impl.PhotoManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the photo jobs rest on: grid layouts, the settings file and the album's listing.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private MyPuppy game;

	@Before
	public void start() {
		// Set before the activity is built, so the activity sees mounted storage from its first
		// start-up.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		game = Robolectric.buildActivity(MyPuppy.class).setup().get();
	}

	@Test
	public void gridRowsHoldEveryPhotoUpToTwentyFive() {
		// Zero photos gives no grid at all (null) rather than an empty layout.
		assertNull(PhotoGridConfig.getPhotoGrid(0));
		for (int count = 1; count <= 25; count++) {
			int sum = 0;
			for (int row : PhotoGridConfig.getPhotoGrid(count).getRowCount())
				sum += row;
			assertEquals(count, sum);
		}
		// Thirty is past the largest layout, so the test expects the 25-photo rows, with a total
		// scale of 2.4 and a per-photo scale of 0.4.
		PhotoGrid many = PhotoGridConfig.getPhotoGrid(30);
		assertArrayEquals(PhotoGridConfig.getPhotoGrid(25).getRowCount(), many.getRowCount());
		assertEquals(2.4f, many.getTotalScale(), 0);
		assertEquals(0.4f, many.getScale(), 0);
	}

	@Test
	public void settingsLoadKeepsOldValuesAfterABadNumberAndCapsLargeCounts() throws IOException {
		// Non-default values go in first, so the asserts can tell whether load overwrote them or
		// kept them.
		Settings.shareCount = 7;
		Settings.alreadyCombined = true;
		// The sound line is applied, but "many" is not a number, so shareCount stays 7. The later
		// "false" is never read either, since alreadyCombined stays true.
		write(".mypregnancy", "false\nmany\nfalse");
		Settings.load(game.getFileIO());
		assertFalse(Settings.soundEnabled);
		assertEquals(7, Settings.shareCount);
		assertTrue(Settings.alreadyCombined);

		// 1001 is over the cap, so shareCount ends at 10.
		write(".mypregnancy", "true\n1001\nfalse");
		Settings.load(game.getFileIO());
		assertTrue(Settings.soundEnabled);
		assertEquals(10, Settings.shareCount);
		assertFalse(Settings.alreadyCombined);
	}

	@Test
	public void albumListsNonEmptyPhotosInNameOrderAndDeletesEmptyFiles() throws IOException {
		PhotoManager photos = game.getPhotoManager();
		String album = game.getString(R.string.album_name) + File.separator;
		write(album + "IMG_2.jpg", "b");
		write(album + "IMG_1.jpg", "a");
		write(album + "IMG_3.jpg", "");
		// The .jpeg file is neither listed nor deleted.
		write(album + "IMG_0.jpeg", "grid");

		File dir = photos.getAlbumDir();
		// IMG_1 comes before IMG_2 even though IMG_2 was written first, so the list is sorted by
		// name, not by creation order.
		assertEquals(Arrays.asList(new File(dir, "IMG_1.jpg").getPath(), new File(dir, "IMG_2.jpg").getPath()),
				photos.readPhotoFiles());
		assertFalse(new File(dir, "IMG_3.jpg").exists());
		assertTrue(new File(dir, "IMG_0.jpeg").exists());
	}

	private void write(String name, String text) throws IOException {
		File file = new File(game.getFileIO().getExternalStoragePath() + name);
		// The album folder may not exist yet, and FileWriter does not create parent folders.
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
