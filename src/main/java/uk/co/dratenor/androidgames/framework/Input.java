/*
 * Declares the touch input a game reads: per-pointer state that can be polled at any time, and a
 * queue of TouchEvent records, each holding one of the three type constants, its view coordinates
 * and its pointer id.
 */
package uk.co.dratenor.androidgames.framework;

import java.util.List;

/**
 * Touch state per pointer, and the touch events that came in since the last getTouchEvents call.
 */
public interface Input {
	public static class TouchEvent {
		public static final int TOUCH_DOWN = 0;
		public static final int TOUCH_UP = 1;
		public static final int TOUCH_DRAGGED = 2;

		public int type;
		public int x, y;
		public int pointer;
	}

	public boolean isTouchDown(int pointer);

	public int getTouchX(int pointer);

	public int getTouchY(int pointer);

	public List<TouchEvent> getTouchEvents();
}
