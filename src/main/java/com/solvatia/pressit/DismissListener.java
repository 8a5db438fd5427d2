package com.solvatia.pressit;

import android.app.Dialog;
import android.view.View;

/**
 * Closes its dialog, then opens the high scores, leaving the game state as it is.
 */
final class DismissListener implements View.OnClickListener {
	/**
	 * Reference to the activity
	 */
	private MainActivity activity;
	
	/**
	 * Reference to the dialog this listener is assigned to
	 */
	private final Dialog dialog;

	/**
	 * @param activity Reference to the instance of the activity
	 * @param dialog Reference to the dialog this listener is assigned to
	 */
	DismissListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss(); // close the dialog
		// Show the high scores.
		this.activity.openHighScores();
	}

}
