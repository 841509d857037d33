/*
 * Sets up a streaming mono 16-bit AudioTrack that plays only in the left channel and feeds it a
 * sine wave from a SineWaveThread. The track starts playing in the constructor, and start launches
 * the generator. stop clears keepPlaying so the generator's write loop ends, then stops and
 * releases the track.
 */
package cn.velberia.mobilekit.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import cn.velberia.mobilekit.view.SoundRateView;

/**
 * 声音发生器 
 *
 */
public final class TonePlayer {
	 
	int sampleRate = 44100;
	AudioTrack track;
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private SineWaveThread generator;
	boolean keepPlaying = false;
 	
	/**
	 * 调频声音播放 
	 */
	public TonePlayer() {
	    sampleRate = SoundRateView.frequency;
	    // Rates below 4052 Hz are raised to 4052, and the track buffer is twice the minimum size
	    // for the chosen rate.
	    if (sampleRate < 4052)
	    	sampleRate = 4052;
		int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				channelConfig, audioFormat, 2 * bufferSize,
				AudioTrack.MODE_STREAM);
		track.setStereoVolume((float) 1.0 * SoundRateView.volume
				/ SoundRateView.maxVolume, 0);
		track.play();
	}

	public final void start(){
		generator = new SineWaveThread(this);
		generator.start();
	}
	
	public final void stop() {
		if (track != null) {
			this.keepPlaying = false;
			track.stop();
			track.release();
		}
	}

	public final void setVolume() {
		this.track.setStereoVolume((float) 1.0 * SoundRateView.volume
				/ SoundRateView.maxVolume, 0);
	}

}
