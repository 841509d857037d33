/*
 * Turns bytes into a square wave and streams it through an AudioTrack. modulate expands each bit
 * into samplesPerBit full-scale samples and hands the array to a SoundModemWriter thread, which
 * keeps writing it while playing is true. The sample rate and the channel volumes come from
 * SoundRateView when the object is built. playing must be set true before modulate is called, or
 * the writer exits at once.
 */
package cn.velberia.mobilekit.utils;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import cn.velberia.mobilekit.view.SoundRateView;

public final class SoundModem {

	private byte[] pendingBytes;
	private int byteCount;
	AudioTrack track;
	short[] samples;
	Thread writerThread;

	private short maxSample = Short.MAX_VALUE;

	private short minSample = Short.MIN_VALUE;

	private int samplesPerBit = 58; //samples per bit and sampling rate 
	                                //determine the baud rate 

	private int sampleRate = 4052;
	private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	int bufferSize;
	public boolean playing = false;
	public int position = 0;

	public SoundModem() {
		sampleRate = SoundRateView.frequency;
		bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig,
				audioFormat);
		// The track plays only in the right channel: the left gain is 0 and the right gain is
		// volume/maxVolume, kept in float by the leading 1.0 factor. For example, volume 5 of 10
		// gives 0.5.
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate,
				channelConfig, audioFormat, bufferSize, AudioTrack.MODE_STREAM);
		track.setStereoVolume(0, (float) 1.0 * SoundRateView.volume
				/ SoundRateView.maxVolume);

	}

	public final void stop() {
		if (track != null) {
			track.stop();
			track.release();
		}
	}

	public final void modulate(byte bytes[], int count) {
		pendingBytes = bytes;
		byteCount = count;

		samples = null;
		byte abyte0[] = pendingBytes;
		int size = byteCount;
		StringBuffer stringbuffer = new StringBuffer(size * 8);
		for (int l = 0; l < size; l++) {
			String s1;
			// The byte is taken unsigned, so every byte adds exactly 8 bits.
			for (s1 = Integer.toBinaryString(abyte0[l] & 0xFF); s1.length() < 8; s1 = '0'
					+ s1)
				;
			stringbuffer.append(s1);
		}

		String s = stringbuffer.toString();
		int bitSize = s.length();
		// Each bit becomes samplesPerBit samples, so with 58 one byte fills 8 × 58 = 464 samples.
		// count must not exceed bytes.length.
		short samples[] = new short[samplesPerBit * bitSize];
		int sampleIndex = 0;
		// A '1' bit writes maxSample and a '0' bit writes minSample. Because the check uses
		// post-decrement, each inner loop writes exactly smps samples.
		for (int i = 0; i < bitSize; i++) {
			int smps = samplesPerBit;
			if (s.charAt(i) == '1') {
				do
				{
					if (smps-- <= 0)
						break;
					samples[sampleIndex++] = maxSample;
				}while (true);
			} else { /* jump out when smps <= 0 */
				do { 
					if (smps-- <= 0)
						break;
					samples[sampleIndex++] = minSample;
				}while (true);
			}
		}
		
		this.samples = samples;
		// The writer thread is created once and reads this.samples on every pass, so the array is
		// assigned before start is called.
		if (writerThread == null)
			writerThread = new Thread(new SoundModemWriter(this));
		writerThread.start();
		pendingBytes = null;
		byteCount = 0;
	}

	/**
	 * Swaps the channels set in the constructor: the left channel gets volume/maxVolume and the
	 * right is silenced.
	 */
	public final void muteRight() {
		this.track.setStereoVolume((float) 1.0 * SoundRateView.volume
				/ SoundRateView.maxVolume, 0);
	}
}
