/*
 * Registers itself as the view's touch listener. It turns each MotionEvent into TouchEvent records
 * while updating the per-pointer arrays. onTouch runs on the UI thread, and the getters may be
 * called from a game thread; both sides lock on this object. Events pile up until getTouchEvents
 * takes them all.
 */
package uk.co.dratenor.androidgames.framework.impl;

import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import uk.co.dratenor.androidgames.framework.Input;

/**
 * Listens to the touches on one view and keeps them for the game: the state of up to ten pointers
 * and the events since the last getTouchEvents call.
 */
public class AndroidInput implements Input, TouchHandler {
	/**
	 * Pointer ids index the three arrays directly, so ids 0 to 9 are tracked.
	 */
	private static final int MAX_POINTERS = 10;

	private boolean[] isTouched = new boolean[MAX_POINTERS];
	private int[] touchX = new int[MAX_POINTERS];
	private int[] touchY = new int[MAX_POINTERS];
	private List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();

	public AndroidInput(View view) {
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The masked action drops the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
		// match their constants whichever finger moved.
		int action = event.getActionMasked();

		synchronized (this) {
			for (int i = 0; i < event.getPointerCount(); i++) {
				// A move reports every pointer; the other actions concern only the pointer at the
				// action index.
				if (action != MotionEvent.ACTION_MOVE && i != event.getActionIndex())
					continue;

				int pointer = event.getPointerId(i);
				// Ids of 10 or more are skipped entirely: no event is made and no state changes.
				if (pointer >= MAX_POINTERS)
					continue;

				TouchEvent touchEvent = new TouchEvent();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					touchEvent.type = TouchEvent.TOUCH_DOWN;
					break;
				case MotionEvent.ACTION_MOVE:
					touchEvent.type = TouchEvent.TOUCH_DRAGGED;
					break;
				// UP, POINTER_UP, CANCEL and any other action all count as a release.
				default:
					touchEvent.type = TouchEvent.TOUCH_UP;
					break;
				}
				touchEvent.pointer = pointer;
				// The float coordinates are truncated toward zero, so 10.7 becomes 10, and the
				// array and the event share the value.
				touchEvent.x = touchX[pointer] = (int) event.getX(i);
				touchEvent.y = touchY[pointer] = (int) event.getY(i);
				// A pointer stays marked down until its release event arrives.
				isTouched[pointer] = touchEvent.type != TouchEvent.TOUCH_UP;
				touchEvents.add(touchEvent);
			}
		}
		// Returning true consumes the event, so the view keeps receiving the rest of the gesture
		// after ACTION_DOWN.
		return true;
	}

	@Override
	public synchronized boolean isTouchDown(int pointer) {
		return isTouched[pointer];
	}

	@Override
	public synchronized int getTouchX(int pointer) {
		return touchX[pointer];
	}

	@Override
	public synchronized int getTouchY(int pointer) {
		return touchY[pointer];
	}

	/**
	 * Hands over the events gathered so far; the next call returns only newer ones.
	 */
	@Override
	public synchronized List<TouchEvent> getTouchEvents() {
		// The list is swapped rather than cleared, so the caller owns the returned list while new
		// events go into a fresh one.
		List<TouchEvent> events = touchEvents;
		touchEvents = new ArrayList<TouchEvent>();
		return events;
	}
}
