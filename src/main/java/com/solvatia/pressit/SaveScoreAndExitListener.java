package com.solvatia.pressit;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import java.util.Date;

/**
 * gameMode and score are fixed when the dialog is built, so later changes to the game state do not
 * alter what gets saved.
 */
final class SaveScoreAndExitListener implements View.OnClickListener {
	
	/**
	 * Reference to the activity
	 */
	private MainActivity activity;
	
	/**
	 * Reference to the dialog this listener should be assigned to
	 */
	private final Dialog dialog;
	
	/**
	 * User's preferences file to store and retrieve values.
	 */
	private final SharedPreferences preferences;
	
	/**
	 * The mode of the game that has just completed and therefore what Leaderboard this high score needs to be associated with
	 */
	private final int gameMode;
	
	/**
	 * The score of the game that has just completed
	 */
	private final long score;
	
	/**
	 * Reference to to the Leaderboard instance that might need to updated with the high score
	 */
	private final Leaderboard leaderboard;
	
	/**
	 * Context that will be used by the leaderboard instance to commit any updates or the {@link Highscore} to local storage
	 */
	private final Context context;

	/**
	 * @param activity Reference to the instance of the activity
	 * @param dialog Reference to the dialog this listener is assigned to
	 * @param preferences User's Shared Preferences
	 * @param gameMode The mode of the game that is just finished (00:30, 01:00 or Trial)
	 * @param score The score to go into the Leaderboard of the game mode specified. For a Trial game lower is better. For all other game modes higher scores are best.
	 * @param leaderboard Reference to an instance of the Leaderboard that might need to updated
	 * @param context The context instance we can use to commit the new highscore
	 */
	SaveScoreAndExitListener(MainActivity activity, Dialog dialog, SharedPreferences preferences, int gameMode, long score, Leaderboard leaderboard, Context context) {
		this.activity = activity;
		this.dialog = dialog;
		this.preferences = preferences;
		this.gameMode = gameMode;
		this.score = score;
		this.leaderboard = leaderboard;
		this.context = context;
	}
	
    /**
     * Saves the score under the typed name, then closes the dialog and shows the high scores
     * instead of restarting.
     */
    @Override
    public final void onClick(View v) {
        // Get the user's username from the dialog. This can be from the user input by editing a text view in the dialog.
        EditText usernameTextView = this.dialog.findViewById(R.id.highDialogUsernameEdit);
        String username = usernameTextView.getText().toString();

        // Write the username to the user preferences
        SharedPreferences.Editor editor = this.preferences.edit();
        // The name is stored under defaultUsername even if it is unchanged.
        // SaveScoreAndStartListener writes the same key.
        editor.putString("defaultUsername", username);
        editor.commit();
        
        // Get the date
        Date utilDate = new Date(); // util Date
        // The timestamp is the current time in milliseconds, and HighscoreDatabaseHelper rebuilds
        // ScoreDate from such a millisecond count.
        java.sql.Date scoreDate = new java.sql.Date(utilDate.getTime());

		// Make a new highscore instance
        Highscore highscore = new Highscore(this.gameMode, this.score, username, scoreDate);

		// Passes false together with a context, whereas the database loader passes true with a
		// null context when it rebuilds leaderboards.
		this.leaderboard.addHighscore(false, this.context, highscore);

		// Close the window
        this.dialog.dismiss(); // close the high score dialog
        // Show the high scores.
        this.activity.openHighScores();
    }

}
