/*
 * When a clip finishes, releases the player's MediaPlayer and sets it to null before stopAnimation
 * runs. This makes stopAnimation skip its own stop and release.
 */
package com.dalvatra.base;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	
	final VoicePlayer player;
	
	PlaybackCompletionListener(VoicePlayer player) {
		this.player = player;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		player.mediaPlayer.release();
		player.mediaPlayer = null;
		player.stopAnimation();
		
	}

}
