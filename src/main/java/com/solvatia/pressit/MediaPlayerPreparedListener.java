package com.solvatia.pressit;

import android.media.MediaPlayer;

final class MediaPlayerPreparedListener implements MediaPlayer.OnPreparedListener {
	
	/**
	 * Reference to the activity
	 */
	private MainActivity activity;
	
	/**
	 * @param activity Reference to the instance of the activity
	 */
	MediaPlayerPreparedListener(MainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Playback starts only once preparation completes, since a MediaPlayer cannot be started
	 * before it is prepared.
	 */
	@Override
    public final void onPrepared(MediaPlayer mp) {
        // Play the sound
        this.activity.playSound();
    }
}
