/*
 * Plays short asset sounds through a SoundPool of up to 15 streams, with volume tied to the music
 * stream. load maps a caller's sound id to the pool's sample id. play looks that id up and starts
 * it once at normal rate, stop ends the last stream started, and release frees the pool.
 */
package cn.velberia.mobilekit.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.IOException;
import java.util.HashMap;

public final class SoundPlayer {

	private boolean enabled = true;
	private float rate = 1.0f;
	private boolean playing = false;
	private int streamId;
	private int loopCount = 0;
	private int currentSoundId = -1;
	public int streamType = AudioManager.STREAM_MUSIC;
	public int maxVolume;

	public SoundPool soundPool;
	private HashMap soundMap;
	private AudioManager audioManager;
	private Context context;

	public SoundPlayer(Context context) {
		this.context = context;
		soundPool = new SoundPool(15, streamType, 0);
		soundMap = new HashMap();

		audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		maxVolume = audioManager.getStreamMaxVolume(streamType);
	}

	public final int getVolume() {
		return audioManager.getStreamVolume(streamType);
	}

	/**
	 * Call load for an id before playing it: an unknown id gets null from the map, and unboxing it
	 * to an Integer throws.
	 */
	public final void play(int soundId) {
		if (!enabled)
			return;
		loopCount = 0;
		rate = 1.0f;
		// The stream volume as a share of its maximum, the 0.0 to 1.0 that SoundPool expects.
		float volume = (float) audioManager.getStreamVolume(streamType) / maxVolume;
		// Both channels get the same gain; for example, stream volume 6 of 15 gives 0.4. While
		// currentSoundId is negative, the soundId passed in is the one looked up.
		if (currentSoundId < 0)
			streamId = soundPool.play((Integer) soundMap.get(soundId), volume,
					volume, 0, loopCount, rate);
		else
			streamId = soundPool.play((Integer) soundMap
					.get(currentSoundId), volume, volume, 0, loopCount, rate);
		playing = true;
	}

	@SuppressWarnings("unchecked")
	public final void load(int soundId, String soundName) {
		try {
			AssetManager assetManager = context.getAssets();
			AssetFileDescriptor fileDescriptor = assetManager
					.openFd(soundName);
			// Priority 1 is passed to SoundPool.load. A missing asset only prints the IOException
			// and leaves the id unmapped.
			int id = soundPool.load(fileDescriptor, 1);
			soundMap.put(soundId, id);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public final void stop() {
		if (!enabled)
			return;
		playing = false;
		soundPool.stop(streamId);
	}
	
	public final void setVolume(int volume) {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume
				, AudioManager.FLAG_PLAY_SOUND);
	}
	
	/**
	 * Afterwards soundPool and soundMap are null, so no other method may be called on this player.
	 */
	public final void release(){
		if (enabled) {
			playing = false;
			soundPool.release();
		}
		soundPool.release();
		soundPool = null;
		soundMap.clear();
		soundMap = null;
	}

}
