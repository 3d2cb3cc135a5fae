/*
 * Manages the photo album on external storage: capturing photos through the camera app, fitting
 * each one to the display, listing and deleting them, and combining them into one grid image. A
 * capture runs in two steps: dispatchTakePictureIntent creates an empty file and records its path,
 * then handleCameraPhoto or cancelCameraPhoto consumes that path and clears it. combineAndSave
 * builds the grid with combinePhotos from a PhotoGridConfig layout, saves it as a .jpeg file in
 * the album and caches its path until a new photo is handled. Photo processing is serialised on a
 * static lock shared by all instances.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import uk.co.dratenor.androidgames.framework.FileIO;
import uk.co.dratenor.androidgames.framework.Game;
import uk.co.dratenor.androidgames.mypuppy.R;

public class PhotoManager {

	/**
	 * Request code passed to startActivityForResult; the only code for which a target file is
	 * prepared.
	 */
	public final static int ACTION_TAKE_PHOTO = 1;
	/**
	 * Static, so handleCameraPhoto is serialised across all PhotoManager instances, not only
	 * within one.
	 */
	private final static Object lock = new Object();
	private final static String JPEG_FILE_PREFIX = "IMG_";
	private final static String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * Combined images get this suffix, so readPhotoFiles, which lists only names ending in .jpg,
	 * does not return them as photos.
	 */
	private final static String JPEG_FILE_COMBINED_SUFFIX = ".jpeg";

	private Activity activity;
	private Game game;
	/**
	 * Target file of the pending capture: set by dispatchTakePictureIntent and cleared by
	 * handleCameraPhoto or cancelCameraPhoto.
	 */
	private String mCurrentPhotoPath;
	private String mCombinedPhotoPath;
	private String albumName;
	/**
	 * True while mCombinedPhotoPath holds a grid built from the current photos; combineAndSave
	 * then returns that path instead of rebuilding.
	 */
	private boolean alreadyCombined;
	private FileIO fileIO;

	public PhotoManager(Activity activity, FileIO fileIO, String albumName) {

		this.albumName = albumName;
		this.activity = activity;
		this.fileIO = fileIO;
		// The activity must implement Game, or this cast throws ClassCastException.
		this.game = (Game) activity;
	}

	/**
	 * Appends the stored album name to the external storage path; the directory is not created
	 * here.
	 */
	public File getAlbumStorageDir(String albumName) {
		return new File(fileIO.getExternalStoragePath() + this.albumName);
	}

	/**
	 * Returns the album directory, creating it if needed, or null when external storage is not
	 * mounted read/write or the directory cannot be created.
	 */
	public File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			storageDir = getAlbumStorageDir(albumName);

			if (storageDir != null) {
				// mkdirs also returns false when the directory already exists, so only a directory
				// that is still missing counts as a failure.
				if (!storageDir.mkdirs()) {
					if (!storageDir.exists()) {
						Log.d("MyPregnancy", "failed to create directory");
						return null;
					}
				}
			}

		} else {
			Log.v(activity.getString(R.string.app_name),
					"External storage is not mounted READ/WRITE.");
		}

		return storageDir;
	}

	@SuppressLint("SimpleDateFormat")
	private File createImageFile(boolean combined) throws IOException {
		// Create an image file name
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
				.format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();

		// Names take the form IMG_<timestamp>_<digits>.jpg, where createTempFile adds the digits
		// so that two files made in the same second do not clash. If getAlbumDir returns null,
		// createTempFile uses the default temporary directory.
		return File.createTempFile(imageFileName,
				combined ? JPEG_FILE_COMBINED_SUFFIX : JPEG_FILE_SUFFIX,
				albumF);
	}

	/**
	 * Creates the capture target and records its path as the pending photo.
	 */
	private File setUpPhotoFile() throws IOException {

		File f = createImageFile(false);
		mCurrentPhotoPath = f.getAbsolutePath();

		return f;
	}

	private File setUpCombinedPhotoFile() throws IOException {

		return createImageFile(true);

	}

	/**
	 * Lists the album's non-empty .jpg files in name order; since the names start with a
	 * timestamp, this is creation order to the second. Returns an empty list if the directory is
	 * missing or empty.
	 */
	public List<String> readPhotoFiles() {

		List<String> list = new ArrayList<String>();

		File f = getAlbumStorageDir(albumName);
		if (f != null) {

			File[] files = f.listFiles();

			if (files != null && files.length != 0) // directory contains files
			{
				Arrays.sort(files, new Comparator<File>() {
					@Override
					public int compare(File f1, File f2) {
						return f1.getName().compareTo(f2.getName());
					}
				});

				for (int i = 0; i < files.length; i++) {
					File file = files[i];

					String filePath = file.getPath();
					// Empty files of any name are deleted, such as a capture target the camera
					// never wrote to; non-empty files with other suffixes, such as combined .jpeg
					// images, are kept but not listed.
					if (filePath.endsWith(".jpg") && file.length() > 0)
						list.add(filePath);
					else if (file.length() == 0)
						file.delete();
				}
			}

		}

		return list;
	}

	/**
	 * Deletes every file in the album, combined images included. Returns false only when the
	 * directory is empty or cannot be listed; a file that fails to delete is not reported.
	 */
	public boolean deletePhotoFiles() {
		File f = getAlbumStorageDir(albumName);

		if (f != null) {

			File[] files = f.listFiles();

			if (files != null && files.length != 0) // directory contains files
			{
				for (int i = 0; i < files.length; i++) {
					File file = files[i];
					file.delete();
				}
				return true;
			} else {
				return false;
			}
		}

		return true;

	}
	
	/**
	 * Returns a copy turned by the given degrees, with width and height swapped for 90; recycling
	 * the input is left to the caller.
	 */
	private Bitmap getRotatedBitmap(Bitmap bm, int rotation){
		Matrix matrix = new Matrix();
		matrix.postRotate(rotation);
		return Bitmap.createBitmap(bm, 0, 0,
				bm.getWidth(), bm.getHeight(), matrix, true);
	}


	/**
	 * Draws the photos row by row into one ARGB_8888 bitmap whose size comes from the first photo
	 * alone. Example: 5 photos of 1000x2000 use rows {3, 2}, totalScale 1.8 and scale 0.6, which
	 * gives a 1800x2400 canvas; row one has tiles of 600x1200 (scaleX 0.6) and row two tiles of
	 * 900x1200 (scaleX 0.9). The list must hold at least one path.
	 */
	public Bitmap combinePhotos(List<String> photoFileNames) {

		// Get the dimensions of a scaled bitmap
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = true;
		// Reads only the dimensions, without allocating pixels.
		BitmapFactory.decodeFile(photoFileNames.get(0), bmOptions);
		int photoW = bmOptions.outWidth;
		int photoH = bmOptions.outHeight;

		PhotoGrid photoGrid = PhotoGridConfig.getPhotoGrid(photoFileNames
				.size());

		int[] rows = photoGrid.getRowCount();

		Bitmap result = Bitmap.createBitmap(
				(int) (photoW * photoGrid.getTotalScale()), (int) (photoH
						* photoGrid.getScale() * rows.length),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);

		Paint paint = new Paint();

		int index = 0;
		int top = 0;

		for (int x = 0; x < rows.length; x++) {
			int subCount = rows[x];
			// The tiles in a row share the full width, so totalScale is divided among subCount
			// photos.
			float scaleX = photoGrid.getTotalScale() / subCount;
			float scaleY = photoGrid.getScale();

			int height = 0;
			int left = 0;

			for (int i = 0; i < subCount; i++) {

				Bitmap part = resizeBitmap(photoFileNames.get(index), scaleX,
						scaleY);
				canvas.drawBitmap(part, left, top, paint);

				// The row advances by the last tile's height; every tile in a row uses the same
				// scaleY.
				height = part.getHeight();
				left += part.getWidth();
				index++;

				// Each tile is freed right after drawing, so besides the canvas only one tile is
				// held at a time.
				part.recycle();
				System.gc();
			}

			top += height;
		}

		return result;
	}

	/**
	 * Returns null for an empty list and the cached path while alreadyCombined is set; otherwise
	 * it builds, saves and caches a new grid. After an exception the path is null and the flag
	 * stays false, so the next call tries again.
	 */
	public String combineAndSave(List<String> photoFileNames) {

		String result;

		if (photoFileNames.size() == 0) {
			result = null;
		} else if (alreadyCombined) {
			result = mCombinedPhotoPath;
		} else {
			try {
				System.gc();

				Bitmap bitmap = combinePhotos(photoFileNames);

				File f = setUpCombinedPhotoFile();
				mCombinedPhotoPath = f.getAbsolutePath();
				FileOutputStream out = new FileOutputStream(mCombinedPhotoPath);
				try {
					// Quality 100 is the highest JPEG quality; the finally block closes the stream
					// even if compress throws.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				} finally {
					out.close();
				}

				bitmap.recycle();
				System.gc();

				// Set only once the file is written, so a failed save is never returned from the
				// cache.
				setAlreadyCombined(true);
			} catch (Exception e) {
				e.printStackTrace();
				// No path, so a failure is not shown as a grid.
				mCombinedPhotoPath = null;
			}

			result = mCombinedPhotoPath;
		}

		return result;
	}

	/**
	 * Decodes at 1/scaleFactor of each side through inSampleSize, then turns landscape results by
	 * 90 degrees. Example: 4000x3000 with factor 2 decodes to 2000x1500 and is rotated to
	 * 1500x2000.
	 */
	public Bitmap resizeBitmapwithoutLoadingOriginal(final String photoPath,
			int scaleFactor) {

		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		Bitmap bitmap = BitmapFactory.decodeFile(photoPath, bmOptions);
		Bitmap rotatedBitmap = null;

		if (bitmap.getWidth() > bitmap.getHeight()) {
			rotatedBitmap = getRotatedBitmap(bitmap, 90);
			// The unrotated decode is freed; a portrait decode is returned as it is.
			bitmap.recycle();
			System.gc();
		} else {
			rotatedBitmap = bitmap;
		}

		return rotatedBitmap;
	}

	/**
	 * The same sampled decode without rotation; returns whatever BitmapFactory.decodeFile returns,
	 * which is null when the file cannot be decoded.
	 */
	public Bitmap resizeBitmapwithoutLoadingOriginalAndRotation(final String photoPath,
			int scaleFactor) {
		
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = scaleFactor;
		bmOptions.inPurgeable = true;

		return BitmapFactory.decodeFile(photoPath, bmOptions);
	}
	
	
	
	/**
	 * Decodes at full resolution, since an inSampleSize of 1 does no subsampling.
	 */
	public Bitmap getBitmapFromPath(String photoPath) {
		
		BitmapFactory.Options bmOptions = new BitmapFactory.Options();
		bmOptions.inJustDecodeBounds = false;
		bmOptions.inSampleSize = 1;
		bmOptions.inPurgeable = true;

		return BitmapFactory.decodeFile(photoPath, bmOptions);
		
	}
	
	/**
	 * Recycles the input, unless it is already at the display size and comes back itself. Stretches
	 * to the display size without keeping the aspect ratio, swapping the target for landscape input
	 * so it matches the display after rotation. Example: 1500x2000 on 720x1280 scales by 0.48 and
	 * 0.64.
	 */
	public Bitmap resizeBitmap(Bitmap bitmap) {

		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();

		Display display = activity.getWindowManager().getDefaultDisplay();

		int newWidth;
		int newHeight;

		Bitmap rotatedBitmap;

		boolean rotated = false;

		// Example for landscape input: 2000x1500 on a 720x1280 display targets 1280x720, scales by
		// 0.64 and 0.48, and is then rotated to 720x1280.
		if (oldWidth > oldHeight) {
			newWidth = display.getHeight();
			newHeight = display.getWidth();

			rotated = true;
		} else {
			newWidth = display.getWidth();
			newHeight = display.getHeight();
		}

		float scaleWidth = ((float) newWidth) / oldWidth;
		float scaleHeight = ((float) newHeight) / oldHeight;

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();

		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);

		// "RECREATE" THE NEW BITMAP
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight, matrix, true);
		
		// At the display's size already, createBitmap hands back the input itself.
		if (scaledBitmap != bitmap)
			bitmap.recycle();

		if (rotated) {
			rotatedBitmap = getRotatedBitmap(scaledBitmap, 90);
			scaledBitmap.recycle();
			System.gc();
		} else {
			rotatedBitmap = scaledBitmap;
		}

		return rotatedBitmap;

	}

	/**
	 * Decodes the file at full size, scales it by scaleX and scaleY, and recycles the decode, so
	 * only the scaled copy is returned; combinePhotos calls this once for each tile.
	 */
	public Bitmap resizeBitmap(final String pathName, float scaleX, float scaleY) {

		Bitmap bitmap = BitmapFactory.decodeFile(pathName);

		int oldWidth = bitmap.getWidth();
		int oldHeight = bitmap.getHeight();

		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();

		// RESIZE THE BIT MAP
		matrix.postScale(scaleX, scaleY);

		// "RECREATE" THE NEW BITMAP
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, oldWidth, oldHeight,
				matrix, true);

		bitmap.recycle();
		System.gc();
		return scaledBitmap;

	}

	/**
	 * Starts the camera app with the given request code. For ACTION_TAKE_PHOTO it first creates an
	 * empty album file and passes its Uri as EXTRA_OUTPUT so the camera writes the image there; if
	 * that step fails, the camera still starts, without a target, and the pending path is null.
	 * The result comes back through the activity's onActivityResult.
	 */
	public void dispatchTakePictureIntent(int actionCode) {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);

		switch (actionCode) {
		case ACTION_TAKE_PHOTO:

			try {
				File f = setUpPhotoFile();
				mCurrentPhotoPath = f.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(f));

			} catch (Exception e) {
				e.printStackTrace();
				mCurrentPhotoPath = null;
			}

			break;

		default:
			break;
		} // switch

		activity.startActivityForResult(takePictureIntent, actionCode);
	}

	/**
	 * Processes the pending capture, if there is one: a half-size sampled decode, turned to
	 * portrait, stretched to the display and written back over the same file as JPEG. Exceptions
	 * are printed, not thrown.
	 */
	public void handleCameraPhoto() {
		
		synchronized (lock) {
			if (this.mCurrentPhotoPath != null) {
				try{
					Bitmap bitmap = resizeBitmapwithoutLoadingOriginal(mCurrentPhotoPath, 2);
					Bitmap resizedBitmap = resizeBitmap(bitmap);
										
					FileOutputStream out = new FileOutputStream(mCurrentPhotoPath);
					try {
						resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					} finally {
						out.close();
					}
					
					resizedBitmap.recycle();
					System.gc();
					
					
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// Cleared even after a failure, so the same file is not processed twice, and a kept
				// file is combined anew.
				setAlreadyCombined(false);
				mCurrentPhotoPath = null;
			}
		}

	}

	/**
	 * Deletes the pending capture's file, ignoring any exception, and clears the pending path.
	 */
	public void cancelCameraPhoto() {

		File temp;

		if (this.mCurrentPhotoPath != null) {
			try {
				temp = new File(mCurrentPhotoPath);
				temp.delete();
			} catch (Exception e) {
				// Catch exceptions from deleting file
			}
			mCurrentPhotoPath = null;
		}
	}

	/**
	 * handleCameraPhoto resets this to false; any other change to the photo set needs the same
	 * reset, or combineAndSave keeps returning the old grid.
	 */
	public void setAlreadyCombined(boolean combined) {
		this.alreadyCombined = combined;
	}

	public boolean isAlreadyCombined() {
		return this.alreadyCombined;
	}

	/**
	 * True when at least one activity can handle the action with a default-category match.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}

}
