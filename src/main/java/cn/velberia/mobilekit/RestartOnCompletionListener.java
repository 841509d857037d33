/*
 * When playback finishes, rewinds the media player to the start so the same sound can play again;
 * it does not start playback itself.
 */
package cn.velberia.mobilekit;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

final class RestartOnCompletionListener implements OnCompletionListener {
	
	final CaptureActivity activity;

	RestartOnCompletionListener(CaptureActivity captureActivity) {
		this.activity = captureActivity;
	}

	@Override
	public final void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
	}
}
