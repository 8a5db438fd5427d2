/*
 * Keeps one game mode's best scores in a list sorted best first and capped at SIZE. A new score is
 * ranked by a linear scan through getRank, and it is written to tblHighscores only when it earns a
 * place. Entries loaded from storage are appended at the end without ranking, so that path relies
 * on rows arriving already sorted. For parcelling, the mode is written first and the whole list
 * follows as a Highscore array, in the order the Parcel constructor reads them.
 */
package com.solvatia.pressit;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Leaderboard holds the ten best {@link Highscore}s of one game mode, best first, and can be
 * written to a Parcel. In a Trial game (mode 3) lower scores are better, in the others higher.
 */
public class Leaderboard implements Parcelable {
	/**
	 * The most high scores a leaderboard holds
	 */
	private static final int SIZE = 10;
	private final int gameMode;
	private final List<Highscore> highscores = new ArrayList<Highscore>();

	// Creator used to re-create instances from a Parcel.
	public static final Parcelable.Creator CREATOR = new LeaderboardParcelCreator();

	/**
	 * @param gameMode The game mode whose high scores this leaderboard holds
	 */
	public Leaderboard(int gameMode) {
		this.gameMode = gameMode;
	}

	// Instantiates a Leaderboard object by de-marshalling the parcel, in the order of writeToParcel.
	public Leaderboard(Parcel in) {
		gameMode = in.readInt();
		// readParcelableArray needs Highscore's class loader to find its CREATOR.
		for (Parcelable highscore : in.readParcelableArray(Highscore.class.getClassLoader())) {
			highscores.add((Highscore) highscore);
		}
	}

	/**
	 * Adds a high score in its place on the leaderboard.
	 * 
	 * @param stored True when the high score comes from local storage, where rows are read best
	 * first; false for a new score, which is stored only when it makes the leaderboard
	 * @param context The context used to store a new high score, null for a stored one
	 * @param highscore The high score to add
	 */
	public final void addHighscore(boolean stored, Context context, Highscore highscore) {
		// Example: with the board at 70 and 50 in mode 2, a new 50 gets rank 2 because ties go
		// after. A stored row always takes the next free index.
		int rank = stored ? highscores.size() : getRank(highscore.getScore());
		// A rank of ten or more means no place, so the score is neither stored nor added.
		if (rank >= SIZE) {
			return;
		}
		if (!stored) {
			// Values go in as parameters, the date as milliseconds as getLeaderboard reads it.
			ContentValues values = new ContentValues();
			values.put("GameMode", highscore.getGameMode());
			values.put("Highscore", highscore.getScore());
			values.put("Username", highscore.getUsername());
			values.put("ScoreDate", highscore.getScoreDate().getTime());
			SQLiteDatabase db = new HighscoreDatabaseHelper(context).getWritableDatabase();
			// SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value
			// becomes the id either way.
			highscore.setId(db.insert("tblHighscores", null, values));
			db.close();
		}
		highscores.add(rank, highscore);
		if (highscores.size() > SIZE) {
			// The entry pushed past tenth place leaves the leaderboard.
			highscores.remove(SIZE);
		}
	}

	/**
	 * @param score The score of a game of this leaderboard's mode
	 * @return True when the score would enter the leaderboard
	 */
	public final boolean isHighscore(long score) {
		return getRank(score) < SIZE;
	}

	/**
	 * @return The high scores, best first
	 */
	public final List<Highscore> getHighscores() {
		return highscores;
	}

	/**
	 * A score equal to one on the leaderboard goes after it.
	 * 
	 * @return The place the score would take, from 0 for the best
	 */
	private int getRank(long score) {
		int rank = 0;
		while (rank < highscores.size()) {
			long other = highscores.get(rank).getScore();
			// The scan stops at the first entry the score strictly beats. In Trial, 7000 beats
			// 9000; in the other modes, 70 beats 50.
			if (gameMode == 3 ? score < other : score > other) {
				break;
			}
			rank++;
		}
		return rank;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(gameMode);
		out.writeParcelableArray(highscores.toArray(new Highscore[0]), flags);
	}

	// No special contents.
	@Override
	public int describeContents() {
		return 0;
	}

}
