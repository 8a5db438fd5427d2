/*
 * Checks ranking order, the ten-entry cap and what reaches storage, under Robolectric so
 * HighscoreDatabaseHelper has a database to open. Each add goes through addHighscore as a new
 * score, so it writes a row only when the score ranks. Reloading with getLeaderboard then confirms
 * the stored order.
 */
package com.solvatia.pressit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import java.sql.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The ranking rules of a leaderboard and what of them reaches the database.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private void add(Leaderboard leaderboard, int mode, long score, String username) {
		// Every score has the same date, so only score and insertion order decide the rank.
		leaderboard.addHighscore(false, context, new Highscore(mode, score, username, new Date(1000L)));
	}

	private String names(List<Highscore> highscores) {
		StringBuilder names = new StringBuilder();
		for (Highscore highscore : highscores) {
			names.append(highscore.getUsername());
		}
		return names.toString();
	}

	@Test
	public void higherIsBetterAndAnEqualScoreGoesAfter() {
		Leaderboard leaderboard = new Leaderboard(2);
		add(leaderboard, 2, 50, "a");
		add(leaderboard, 2, 70, "b");
		add(leaderboard, 2, 50, "c");
		// c's 50 ties a's 50 and goes after it, giving bac both in memory and when reloaded.
		assertEquals("bac", names(leaderboard.getHighscores()));
		assertEquals("bac", names(new HighscoreDatabaseHelper(context).getLeaderboard(2).getHighscores()));
	}

	@Test
	public void trialIsBetterTheFewerMilliseconds() {
		Leaderboard leaderboard = new Leaderboard(3);
		add(leaderboard, 3, 9000, "a");
		add(leaderboard, 3, 7000, "b");
		assertEquals("ba", names(leaderboard.getHighscores()));
	}

	@Test
	public void onlyTheTenBestStayOnTheBoard() {
		Leaderboard leaderboard = new Leaderboard(1);
		// Scores 10 to 19 under names 0 to 9 fill the board, which reads 9 down to 0 best first.
		for (int score = 10; score < 20; score++) {
			add(leaderboard, 1, score, String.valueOf(score - 10));
		}
		// 10 ties the last entry and would go after it at rank ten, so it is not a high score.
		assertFalse(leaderboard.isHighscore(10));
		// A score that makes no place is not stored.
		add(leaderboard, 1, 10, "x");
		assertEquals(10, new HighscoreDatabaseHelper(context).getLeaderboard(1).getHighscores().size());
		// A better one pushes the tenth off the board.
		add(leaderboard, 1, 15, "y");
		// 15 ties name 5 and goes right after it at index 5, while name 0 with score 10 drops off.
		assertEquals("98765y4321", names(leaderboard.getHighscores()));
		// Eleven stored rows rebuild a board of the ten best.
		assertEquals("98765y4321", names(new HighscoreDatabaseHelper(context).getLeaderboard(1).getHighscores()));
	}

}
