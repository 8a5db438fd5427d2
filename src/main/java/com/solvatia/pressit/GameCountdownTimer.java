package com.solvatia.pressit;

import android.os.CountDownTimer;
import android.widget.TextView;

final class GameCountdownTimer extends CountDownTimer {
	
	/**
	 * Reference to the activity
	 */
	private MainActivity activity;

	/**
	 * @param millisInFuture Specify the countdown time.
	 * @param countDownInterval Ignored; the timer always ticks every 10 ms.
	 * @param activity Reference to the instance of the activity
	 */
	GameCountdownTimer(MainActivity activity, long millisInFuture, long countDownInterval) {
		// The interval argument is ignored, and ticks every 10 ms drive the hundredths display.
		super(millisInFuture, 10L);
		this.activity = activity;
	}
	
	@Override
	public final void onFinish() {
		// First end the game, so later presses are not counted.
		this.activity.gameState.setGameOver(true);
		TextView topDisplay = this.activity.findViewById(R.id.topDisplay);
		// Reset the count to 00:00
    	topDisplay.setText("00:00");
		// The score dialog is skipped when topScore is set. The flag is then cleared so the next
		// game starts without it.
		if (!this.activity.gameState.getTopScore())
		{
			// Show the score dialog with the number of taps the user made.
			this.activity.showScoreDialog(this.activity.gameState.getTapCount());
		}
		this.activity.gameState.setTopScore(false);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
		// The cast applies before the division. For example, 5050 ms left gives sec 5 and fsec 5,
		// shown as "05:05".
		int sec = (int) millisUntilFinished / 1000;
		long fsec = (millisUntilFinished - sec * 1000) / 10;
		
		String secondsString = String.valueOf(sec);
		if(sec < 10){
			// Pad the seconds with a zero.
			secondsString = "0" + secondsString;
		}
		String formatted = secondsString + ":";
		
		if(fsec >= 10){
			formatted += String.valueOf(fsec);
		} else {
			// Pad the hundredths with a zero.
			formatted += "0" + String.valueOf(fsec);
		}
				
        // Get a handle to the top display TextView and show the time left.
        TextView topDisplay = this.activity.findViewById(R.id.topDisplay);
        topDisplay.setText(formatted);
	}

}
