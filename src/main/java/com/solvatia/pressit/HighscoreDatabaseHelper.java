package com.solvatia.pressit;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Date;

public final class HighscoreDatabaseHelper extends SQLiteOpenHelper {

	public HighscoreDatabaseHelper(Context context) {
		// This sets the database file name and schema version 1. Raising the version runs
		// onUpgrade, which drops and recreates the table and loses the saved scores.
		super(context, "dBSolvaTia", null, 1);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		// ScoreDate holds milliseconds as an integer, which matches how getLeaderboard rebuilds
		// the Date.
		db.execSQL("CREATE TABLE tblHighscores ([Id] INTEGER PRIMARY KEY NOT NULL, [GameMode] INTEGER NOT NULL, [Highscore] INTEGER NOT NULL, [Username] VARCHAR(50) NOT NULL, [ScoreDate] INTEGER NOT NULL )");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table and creates it again.
		db.execSQL("DROP TABLE IF EXISTS [dBSolvaTia].[tblHighscores]");
		onCreate(db);
	}
	
	/**
	 * Selects high scores from the {@link SQLiteOpenHelper} local database that are part of the game mode passed in.
	 * 
	 * @param gameMode The game mode of leaderboard we want high scores from.
	 * @return An instance of {@link Leaderboard} that represents the high score data selected from local storage
	 */
	public final Leaderboard getLeaderboard(final int gameMode) {
		// Returns an empty leaderboard for a mode with no rows. Rows are added in sort order, with
		// the best score first.
		SQLiteDatabase db = this.getReadableDatabase();

		// These are the columns of the tblHighscores table.
		String[] projection = {
				"Id",
				"GameMode",
				"Highscore",
				"Username",
				"ScoreDate"
		};
		
		// These are the columns we want to select on.
		String selection = "[GameMode] = ?";

		// These are the values for the columns we want to select on.
		String[] selectionArgs = {
				String.valueOf(gameMode)
		};
		String sortOrder = "";
		if (gameMode == 3) {
			// We want to order the result set score in ascending order as less taps to tap 100 times mean a better score.
			sortOrder = "[Highscore] ASC";
		} else {
			// We want to order the result set score in descending order as more taps mean higher score.
			sortOrder = "[Highscore] DESC";
		}

		// The selection uses a ? placeholder, so the mode is bound as an argument rather than
		// spliced into the SQL.
		Cursor c = db.query("tblHighscores", projection, selection, selectionArgs, null, null, sortOrder, null);
		Leaderboard leaderboard = new Leaderboard(gameMode);
		// Check if there's a first record.
		if (c.moveToFirst()) {
			do {
				// Fill the entry variable with each of the columns from the
				// current row in the result.
				long idResult = Long.parseLong(c.getString(0));
				// Columns are read as strings and parsed, and the indexes follow the projection
				// order.
				int gameModeResult = Integer.parseInt(c.getString(1));
				long scoreResult = Long.parseLong(c.getString(2));
				String usernameResult = c.getString(3);
				Date scoreDateResult = new Date(Long.parseLong(c.getString(4)));
				// Add the highscore onto the Leaderboard
				Highscore highscoreResult = new Highscore(gameModeResult, scoreResult, usernameResult, scoreDateResult);
				highscoreResult.setId(idResult);
				leaderboard.addHighscore(true, null, highscoreResult);
			} while (c.moveToNext()); // Get the next item if there is one.
		}

		// The cursor and the database are closed only after every row has been copied into the leaderboard.
		c.close();
		db.close();
		return leaderboard;
	}

}
