/*
 * A View touch listener that also reports the down state and coordinates for each pointer index,
 * and a list of touch events.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.view.View;

import java.util.List;

import uk.co.dratenor.androidgames.framework.Input;

public interface TouchHandler extends View.OnTouchListener {
	public boolean isTouchDown(int pointer);

	public int getTouchX(int pointer);

	public int getTouchY(int pointer);

	public List<Input.TouchEvent> getTouchEvents();
}
