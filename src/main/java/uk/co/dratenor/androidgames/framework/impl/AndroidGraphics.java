/*
 * Draws onto the frame buffer that AndroidGame created, through one Canvas and one Paint. Every
 * draw call resets the Paint colour (and the style, for rectangles) it needs. newPixmap decodes
 * assets into AndroidPixmap objects that drawPixmap then copies onto the buffer. Rectangle sizes
 * are given as width and height and become exclusive right and bottom edges.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

import uk.co.dratenor.androidgames.framework.Graphics;
import uk.co.dratenor.androidgames.framework.Pixmap;

/**
 * Draws on the game's frame buffer through a Canvas, and loads Pixmaps from the assets.
 */
public class AndroidGraphics implements Graphics {
	private AssetManager assets;
	private Bitmap frameBuffer;
	private Canvas canvas;
	/**
	 * The Paint and both Rects are shared and refilled by each call, not allocated per draw.
	 */
	private Paint paint = new Paint();
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();

	public AndroidGraphics(AssetManager assets, Bitmap frameBuffer) {
		this.assets = assets;
		this.frameBuffer = frameBuffer;
		this.canvas = new Canvas(frameBuffer);
		// Pixels, lines and rectangles cover whole pixels, unblended with their neighbours.
		paint.setAntiAlias(false);
	}

	/**
	 * The format asked for is a preference: the Pixmap reports the one the decoder gave, so
	 * ARGB4444, which newer Android versions decode as ARGB_8888, may come back as ARGB8888.
	 */
	@Override
	public Pixmap newPixmap(String fileName, PixmapFormat format) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Any format other than RGB565 or ARGB4444, ARGB8888 included, asks for ARGB_8888.
		if (format == PixmapFormat.RGB565)
			options.inPreferredConfig = Config.RGB_565;
		else if (format == PixmapFormat.ARGB4444)
			options.inPreferredConfig = Config.ARGB_4444;
		else
			options.inPreferredConfig = Config.ARGB_8888;

		Bitmap bitmap = null;
		try {
			InputStream in = assets.open(fileName);
			// A missing asset throws IOException, which is dropped here, and undecodable data
			// makes decodeStream return null. Either way, bitmap stays null and the check below
			// throws.
			bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
		} catch (IOException e) {

		}
		if (bitmap == null)
			throw new RuntimeException("Couldn't load bitmap from asset '" + fileName + "'");

		// The format is read back from the decoded bitmap, so the Pixmap reports what it really
		// holds.
		if (bitmap.getConfig() == Config.RGB_565)
			format = PixmapFormat.RGB565;
		else if (bitmap.getConfig() == Config.ARGB_4444)
			format = PixmapFormat.ARGB4444;
		else
			format = PixmapFormat.ARGB8888;

		return new AndroidPixmap(bitmap, format);
	}

	@Override
	public void clear(int color) {
		canvas.drawColor(color);
	}

	@Override
	public void drawPixel(int x, int y, int color) {
		paint.setColor(color);
		canvas.drawPoint(x, y, paint);
	}

	@Override
	public void drawLine(int x, int y, int x2, int y2, int color) {
		paint.setColor(color);
		canvas.drawLine(x, y, x2, y2, paint);
	}

	@Override
	public void drawRect(int x, int y, int width, int height, int color) {
		paint.setColor(color);
		// Reset on every call, since drawPixel and drawLine reuse the same Paint.
		paint.setStyle(Style.FILL);
		// The right and bottom edges are exclusive: drawRect(20, 20, 10, 10) fills pixels 20 to 29
		// on each axis.
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	@Override
	public void drawPixmap(Pixmap pixmap, int x, int y, int srcX, int srcY,
			int srcWidth, int srcHeight) {
		srcRect.set(srcX, srcY, srcX + srcWidth, srcY + srcHeight);
		// The destination is the same size as the source, so the region is copied without scaling.
		dstRect.set(x, y, x + srcWidth, y + srcHeight);
		canvas.drawBitmap(pixmap.getBitmap(), srcRect, dstRect, null);
	}

	@Override
	public void drawPixmap(Pixmap pixmap, int x, int y) {
		// With no Paint, the bitmap is drawn at its own size with its top-left corner at (x, y).
		canvas.drawBitmap(pixmap.getBitmap(), x, y, null);
	}

	@Override
	public int getWidth() {
		return frameBuffer.getWidth();
	}

	@Override
	public int getHeight() {
		return frameBuffer.getHeight();
	}

	@Override
	public void drawBitmap(Bitmap bitmap) {
		canvas.drawBitmap(bitmap, 0, 0, null);
	}
}
