package com.solvatia.pressit;

import android.os.SystemClock;
import android.widget.TextView;

final class ClockTickRunnable implements Runnable {
	/**
	 * Reference to the activity
	 */
	private MainActivity activity;
	
	/**
	 * @param activity The instance of the activity
	 */
	ClockTickRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// This is the modulus value to use to make sure the numbers
		// on the stop watch reset.
		int numberRollOver = 60;

		// This is the elapsed time in ms since startTime. For example, 7890 gives sec 7, fsec 89
		// and the text "0:07:89".
		long uptime = SystemClock.uptimeMillis() - this.activity.startTime;
		int sec = (int) (uptime / 1000);
		// fsec is the hundredths left after the whole seconds, always 0 to 99.
		int fsec = (int) ((uptime - sec * 1000) / 10);
		int minutes = sec / numberRollOver;
		int seconds = sec % numberRollOver;

		String formatted = "";
		formatted += String.valueOf(minutes);

		formatted += ":";
		String secondsString = String.format("%02d", seconds);
		formatted += secondsString;

		formatted += ":";
		String msecString = String.format("%02d", fsec);
		formatted += msecString;

		// Get a handle to a TextView in the activity so the texts on the
		// screen can be updated.
		TextView bottomDisplay;

		// Get the handle to the bottom display TextView.
		bottomDisplay = this.activity.findViewById(R.id.bottomDisplay);

		// Set the value of the display with the formatted time.
		bottomDisplay.setText(formatted);

		// The clock stops once a full minute has elapsed. Otherwise it reschedules itself every 10
		// ms, so the display refreshes in hundredths.
		if (minutes > 0) {
			// A minute has passed, stop the clock.
			this.activity.stopClock();
		} else {
			this.activity.handler.postDelayed(
					this.activity.timerTask,
					10L);
		}
	}

}
