package com.solvatia.pressit;

import android.app.Dialog;
import android.view.View;

/**
 * Closes its dialog, then restarts the game in the mode already held in gameState, so the player
 * keeps the same mode.
 */
final class StartGameDismissListener implements View.OnClickListener {
	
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
	StartGameDismissListener(MainActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		this.dialog.dismiss(); // close the dialog
		// Restart the game.
		this.activity.resetGame(this.activity.gameState.getMode());
	}

}
