/*
 * Holds one finished game's score as a fixed record and flattens it to a Parcel and back, so
 * leaderboards can travel inside a saved-state Bundle. Only the database row id can change after
 * construction, through setId. writeToParcel and the Parcel constructor must keep the same field
 * order: id, mode, score, name, then the date as epoch milliseconds.
 */
package com.solvatia.pressit;

import android.os.Parcel;
import android.os.Parcelable;

import java.sql.Date;

/**
 * Highscore is one score on a {@link Leaderboard}, with the name of its player and the date it was
 * made, and can be written to a Parcel.
 */
public class Highscore implements Parcelable {
	/**
	 * Stays 0 unless setId is called, and the Parcel carries it along with the other fields.
	 */
	private long id = 0;
	private final int gameMode;
	private final long score;
	private final String username;
	private final Date scoreDate;

	// Creator used to re-create instances from a Parcel.
	public static final Parcelable.Creator CREATOR = new HighscoreParcelCreator();

	/**
	 * @param gameMode The game mode the score was made in
	 * @param score The taps, or the milliseconds taken to tap 100 times in a Trial game
	 * @param username The name of the player
	 * @param scoreDate The date the score was made
	 */
	public Highscore(int gameMode, long score, String username, Date scoreDate) {
		this.gameMode = gameMode;
		this.score = score;
		this.username = username;
		this.scoreDate = scoreDate;
	}

	// Instantiates a Highscore object by de-marshalling the parcel, in the order of writeToParcel.
	public Highscore(Parcel in) {
		id = in.readLong();
		gameMode = in.readInt();
		score = in.readLong();
		username = in.readString();
		scoreDate = new Date(in.readLong());
	}

	/**
	 * @param id The row id of the high score in tblHighscores
	 */
	public final void setId(long id) {
		this.id = id;
	}

	public final int getGameMode() {
		return gameMode;
	}

	public final long getScore() {
		return score;
	}

	public final String getUsername() {
		return username;
	}

	public final Date getScoreDate() {
		return scoreDate;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeLong(id);
		out.writeInt(gameMode);
		out.writeLong(score);
		out.writeString(username);
		// scoreDate must not be null here, because its getTime value is what gets written.
		out.writeLong(scoreDate.getTime());
	}

	// No special contents.
	@Override
	public int describeContents() {
		return 0;
	}

}
