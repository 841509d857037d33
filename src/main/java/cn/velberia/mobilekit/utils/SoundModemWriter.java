/*
 * Runs SoundModem's output loop. Each pass sleeps 200 ms, plays and writes the modem's current
 * sample array in full, flushes, and sleeps 400 ms. It repeats until modem.playing turns false.
 */
package cn.velberia.mobilekit.utils;

import android.media.AudioTrack;

final class SoundModemWriter implements Runnable {

	final SoundModem modem;

	SoundModemWriter(SoundModem modem) {
		this.modem = modem;
	}

	public final void run() {
		while (modem.playing) {
			try {
				Thread.sleep(200);
				// Writing to an uninitialized track is skipped.
				if (modem.track.getState() != AudioTrack.STATE_UNINITIALIZED) {
					modem.track.play();
					modem.track.write(modem.samples, 0, modem.samples.length);
				}
				modem.track.flush();
				Thread.sleep(400);
			} catch (InterruptedException interruptedexception) {
				interruptedexception.printStackTrace();
			}
		}
	}

}
