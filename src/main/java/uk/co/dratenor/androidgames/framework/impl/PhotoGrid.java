/*
 * Holds one grid layout built by PhotoGridConfig: totalScale sets the combined image width, scale
 * each row's height, and rowCount the number of photos in each row.
 */
package uk.co.dratenor.androidgames.framework.impl;

public class PhotoGrid {
	private float scale;
	private float totalScale;
	private int[] rowCount;

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getTotalScale() {
		return totalScale;
	}

	public void setTotalScale(float totalScale) {
		this.totalScale = totalScale;
	}

	public int[] getRowCount() {
		return rowCount;
	}

	public void setRowCount(int[] rowCounts) {
		this.rowCount = rowCounts;
	}
}
