/*
 * Rewinds the media player to its start each time playback completes; the capture reference is
 * only stored.
 */
package com.lantevan.app;

import android.media.MediaPlayer;

class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
	final MipcaActivityCapture capture;
	
	MediaCompletionListener(MipcaActivityCapture capture) {
		this.capture = capture;
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}

}
