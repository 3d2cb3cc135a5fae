/*
 * Holds a decoded Bitmap with the format that AndroidGraphics read back from it. Width and height
 * come from the bitmap, and dispose recycles it, after which the bitmap can no longer be drawn.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.graphics.Bitmap;

import uk.co.dratenor.androidgames.framework.Graphics.PixmapFormat;
import uk.co.dratenor.androidgames.framework.Pixmap;

public class AndroidPixmap implements Pixmap {
	private Bitmap bitmap;
	private PixmapFormat format;

	public AndroidPixmap(Bitmap bitmap, PixmapFormat format) {
		this.bitmap = bitmap;
		this.format = format;
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	public PixmapFormat getFormat() {
		return format;
	}

	@Override
	public void dispose() {
		bitmap.recycle();
	}

	@Override
	public Bitmap getBitmap() {
		return bitmap;
	}
}
