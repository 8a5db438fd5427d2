/*
 * Runs one tap game at a time. onCreate takes the three leaderboards from the database, or from
 * the saved Bundle when the activity is recreated, then resetGame prepares an unstarted game. The
 * first counted press starts either a countdown (modes 1 and 2) or a clock posted on the main
 * looper (mode 3). showScoreDialog ends a game with a sound and a dialog that can save a high
 * score. The countdown, clock, media player and audio focus are shared fields, and stopTimers and
 * releaseMediaPlayer clear them before a restart or destroy.
 */
package com.solvatia.pressit;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;

/**
 * The game screen: a round button to press, the time on one display and the taps on the other.
 */
public class MainActivity extends Activity {

	/**
	 * The state of the game and the three leaderboards
	 */
	PressItClass gameState;

	/**
	 * Runs the clock of a Trial game
	 */
	final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * The clock of a Trial game
	 */
	final Runnable timerTask = new ClockTickRunnable(this);

	/**
	 * Uptime in milliseconds when the Trial game started
	 */
	long startTime = 0L;

	/**
	 * Plays the sound at the end of a game
	 */
	MediaPlayer mediaPlayer;

	/**
	 * The countdown of a timed game, null when none runs
	 */
	private CountDownTimer countdownTimer;

	/**
	 * Listens to the audio focus while the sound plays
	 */
	private final AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioFocusChangeListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.pressButton).setOnTouchListener(new GameTouchListener(this));
		int mode;
		// The saved Bundle holds the PressItClass parcel from onSaveInstanceState, so recreation
		// reads no database and keeps entries that exist only in memory.
		if (savedInstanceState != null) {
			// A recreated activity keeps its leaderboards and mode.
			gameState = savedInstanceState.getParcelable("gameState");
			mode = gameState.getMode();
		} else {
			gameState = new PressItClass();
			HighscoreDatabaseHelper databaseHelper = new HighscoreDatabaseHelper(this);
			gameState.leaderboardOne = databaseHelper.getLeaderboard(1);
			gameState.leaderboardTwo = databaseHelper.getLeaderboard(2);
			gameState.leaderboardThree = databaseHelper.getLeaderboard(3);
			// Mode 1 is used until a mode is stored under defaultGameMode.
			mode = getUserPreferences().getInt("defaultGameMode", 1);
		}
		// Both paths reset, so even a recreated activity starts an unstarted game with zero taps.
		resetGame(mode);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("gameState", gameState);
	}

	@Override
	protected void onDestroy() {
		// Timers are stopped first so no pending tick or countdown reaches the views after
		// destroy.
		stopTimers();
		releaseMediaPlayer();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != R.id.gameModeItem) {
			return super.onOptionsItemSelected(item);
		}
		// List the game modes to choose from.
		new AlertDialog.Builder(this)
				.setTitle(R.string.gameMode)
				.setItems(R.array.gameModes, new GameModeSelectListener(this))
				.setNegativeButton(R.string.cancel, new NoOpDialogClickListener(this))
				.show();
		return true;
	}

	/**
	 * Stops any countdown and clock, and sets up a new game that the first press starts.
	 * 
	 * @param mode The game mode to play: 1 (00:30), 2 (01:00) or 3 (Trial)
	 */
	final void resetGame(int mode) {
		// Timers are stopped before the state changes, so a tick from the old game cannot land on
		// the new displays.
		stopTimers();
		gameState.setMode(mode);
		gameState.setDurationForMode(mode);
		gameState.resetTapCount();
		gameState.setStarted(false);
		gameState.setGameOver(false);
		gameState.setTopScore(false);
		TextView topDisplay = findViewById(R.id.topDisplay);
		TextView bottomDisplay = findViewById(R.id.bottomDisplay);
		if (mode == 3) {
			// Taps on top, the clock below.
			topDisplay.setText("0");
			bottomDisplay.setText("0:00:00");
		} else {
			// The time left on top, as GameCountdownTimer shows it, the taps below.
			topDisplay.setText(String.format("%02d:00", gameState.getDuration()));
			bottomDisplay.setText("0");
		}
	}

	/**
	 * @param v The view that was touched
	 * @param event The touch, in the view's coordinates
	 * @return True when the touch lies in the circle inscribed in the view
	 */
	static boolean isTouchInsideButton(View v, MotionEvent event) {
		// Worked case: a 200 by 100 view has radius 50 around (100, 50). A touch at (100, 1) is 49
		// from the centre and counts; one at (2, 2) is about 109 away and does not. Comparing
		// squared distances avoids a square root.
		float radius = Math.min(v.getWidth(), v.getHeight()) / 2f;
		float x = event.getX() - v.getWidth() / 2f;
		float y = event.getY() - v.getHeight() / 2f;
		return x * x + y * y <= radius * radius;
	}

	/**
	 * Counts a press of the button. The first press starts the game; presses after its end are
	 * ignored.
	 * 
	 * @param v The press button
	 */
	final void onPressItTouch(View v) {
		// Presses after the end are dropped, so the tap count and the displays keep the final
		// score.
		if (gameState.getGameOver()) {
			return;
		}
		if (!gameState.getStarted()) {
			gameState.setStarted(true);
			// The game is marked started before the tap is counted, so the first press both starts
			// timing and counts as tap one.
			if (gameState.getMode() == 3) {
				startTime = SystemClock.uptimeMillis();
				handler.post(timerTask);
			} else {
				// Multiplying by 1000L gives milliseconds as a long. The timer is kept so that
				// stopTimers can cancel it.
				countdownTimer = new GameCountdownTimer(this, gameState.getDuration() * 1000L, 10L).start();
			}
		}
		if (gameState.onTap(v)) {
			// The 100th tap of a Trial game: its score is the time taken.
			long elapsed = SystemClock.uptimeMillis() - startTime;
			stopClock();
			showScoreDialog(elapsed);
		}
	}

	/**
	 * Stops the clock of a Trial game and ends the game.
	 */
	final void stopClock() {
		handler.removeCallbacks(timerTask);
		// Game over makes onPressItTouch ignore any further presses.
		gameState.setGameOver(true);
	}

	/**
	 * Plays the end sound and shows the score, with a name field to save it when it makes the
	 * leaderboard of the game mode.
	 * 
	 * @param score The taps, or the milliseconds a Trial game took
	 */
	final void showScoreDialog(long score) {
		// The sound prepares asynchronously while the dialog is built, so playback can begin after
		// the dialog shows.
		prepareSound();
		int mode = gameState.getMode();
		Leaderboard leaderboard = getLeaderboard();
		SharedPreferences preferences = getUserPreferences();
		Dialog dialog = new Dialog(this);
		// isHighscore only checks the rank. The save listeners receive the leaderboard and
		// preferences they need to store the score later.
		if (leaderboard.isHighscore(score)) {
			dialog.setContentView(R.layout.dialog_highscore);
			EditText usernameEdit = dialog.findViewById(R.id.highDialogUsernameEdit);
			// The field starts with the last saved name, or empty when none is stored.
			usernameEdit.setText(preferences.getString("defaultUsername", ""));
			dialog.findViewById(R.id.saveAndStartButton).setOnClickListener(
					new SaveScoreAndStartListener(this, dialog, preferences, mode, score, leaderboard, this));
			dialog.findViewById(R.id.saveAndExitButton).setOnClickListener(
					new SaveScoreAndExitListener(this, dialog, preferences, mode, score, leaderboard, this));
		} else {
			dialog.setContentView(R.layout.dialog_score);
			dialog.findViewById(R.id.playAgainButton).setOnClickListener(new StartGameDismissListener(this, dialog));
			dialog.findViewById(R.id.highScoresButton).setOnClickListener(new DismissListener(this, dialog));
		}
		((TextView) dialog.findViewById(R.id.scoreText)).setText(getString(R.string.score, score));
		dialog.show();
	}

	/**
	 * Shows the leaderboard of the game mode, best first.
	 */
	final void openHighScores() {
		StringBuilder lines = new StringBuilder();
		int rank = 1;
		// This format follows the device's locale and date settings.
		java.text.DateFormat dateFormat = DateFormat.getDateFormat(this);
		// Lines are numbered from 1 in list order, which is best first.
		for (Highscore highscore : getLeaderboard().getHighscores()) {
			String date = dateFormat.format(highscore.getScoreDate());
			lines.append(getString(R.string.highscoreLine, rank++, highscore.getUsername(), highscore.getScore(), date));
		}
		// An empty board shows the noHighScores text instead of a blank message.
		new AlertDialog.Builder(this)
				.setTitle(R.string.highScores)
				.setMessage(lines.length() > 0 ? lines : getString(R.string.noHighScores))
				.setPositiveButton(R.string.close, new NoOpDialogClickListener(this))
				.show();
	}

	/**
	 * Called by {@link MediaPlayerPreparedListener}: plays the prepared sound under audio focus.
	 */
	final void playSound() {
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Transient focus suits a short sound. If the request is refused, the prepared player
		// stays silent until it is released.
		if (audioManager.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			mediaPlayer.start();
		}
	}

	/**
	 * Releases the media player, if any, and gives the audio focus back.
	 */
	final void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			// Nulling the field makes a second call do nothing, so focus is abandoned only once
			// per player.
			mediaPlayer.release();
			mediaPlayer = null;
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(audioFocusChangeListener);
		}
	}

	/**
	 * Prepares the end sound asynchronously; {@link MediaPlayerPreparedListener} plays it.
	 */
	private void prepareSound() {
		// Any earlier player is released first, so at most one exists at a time.
		releaseMediaPlayer();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayerPreparedListener(this));
		try {
			// The android.resource URI addresses the raw tone by package name and resource id.
			mediaPlayer.setDataSource(this, Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.tone));
		} catch (IOException e) {
			// The game goes on without the sound.
			releaseMediaPlayer();
			return;
		}
		mediaPlayer.prepareAsync();
	}

	/**
	 * Cancels the countdown and removes the clock.
	 */
	private void stopTimers() {
		// Nulling the countdown lets later calls skip it; removeCallbacks does nothing when no
		// clock is posted.
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		handler.removeCallbacks(timerTask);
	}

	/**
	 * @return The leaderboard of the current game mode
	 */
	private Leaderboard getLeaderboard() {
		switch (gameState.getMode()) {
			case 2:
				return gameState.leaderboardTwo;
			case 3:
				return gameState.leaderboardThree;
			// Any mode other than 2 or 3 falls back to leaderboard one.
			default:
				return gameState.leaderboardOne;
		}
	}

	/**
	 * @return The user's preferences file
	 */
	private SharedPreferences getUserPreferences() {
		// The file name comes from prefFileKey, so every read and write of defaultGameMode and
		// defaultUsername shares one file.
		return getSharedPreferences(getString(R.string.prefFileKey), Context.MODE_PRIVATE);
	}

}
