package com.solvatia.pressit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

final class GameModeSelectListener implements DialogInterface.OnClickListener {
	
	/**
	 * Reference to the activity
	 */
	private MainActivity activity;
	
	/**
	 * @param activity Reference to the instance of the activity
	 */
	GameModeSelectListener(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Picking list item 0 stores and starts mode 1, item 1 mode 2, and so on.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The list is zero-based while game modes start at 1.
		int mode = which+1;
		// Get the user Shared Preferences
		SharedPreferences sharedPreferences = this.activity.getSharedPreferences(this.activity.getString(R.string.prefFileKey), Context.MODE_PRIVATE);
		SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
		// Update the shared preferences
		sharedPreferencesEditor.putInt("defaultGameMode", mode);
		// commit() writes synchronously, so the new default mode is stored before the game
		// restarts in it.
		sharedPreferencesEditor.commit();
		// Restart the game in the chosen mode.
		this.activity.resetGame(mode);
	}

}
