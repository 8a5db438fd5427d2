/*
 * Drives MainActivity through Robolectric. Each test builds the activity with setup, presses the
 * button by dispatching down and up touch events, and moves the main looper's simulated clock with
 * idleFor, so countdowns, the Trial clock and sound preparation run without real waiting.
 * SharedPreferences and the database keep their contents across controller.destroy and a new start
 * within a test, which is how restarts are checked. Dialogs are taken from the shadows'
 * latest-dialog records and clicked as a player would.
 */
package com.solvatia.pressit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays the game as a player would: MainActivity started as Android starts it, presses on the real
 * button, taps on the real menu item, list items and dialog buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Kept so a test can destroy the activity before starting a fresh one.
	 */
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * MediaInfo takes the sound's length in milliseconds and its preparation delay, which is none
	 * here.
	 */
	@Before
	public void setUp() {
		// Robolectric's MediaPlayer plays any data source it is told the length of.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(5000, 0));
	}

	private void start() {
		// setup takes the activity through create, start and resume to a visible, laid-out screen,
		// which is why button sizes are above zero.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Idling runs anything posted during startup before the test looks at the screen.
		idle(0);
	}

	private SharedPreferences preferences() {
		Context context = RuntimeEnvironment.getApplication();
		return context.getSharedPreferences(context.getString(R.string.prefFileKey), Context.MODE_PRIVATE);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Touches the press button at (x, y) in its own coordinates and lets go.
	 */
	private void touch(float x, float y) {
		View button = activity.findViewById(R.id.pressButton);
		// Both events carry the same point, so x and y alone decide whether the press is inside
		// the circle.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private void press(int times) {
		View button = activity.findViewById(R.id.pressButton);
		for (int i = 0; i < times; i++) {
			// The centre of the view always lies inside its inscribed circle.
			touch(button.getWidth() / 2f, button.getHeight() / 2f);
		}
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private Dialog scoreDialog() {
		// This is null until a dialog has shown in the current test, which
		// trialEndsWithoutScoreAfterAMinute relies on.
		return ShadowDialog.getLatestDialog();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		// Idling lets work posted by the click, such as a dismissal, finish before the asserts
		// run.
		idle(0);
	}

	private void storeScore(int mode, long score, String username) {
		// A fresh Leaderboard ranks any score at zero, so addHighscore as a new score always
		// inserts the row.
		new Leaderboard(mode).addHighscore(false, RuntimeEnvironment.getApplication(),
				new Highscore(mode, score, username, new java.sql.Date(0)));
	}

	private String highScoresShown() {
		// The message of the latest AlertDialog, which openHighScores fills with one line per
		// entry.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void startsTheGameScreenInModeOneWhenNoneIsStored() {
		start();
		View button = activity.findViewById(R.id.pressButton);
		assertEquals("Press", ((TextView) button).getText().toString());
		View parent = (View) button.getParent();
		assertEquals(activity.findViewById(R.id.topDisplay), parent.findViewById(R.id.topDisplay));
		assertEquals(activity.findViewById(R.id.bottomDisplay), parent.findViewById(R.id.bottomDisplay));
		assertEquals(1, activity.gameState.getMode());
		// Mode 1 shows its 30 seconds as 30:00 before the first press.
		assertEquals("30:00", text(R.id.topDisplay));
		assertEquals("0", text(R.id.bottomDisplay));
	}

	@Test
	public void timedGameCountsDownAndEndsWithTheTaps() {
		start();
		press(3);
		assertEquals("3", text(R.id.bottomDisplay));
		// After 10 s of a 30 s countdown the top reads 20:00; the next 20.1 s runs past the end.
		idle(10_000);
		assertEquals("20:00", text(R.id.topDisplay));
		idle(20_100);
		assertEquals("00:00", text(R.id.topDisplay));
		assertEquals("Score: 3", ((TextView) scoreDialog().findViewById(R.id.scoreText)).getText().toString());
		// The game is over: later presses are not counted.
		press(2);
		assertEquals("3", text(R.id.bottomDisplay));
		assertEquals(3, activity.gameState.getTapCount());
	}

	@Test
	public void trialStopsTheClockAtTheHundredthTap() {
		preferences().edit().putInt("defaultGameMode", 3).commit();
		start();
		assertEquals("0:00:00", text(R.id.bottomDisplay));
		press(99);
		// The 99 presses take no simulated time, so after 1 s the clock must read 0:01.
		idle(1_000);
		assertEquals("99", text(R.id.topDisplay));
		String clock = text(R.id.bottomDisplay);
		assertTrue(clock, clock.startsWith("0:01:"));
		press(1);
		// This is computed right after the last press with no idling in between, so it matches the
		// elapsed time in the dialog.
		long elapsed = SystemClock.uptimeMillis() - activity.startTime;
		assertEquals("100", text(R.id.topDisplay));
		assertTrue(activity.gameState.getGameOver());
		assertEquals("Score: " + elapsed, ((TextView) scoreDialog().findViewById(R.id.scoreText)).getText().toString());
		// The clock has stopped.
		clock = text(R.id.bottomDisplay);
		idle(1_000);
		assertEquals(clock, text(R.id.bottomDisplay));
	}

	@Test
	public void trialEndsWithoutScoreAfterAMinute() {
		preferences().edit().putInt("defaultGameMode", 3).commit();
		start();
		press(1);
		// 61 s runs past one minute. The test expects the Trial to end with no dialog and later
		// presses not to count.
		idle(61_000);
		assertTrue(text(R.id.bottomDisplay).startsWith("1:00:"));
		assertTrue(activity.gameState.getGameOver());
		assertNull(ShadowDialog.getLatestDialog());
		press(1);
		assertEquals("1", text(R.id.topDisplay));
	}

	@Test
	public void pressCountsOnlyInsideTheRoundButton() {
		start();
		View button = activity.findViewById(R.id.pressButton);
		assertTrue(button.getWidth() > 0);
		// A corner of the view lies outside the circle: not counted.
		touch(2, 2);
		assertEquals("0", text(R.id.bottomDisplay));
		// An outside touch must not start the game either.
		assertFalse(activity.gameState.getStarted());
		// The edge of the circle counts.
		touch(button.getWidth() / 2f, 1);
		// The point (width/2, 1) lies one pixel below the top edge and counts when the view is at
		// least as wide as it is high, because the radius is then half the height.
		assertEquals("1", text(R.id.bottomDisplay));
	}

	@Test
	public void gameModeChosenFromTheMenuIsStoredAndPlayed() {
		start();
		press(2);
		// Two presses start a mode 1 game, and cancelling the mode list must leave that game with
		// its taps.
		shadowOf(activity).clickMenuItem(R.id.gameModeItem);
		AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, shadowOf(modes).getItems().length);
		modes.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(modes.isShowing());
		assertEquals("2", text(R.id.bottomDisplay));

		shadowOf(activity).clickMenuItem(R.id.gameModeItem);
		// Item 1 is the second mode, 60 seconds. Choosing it stores it as the default and resets
		// the game.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(2, preferences().getInt("defaultGameMode", 0));
		assertEquals("60:00", text(R.id.topDisplay));
		assertEquals("0", text(R.id.bottomDisplay));
		press(1);
		// 59 s is still inside the 60 s countdown, so the game is not over yet.
		idle(59_000);
		assertFalse(activity.gameState.getGameOver());

		// The next start is in the stored mode.
		controller.destroy();
		// No saved Bundle is passed here, so the new activity takes its mode from the preferences.
		start();
		assertEquals("60:00", text(R.id.topDisplay));
	}

	@Test
	public void scoreOffTheLeaderboardOffersPlayAgainAndHighScores() {
		for (int i = 0; i < 10; i++) {
			// Ten 50s fill mode 1's board, so a one-tap game cannot rank.
			storeScore(1, 50, "Top");
		}
		start();
		press(1);
		// 31 s runs past the 30 s countdown.
		idle(31_000);
		Dialog dialog = scoreDialog();
		assertNull(dialog.findViewById(R.id.highDialogUsernameEdit));
		click(dialog, R.id.playAgainButton);
		assertFalse(dialog.isShowing());
		assertFalse(activity.gameState.getGameOver());
		assertEquals("30:00", text(R.id.topDisplay));
		assertEquals("0", text(R.id.bottomDisplay));

		press(1);
		idle(31_000);
		click(scoreDialog(), R.id.highScoresButton);
		assertTrue(highScoresShown().startsWith("1. Top - 50 - "));
		// Neither unranked game added an entry.
		assertEquals(10, activity.gameState.leaderboardOne.getHighscores().size());
	}

	@Test
	public void newHighScoreIsSavedUnderTheNameAndKeptAfterARestart() {
		// With only a 2 on the board, a 3 ranks first.
		storeScore(1, 2, "Low");
		preferences().edit().putString("defaultUsername", "Ann").commit();
		start();
		press(3);
		idle(31_000);
		Dialog dialog = scoreDialog();
		EditText name = dialog.findViewById(R.id.highDialogUsernameEdit);
		assertEquals("Ann", name.getText().toString());
		name.setText("Bob");
		click(dialog, R.id.saveAndExitButton);
		assertFalse(dialog.isShowing());
		assertEquals("Bob", preferences().getString("defaultUsername", ""));
		// Save and exit opens the high score list, with Bob's 3 above Low's 2.
		assertTrue(highScoresShown().startsWith("1. Bob - 3 - "));

		// Save and play again: saved, and a new game in the same mode.
		shadowOf(activity).clickMenuItem(R.id.gameModeItem);
		// Choosing mode 1 again resets the game in the same mode.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		press(4);
		idle(31_000);
		click(scoreDialog(), R.id.saveAndStartButton);
		assertFalse(activity.gameState.getGameOver());
		assertEquals("30:00", text(R.id.topDisplay));

		controller.destroy();
		start();
		java.util.List<Highscore> board = activity.gameState.leaderboardOne.getHighscores();
		assertEquals(3, board.size());
		// After the restart the board comes from the database: 4, then Bob's 3, then Low's 2.
		assertEquals(4, board.get(0).getScore());
		assertEquals("Bob", board.get(1).getUsername());
		assertEquals(2, board.get(2).getScore());
	}

	@Test
	public void highScoresListTheModesBoardBestFirst() {
		start();
		activity.openHighScores();
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No high scores yet", highScoresShown());
		empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertFalse(empty.isShowing());

		// Stored out of order; a Trial is better the fewer milliseconds it takes.
		storeScore(3, 9000, "Slow");
		storeScore(3, 7000, "Fast");
		storeScore(1, 80, "Other");
		// The default mode is set after the scores are stored, so the restarted activity shows the
		// Trial board rather than mode 1's.
		preferences().edit().putInt("defaultGameMode", 3).commit();
		start();
		activity.openHighScores();
		String[] lines = highScoresShown().split("\n");
		// Only the two Trial scores appear; mode 1's 80 belongs to another board.
		assertEquals(2, lines.length);
		assertTrue(lines[0].startsWith("1. Fast - 7000 - "));
		assertTrue(lines[1].startsWith("2. Slow - 9000 - "));
	}

	@Test
	public void endSoundPlaysUnderAudioFocus() {
		start();
		press(1);
		idle(31_000);
		ShadowMediaPlayer player = shadowOf(activity.mediaPlayer);
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		AudioManager.OnAudioFocusChangeListener listener = shadowOf(audioManager).getLastAudioFocusRequest().listener;
		// The listener is the one passed with the focus request. The test expects ducking to set
		// volume 0.2, regaining focus to restore 1.0, and a full loss to release the player and
		// abandon focus.
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(0.2f, player.getLeftVolume(), 0f);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertEquals(1.0f, player.getLeftVolume(), 0f);
		listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertNull(activity.mediaPlayer);
		assertEquals(listener, shadowOf(audioManager).getLastAbandonedAudioFocusListener());
	}

	@Test
	public void recreatedActivityKeepsItsStateThroughAParcel() {
		start();
		shadowOf(activity).clickMenuItem(R.id.gameModeItem);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		// A score on the board that the database does not hold.
		activity.gameState.leaderboardThree.addHighscore(true, null, new Highscore(3, 8000, "Kept", new java.sql.Date(0)));
		// The Kept entry above was added with stored true and a null context, so it skips the
		// database write and can come back only through the parcel.
		press(5);

		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);
		Parcel parcel = Parcel.obtain();
		// Writing the whole Bundle to a Parcel and reading it back forces real marshalling through
		// writeToParcel and the Parcel constructors.
		saved.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		// The class loader lets readBundle find the app's Parcelable classes.
		Bundle restored = parcel.readBundle(MainActivity.class.getClassLoader());
		controller.destroy();
		activity = Robolectric.buildActivity(MainActivity.class).setup(restored).get();

		assertEquals(3, activity.gameState.getMode());
		assertEquals("0", text(R.id.topDisplay));
		assertFalse(activity.gameState.getStarted());
		Highscore kept = activity.gameState.leaderboardThree.getHighscores().get(0);
		assertEquals("Kept", kept.getUsername());
		assertEquals(8000, kept.getScore());
		// Board one was empty before saving and must come back empty.
		assertEquals(0, activity.gameState.leaderboardOne.getHighscores().size());
	}

}
