package com.solvatia.pressit;

import android.view.MotionEvent;
import android.view.View;

final class GameTouchListener implements View.OnTouchListener {
	/**
	 * Reference to the activity
	 */
	private MainActivity activity;

	/**
	 * @param activity Reference to the instance of the activity
	 */
	GameTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		// A down inside the button counts a press and returns false, so the view still gets the
		// event. A down outside is consumed.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (MainActivity.isTouchInsideButton(v, event)) {
					this.activity.onPressItTouch(v);
					return false;
				}
				return true;
			case MotionEvent.ACTION_UP:
			default:
			    return false;
		}   
	}
}
