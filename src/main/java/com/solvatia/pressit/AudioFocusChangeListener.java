package com.solvatia.pressit;

import android.media.AudioManager;

final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {
	
	/**
	 * Reference to the activity
	 */
	private MainActivity activity;
	
	/**
	 * @param activity Reference to the instance of the activity
	 */
	AudioFocusChangeListener(MainActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void onAudioFocusChange(int focusChange) {
        // Both permanent and short losses release the player, and only ducking keeps playback, at
        // 20% volume. GAIN restores 1.0, so a ducked player returns to full volume.
        switch (focusChange)
        {
            case AudioManager.AUDIOFOCUS_GAIN:
                // Restore full volume
                if (this.activity.mediaPlayer != null) this.activity.mediaPlayer.setVolume(1.0f, 1.0f);
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // Lost focus for an unbounded amount of time: stop playback and release media player
                this.activity.releaseMediaPlayer();
            	break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Lost focus for a short time: release the media player as well
                this.activity.releaseMediaPlayer();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Lost focus for a short time, but it's ok to keep playing
                // at an attenuated level
                if (this.activity.mediaPlayer != null) this.activity.mediaPlayer.setVolume(0.2f, 0.2f);
                break;
        }
    }

}
