/*
 * Looks up how to lay out a given number of photos as one grid image. getPhotoGrid parses the
 * table entry for a photo count into a PhotoGrid, and PhotoManager.combinePhotos sizes its canvas
 * and tiles from it. Entries are indexed by count minus one, and the row counts in each entry add
 * up to that count.
 */
package uk.co.dratenor.androidgames.framework.impl;

public class PhotoGridConfig {

	/**
	 * Counts above this use the 25-photo entry, a 5 by 5 grid, so combinePhotos then draws only
	 * the first 25 photos.
	 */
	private static final int MAX_NUMBER_OF_PHOTOS = 25;

	static private String[] gridConfig = new String[36];

	// Photos count, grid configuration
	// (total scale; row scale; photos per row...)
	static {
		// 1 photo
		gridConfig[0] = "0.8;0.8;1";

		// 2 photo
		gridConfig[1] = "1.4;0.7;2";

		// 3 photos
		gridConfig[2] = "1.8;0.6;3";

		// 4 photos
		gridConfig[3] = "1.2;0.6;2;2";

		// 5 photos
		gridConfig[4] = "1.8;0.6;3;2";

		// 6 photos
		gridConfig[5] = "1.8;0.6;3;3";

		// 7 photos
		gridConfig[6] = "2.0;0.5;3;4";

		// 8 photos
		gridConfig[7] = "2.0;0.5;4;4";

		// 9 photos
		gridConfig[8] = "2.5;0.5;5;4";

		// 10 photos
		gridConfig[9] = "2.5;0.5;5;5";

		// 11 photos
		gridConfig[10] = "2.0;0.5;4;3;4";

		// 12 photos
		gridConfig[11] = "2.0;0.5;4;4;4";

		// 13 photos
		gridConfig[12] = "2.5;0.5;4;5;4";

		// 14 photos
		gridConfig[13] = "2.5;0.5;5;4;5";

		// 15 photos
		gridConfig[14] = "2.5;0.5;5;5;5";

		// 16 photos
		gridConfig[15] = "2.5;0.5;5;6;5";

		// 17 photos
		gridConfig[16] = "2.4;0.4;6;5;6";

		// 18 photos
		gridConfig[17] = "2.4;0.4;6;6;6";

		// 19 photos
		gridConfig[18] = "2.0;0.4;5;5;5;4";

		// 20 photos
		gridConfig[19] = "2.0;0.4;5;5;5;5";

		// 21 photos
		gridConfig[20] = "2.5;0.5;6;5;5;5";

		// 22 photos
		gridConfig[21] = "2.5;0.5;6;5;6;5";

		// 23 photos
		gridConfig[22] = "2.5;0.5;6;6;6;5";

		// 24 photos
		gridConfig[23] = "2.5;0.5;6;6;6;6";

		// 25 photos
		gridConfig[24] = "2.4;0.4;5;5;5;5;5";

		// 26 photos
		gridConfig[25] = "2.4;0.4;6;5;5;5;5";

		// 27 photos
		gridConfig[26] = "2.4;0.4;6;6;5;5;5";

		// 28 photos
		gridConfig[27] = "2.4;0.4;6;6;6;5;5";

		// 29 photos
		gridConfig[28] = "2.4;0.4;6;6;6;6;5";

		// 30 photos
		gridConfig[29] = "2.4;0.4;6;6;6;6;6";

		// 31 photos
		gridConfig[30] = "2.4;0.4;6;5;5;5;5;5";

		// 32 photos
		gridConfig[31] = "2.4;0.4;6;6;5;5;5;5";

		// 33 photos
		gridConfig[32] = "2.4;0.4;6;6;6;5;5;5";

		// 34 photos
		gridConfig[33] = "2.4;0.4;6;6;6;6;5;5";

		// 35 photos
		gridConfig[34] = "2.4;0.4;6;6;6;6;6;5";

		// 36 photos
		gridConfig[35] = "2.4;0.4;6;6;6;6;6;6";

	}

	/**
	 * Returns null for a count of zero, otherwise a new PhotoGrid. Example: 5 selects
	 * "1.8;0.6;3;2", giving totalScale 1.8, scale 0.6 and rows {3, 2}.
	 */
	public static PhotoGrid getPhotoGrid(int photoCount) {

		int arrayIndex = photoCount - 1;

		if (photoCount != 0) {

			if (photoCount > MAX_NUMBER_OF_PHOTOS)
				arrayIndex = MAX_NUMBER_OF_PHOTOS - 1;

			String[] tokens = gridConfig[arrayIndex].split(";");

			float totalScale = Float.valueOf(tokens[0]);
			float scale = Float.valueOf(tokens[1]);

			PhotoGrid pg = new PhotoGrid();
			pg.setScale(scale);
			pg.setTotalScale(totalScale);

			// The first two tokens are the scales, so the tokens from index 2 on become the row
			// counts.
			int[] rowCounts = new int[tokens.length - 2];

			for (int x = 2; x < tokens.length; x++) {
				rowCounts[x - 2] = Integer.valueOf(tokens[x]);
			}

			pg.setRowCount(rowCounts);
			return pg;
		} else {
			return null;
		}

	}

}
