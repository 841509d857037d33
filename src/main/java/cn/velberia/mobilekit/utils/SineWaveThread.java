/*
 * Fills one buffer with a full-scale sine wave and writes it over and over to the TonePlayer's
 * track until keepPlaying turns false.
 */
package cn.velberia.mobilekit.utils;

final class SineWaveThread extends Thread {

	private double angularStep;
	private short[] buffer = new short[44100];
	private short amplitude = Short.MAX_VALUE;
	final TonePlayer player;

	SineWaveThread(TonePlayer toneplayer) {
		super();
		this.player = toneplayer;
		// 2 * PI * 8250 Hz / sample rate
		angularStep = 51836.27878423159D / (double) player.sampleRate;
	}

	public final void run() {
		this.player.keepPlaying = true;
		// The buffer holds 44100 samples, which is one second at a 44100 Hz rate. At that rate
		// angularStep is about 1.1754 radians per sample.
		for (int index = 0; index < 44100; index++)
			buffer[index] = (short) (int) ((double) amplitude * Math
					.sin(angularStep * (double) index));

		int size = buffer.length;
		do {
			player.track.write(buffer, 0,
					size);
		} while (player.keepPlaying);
		super.run();
	}
}
