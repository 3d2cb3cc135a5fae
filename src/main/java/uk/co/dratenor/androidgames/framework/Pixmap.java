/*
 * Image loaded through Graphics that reports its size, pixel format and backing Bitmap.
 */
package uk.co.dratenor.androidgames.framework;

import android.graphics.Bitmap;

public interface Pixmap {
	public int getWidth();

	public int getHeight();

	public Graphics.PixmapFormat getFormat();

	public void dispose();
	
	public Bitmap getBitmap();

}
